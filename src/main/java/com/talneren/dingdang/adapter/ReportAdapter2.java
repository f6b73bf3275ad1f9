/*
 * Plain, non-swipeable version of the report list: same report type and date display, with the
 * whole row as the click target. setFileReportBeenList replaces the list and redraws, and a row
 * tap passes the bound position to the optional listener.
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
import com.talneren.dingdang.been.FileReportBeen;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter2 extends RecyclerView.Adapter<ReportAdapter2.MyHolder> {

    public Context mContext;
    /**
     * Starts empty, so the list shows no rows before setFileReportBeenList is called.
     */
    private List<FileReportBeen> fileReportBeenList = new ArrayList<>();

    public ReportAdapter2(Context context) {
        this.mContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
    private OnItemClickListener mOnItemClickListener;
    public void setOnClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report2, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        FileReportBeen been = fileReportBeenList.get(position);
        holder.tv_name.setText(been.name);
        // Same rule as the swipeable list: the first ten characters of the date are shown, and a
        // shorter date string throws.
        holder.tv_date.setText("报告日期 " + been.date.substring(0, 10));

        // No slide state to check here, so every tap goes straight to the listener when one is
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list is counted as zero rows instead of failing.
        return fileReportBeenList == null ? 0 : fileReportBeenList.size();
    }

    public void setFileReportBeenList(List<FileReportBeen> fileReportBeenList) {
        // The caller's list is stored as is and every row is rebound.
        this.fileReportBeenList = fileReportBeenList;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_name;
        private TextView tv_date;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);

        }
    }

}
