/*
 * Shows a fixed list of five Chinese text lines, one per row, using the item_new_equity layout.
 * The list is filled once in the constructor and no method changes it, so the row count is always
 * five.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class EquityAdapter extends RecyclerView.Adapter<EquityAdapter.MyHolder> {

    private OnItemClickListener mOnItemClickListener;

    private List<String> mEquitys = new ArrayList<>();


    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public Context mContext;

    /**
     * The order of the add calls is the display order of the rows.
     */
    public EquityAdapter(Context mContext) {
        this.mContext = mContext;
        mEquitys.add("每月全领域评估与完整报告");
        mEquitys.add("个性化目标体系");
        mEquitys.add("目标领域练习个性化生成无限次");
        mEquitys.add("自定义练习生成无限次");
        mEquitys.add("练习库、教具库全解锁");
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_new_equity, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        // The position indexes straight into the fixed list, which is in range because
        // getItemCount returns that list's size.
        holder.tv_e.setText(mEquitys.get(position));
    }

    @Override
    public int getItemCount() {
        return mEquitys == null ? 0 : mEquitys.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_e;
        public MyHolder(View view) {
            super(view);
            tv_e = view.findViewById(R.id.tv_e);
        }
    }
}
