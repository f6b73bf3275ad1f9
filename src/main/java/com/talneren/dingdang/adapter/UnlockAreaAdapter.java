/*
 * Shows training-ability items as rows whose icon and background depend on whether the item's id
 * is in the finishArea list. setTrainsAbilityBeenList supplies the rows and setFinishArea the ids,
 * each redrawing the whole list. A tap on a row not in finishArea is passed to the registered
 * listener with its position, while taps on finished rows are dropped; the adapter keeps no
 * selection of its own.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.NewTrainsAbilityBeen;

import java.util.ArrayList;
import java.util.List;

public class UnlockAreaAdapter extends RecyclerView.Adapter<UnlockAreaAdapter.MyHolder> {

    public Context mContext;

    private List<NewTrainsAbilityBeen> mTrainsAbilityBeenList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public String maxLengthStr = "";

    /**
     * Holds ids compared against each item's id; setFinishArea stores the caller's list reference
     * in place of this one.
     */
    List<Integer> finishArea = new ArrayList<>();

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public UnlockAreaAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_area_abi, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final NewTrainsAbilityBeen trainsAbilityBeen = mTrainsAbilityBeenList.get(position);
        holder.tv_name.setText(trainsAbilityBeen.name);
        // Finished rows use res_u with the e8f3ff_rec16 background, others res_s with
        // f7f8fa_rec16; both branches set both so a reused holder never keeps an old row's look.
        if(finishArea.contains(trainsAbilityBeen.id)){
            holder.iv_res.setImageResource(trainsAbilityBeen.res_u);
            holder.root.setBackground(ContextCompat.getDrawable(mContext,R.drawable.e8f3ff_rec16));
        }else{
            holder.iv_res.setImageResource(trainsAbilityBeen.res_s);
            holder.root.setBackground(ContextCompat.getDrawable(mContext,R.drawable.f7f8fa_rec16));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time from the current finishArea field, so an id added by
                // setFinishArea after binding blocks the tap even before the row is redrawn.
                if(finishArea.contains(trainsAbilityBeen.id)){
                    return;
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setTrainsAbilityBeenList gives zero rows.
        if (mTrainsAbilityBeenList == null) {
            return 0;
        } else {
            return mTrainsAbilityBeenList.size();
        }
    }

    public void setTrainsAbilityBeenList(List<NewTrainsAbilityBeen> trainsAbilityBeenList) {
        this.mTrainsAbilityBeenList = trainsAbilityBeenList;
        notifyDataSetChanged();
    }
    public void setFinishArea(List<Integer> finishArea){
        this.finishArea = finishArea;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        ImageView iv_res;
        TextView tv_name;
        private RelativeLayout root;

        public MyHolder(View itemView) {
            super(itemView);
            iv_res = itemView.findViewById(R.id.iv_res);
            tv_name = itemView.findViewById(R.id.tv_name);
            root = itemView.findViewById(R.id.root);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
