/*
 * Lists level descriptions, pairing each string from the supplied list with a fixed level label
 * chosen only by its row position. setPraLevelBeens swaps in the list and redraws all rows.
 * onBindViewHolder sets the description text and, for the first four rows, the matching label from
 * string resources.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class PralevelAdapter extends RecyclerView.Adapter<PralevelAdapter.MyHolder> {

    public Context mContext;
    /**
     * Starts empty so the list shows no rows before setPraLevelBeens is called.
     */
    private List<String> mPraLevelBeens = new ArrayList<>();

    public PralevelAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_level, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        final String pra = mPraLevelBeens.get(position);
        holder.tv_level_des.setText(pra);
        // Labels follow position, not content: row 0 gets one_level and row 3 gets four_level;
        // rows from index 4 on get no label here, so they keep whatever text tv_level already
        // held.
        switch (position) {
            case 0:
                holder.tv_level.setText(mContext.getString(R.string.one_level));
                break;
            case 1:
                holder.tv_level.setText(mContext.getString(R.string.second_level));
                break;
            case 2:
                holder.tv_level.setText(mContext.getString(R.string.third_level));
                break;
            case 3:
                holder.tv_level.setText(mContext.getString(R.string.four_level));
                break;
        }


    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list given to setPraLevelBeens must not be null.
        return mPraLevelBeens.size();
    }

    public void setPraLevelBeens(List<String> praLevelBeens) {
        // The caller's list reference is kept as is, and all rows are rebound.
        this.mPraLevelBeens = praLevelBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_level;
        private TextView tv_level_des;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_level = itemView.findViewById(R.id.tv_level);
            tv_level_des = itemView.findViewById(R.id.tv_level_des);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
