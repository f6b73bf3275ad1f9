/*
 * Lists report summary entries, each showing a topic and a short general text, with a divider
 * under every entry but the last. The list starts empty and is swapped in through
 * setReportGeneralBeans, which redraws all rows.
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
import com.talneren.dingdang.been.NewReportDetailBeen;

import java.util.ArrayList;
import java.util.List;

public class NewPgAdapter extends RecyclerView.Adapter<NewPgAdapter.MyHolder> {
    public Context mContext;
    private List<NewReportDetailBeen.ReportGeneralBean> mReportGeneralBeans = new ArrayList<>();
    public NewPgAdapter(Context content){
        this.mContext = content;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_pg, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NewReportDetailBeen.ReportGeneralBean reportGeneralBean = mReportGeneralBeans.get(position);
        holder.tv_total_summary_topic.setText(reportGeneralBean.reportSummaryTopic);
        holder.tv_report_general_simple.setText(reportGeneralBean.reportGeneralSimple);
        // No divider after the last item
        if(position == mReportGeneralBeans.size()-1){
            holder.view_line.setVisibility(View.GONE);
        }else{
            holder.view_line.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public int getItemCount() {
        return mReportGeneralBeans == null ? 0 : mReportGeneralBeans.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_total_summary_topic;
        private View view_line;

        TextView tv_report_general_simple;


        public MyHolder(View view) {
            super(view);
            tv_total_summary_topic = view.findViewById(R.id.tv_total_summary_topic);
            tv_report_general_simple = view.findViewById(R.id.tv_report_general_simple);
            view_line = view.findViewById(R.id.view_line);

        }
    }

    /**
     * Stores the caller's list reference. Passing null makes getItemCount report zero rows.
     */
    public void setReportGeneralBeans(List<NewReportDetailBeen.ReportGeneralBean> been) {
        mReportGeneralBeans = been;
        notifyDataSetChanged();
    }

}
