/*
 * Shows a read-only list of TargetDataChoose entries, each row with target as its title and
 * target_general as its description. setTargetDataChooseList replaces the list and redraws all
 * rows, and no click handling is attached.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.NewReportDetailBeen;

import java.util.ArrayList;
import java.util.List;

public class RrportTrainAdapter extends RecyclerView.Adapter<RrportTrainAdapter.MyHolder> {
    List<NewReportDetailBeen.TargetDataChoose> mTargetDataChooseList = new ArrayList<>();

    private boolean isShowSelect = false;

    public Context mContext;

    public RrportTrainAdapter(Context mContext) {
        this.mContext = mContext;
    }


    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_report_train, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        NewReportDetailBeen.TargetDataChoose targetDataChoose = mTargetDataChooseList.get(position);

        holder.tv_title.setText(targetDataChoose.target);

        holder.tv_des.setText(targetDataChoose.target_general);


    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_title, tv_des;

        public MyHolder(View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_des = itemView.findViewById(R.id.tv_des);


        }
    }

    @Override
    public int getItemCount() {
        // If setTargetDataChooseList was given null, this returns zero rows, so onBindViewHolder
        // never reads a null list.
        return mTargetDataChooseList == null ? 0 : mTargetDataChooseList.size();
    }

    /**
     * Keeps the caller's list object rather than a copy. Later edits the caller makes appear only
     * after another notify call.
     */
    public void setTargetDataChooseList(List<NewReportDetailBeen.TargetDataChoose> targetDataChooseList) {
        mTargetDataChooseList = targetDataChooseList;
        notifyDataSetChanged();
    }


}
