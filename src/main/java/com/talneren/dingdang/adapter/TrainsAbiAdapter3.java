/*
 * Shows ability entries with an icon and name, plus a weekly check-in summary per row built from
 * week remarks of the first file in ChildListUtils' file list. Remarks load in the constructor and
 * again in update(), which then rebinds all rows. Binding matches remarks to the row's entry by
 * id; a match with non-zero times shows the this_week_card text, a count and a horizontal
 * TimesAdapter strip. Without such a match the row shows the no_card text and hides the count and
 * strip. Taps go to an optional listener with the position and entry.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.TrainsAbilityBeen;
import com.talneren.dingdang.been.WeekRemarkBeen;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.RemarkUtils;

import java.util.ArrayList;
import java.util.List;

public class TrainsAbiAdapter3 extends RecyclerView.Adapter<TrainsAbiAdapter3.MyHolder> {

    public Context mContext;
    private List<TrainsAbilityBeen> mTrainsAbilityBeenList = new ArrayList<>();

    /**
     * Remarks for one file, replaced by update(); null or empty puts every row in the no-card
     * state.
     */
    private List<WeekRemarkBeen> mWeekRemark = new ArrayList<>();

    public String maxLengthStr = "";

    public TrainsAbiAdapter3(Context context) {
        mContext = context;
        // Needs getFileList() to hold at least one entry whose first element is a FileBeen, or
        // construction throws.
        mWeekRemark =RemarkUtils.getWeekRemark(((FileBeen) ChildListUtils.getFileList().get(0)).id);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_trains_abi3, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        TrainsAbilityBeen trainsAbilityBeen = mTrainsAbilityBeenList.get(position);
        holder.iv_res.setImageResource(trainsAbilityBeen.res);
        holder.tv_name.setText(trainsAbilityBeen.name);
        // A fresh TimesAdapter on each bind keeps a recycled row from carrying over another
        // entry's times count.
        TimesAdapter timesAdapter = new TimesAdapter(mContext);
        holder.recycle_times.setAdapter(timesAdapter);
        List<WeekRemarkBeen> weekRemarkBeen = new ArrayList<>();
        if (mWeekRemark == null || mWeekRemark.size() == 0) {
            holder.tv_week_card.setText(mContext.getString(R.string.no_card));
            holder.recycle_times.setVisibility(View.GONE);
            holder.tv_times.setVisibility(View.GONE);
        } else {
            // Defaults are reset first so a recycled row that showed a count drops it unless a
            // matching remark below turns it back on.
            holder.tv_week_card.setText(mContext.getString(R.string.no_card));
            holder.recycle_times.setVisibility(View.GONE);
            holder.tv_times.setVisibility(View.GONE);
            // Every remark is checked. If several share this entry's id, the last one decides the
            // state: times 3 followed by times 0 ends in the no-card state.
            for (WeekRemarkBeen weekRemarkBeen1 : mWeekRemark) {
                Log.d("Dev_RemarkInfo", weekRemarkBeen1.id + "----->" + trainsAbilityBeen.id);
                if (weekRemarkBeen1.id == trainsAbilityBeen.id) {
                    weekRemarkBeen.add(weekRemarkBeen1);
                        // A times value of zero counts as no check-in this week.
                        if (weekRemarkBeen1.times != 0) {
                            holder.tv_week_card.setText(mContext.getString(R.string.this_week_card));
                            timesAdapter.setTimes(weekRemarkBeen1.times);
                            // week_remark_time is a format string that takes the times count as
                            // its argument.
                            holder.tv_times.setText(mContext.getString(R.string.week_remark_time, weekRemarkBeen1.times));
                            holder.recycle_times.setVisibility(View.VISIBLE);
                            holder.tv_times.setVisibility(View.VISIBLE);
                        } else {
                            holder.tv_week_card.setText(mContext.getString(R.string.no_card));
                            holder.recycle_times.setVisibility(View.GONE);
                            holder.tv_times.setVisibility(View.GONE);
                        }
                }
            }
        }

        // Rebuilt on each bind so the captured position and entry follow the recycled row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, trainsAbilityBeen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTrainsAbilityBeenList == null ? 0 : mTrainsAbilityBeenList.size();
    }

    public void setTrainsAbilityBeenList(List<TrainsAbilityBeen> trainsAbilityBeen) {
        this.mTrainsAbilityBeenList = trainsAbilityBeen;
        notifyDataSetChanged();
    }

    /**
     * Reloads remarks for the current first file and rebinds all rows; call it after remarks
     * change, because the adapter does not watch them.
     */
    public void update() {
        mWeekRemark =RemarkUtils.getWeekRemark(((FileBeen) ChildListUtils.getFileList().get(0)).id);
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        ImageView iv_res;
        TextView tv_name;
        TextView tv_week_card;
        TextView tv_times;
        RecyclerView recycle_times;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_res = itemView.findViewById(R.id.iv_res);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_week_card = itemView.findViewById(R.id.tv_week_card);
            tv_times = itemView.findViewById(R.id.tv_times);
            recycle_times = itemView.findViewById(R.id.recycle_times);
            // Each holder gets its own horizontal LayoutManager once, since one LayoutManager
            // cannot serve two RecyclerViews.
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
            recycle_times.setLayoutManager(layoutManager);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, TrainsAbilityBeen trainsAbilityBeen);
    }
}
