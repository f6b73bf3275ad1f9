/*
 * Shows a list of report content entries as rows. Each row has an area label and picture chosen
 * from the entry's areaId, and a level image chosen from its targetClass. setReportContentBeans
 * swaps in the caller's list and redraws every row. An optional listener set through
 * setOnClickListener gets each tap with the row's position and entry. MyHolder looks up the three
 * views once per holder, so binding only writes into them.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.NewReportDetailBeen;

import java.util.ArrayList;
import java.util.List;

public class TrainAreaAdapter extends RecyclerView.Adapter<TrainAreaAdapter.MyHolder> {
    /**
     * Null until setOnClickListener is called; the click handler checks it, so taps before then do
     * nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public Context mContext;
    /**
     * Starts as an empty list so getItemCount returns 0 before any data arrives;
     * setReportContentBeans stores the caller's reference, so later edits to that list show only
     * after another notify.
     */
    private List<NewReportDetailBeen.ReportContentBean> mReportContentBeans = new ArrayList<>();

    public TrainAreaAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still
        // applying the parent's layout params.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pg_train, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NewReportDetailBeen.ReportContentBean reportContentBean = mReportContentBeans.get(position);
        // Each areaId from 1 to 9 picks a fixed Chinese label and a mipmap. Any other value leaves
        // text and image as the recycled holder had them; an areaId of 0 bound into a view that
        // last showed area 4 keeps area 4's label and picture.
        switch (reportContentBean.areaId) {
            case 1:
                holder.tv_area_name.setText("玩耍");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area1);
                break;
            case 2:
                holder.tv_area_name.setText("社交能力");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area5);
                break;
            case 3:
                holder.tv_area_name.setText("自主学习");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area6);
                break;
            case 4:
                holder.tv_area_name.setText("语言理解");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area2);
                break;
            case 5:
                holder.tv_area_name.setText("语言表达");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area3);
                break;
            case 6:
                holder.tv_area_name.setText("情绪");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area4);
                break;
            case 7:
                holder.tv_area_name.setText("行为");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area7);
                break;
            case 8:
                holder.tv_area_name.setText("精细运动");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area9);
                break;
            case 9:
                holder.tv_area_name.setText("大运动");
                holder.iv_area_pic.setImageResource(R.mipmap.new_area8);
                break;
            default:
                break;
        }
        // Only targetClass 1, 2 and 3 set a level image; other values keep whatever image the
        // recycled view last held.
        switch (reportContentBean.targetClass) {
            case 1:
                holder.iv_pg_level.setImageResource(R.mipmap.pg_level1);
                break;
            case 2:
                holder.iv_pg_level.setImageResource(R.mipmap.pg_level2);
                break;
            case 3:
                holder.iv_pg_level.setImageResource(R.mipmap.pg_level3);
                break;
        }
        // A new listener is set on every bind so the captured position and entry match the row now
        // shown; position is the index at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position, reportContentBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // setReportContentBeans accepts null, and this check turns that into zero rows.
        if (mReportContentBeans == null) {
            return 0;
        } else {
            return mReportContentBeans.size();
        }
    }

    public void setReportContentBeans(List<NewReportDetailBeen.ReportContentBean> reportContentBeans) {
        mReportContentBeans = reportContentBeans;
        // Full refresh: every visible row is rebound, with no per-item change animations.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_area_pic;
        private TextView tv_area_name;
        private ImageView iv_pg_level;

        public MyHolder(View itemView) {
            super(itemView);
            iv_area_pic = itemView.findViewById(R.id.iv_area_pic);
            tv_area_name = itemView.findViewById(R.id.tv_area_name);
            iv_pg_level = itemView.findViewById(R.id.iv_pg_level);

        }
    }

    /**
     * reportContentBean is the same object held in the list at the tapped position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position, NewReportDetailBeen.ReportContentBean reportContentBean);
    }
}
