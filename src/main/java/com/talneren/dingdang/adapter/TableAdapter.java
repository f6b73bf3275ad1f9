/*
 * Renders report content as table rows of milestone standard, current milestone detail and an area
 * label mapped from a numeric area id. A divider line appears under each row except the last.
 * setReportContentBeans supplies the rows and redraws them.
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

public class TableAdapter extends RecyclerView.Adapter<TableAdapter.MyHolder> {

    public Context mContext;//上下文对象

    public TableAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Held by reference from the setter; null counts as zero rows.
     */
    private List<NewReportDetailBeen.ReportContentBean> mReportContentBeans = new ArrayList<>();

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_table, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NewReportDetailBeen.ReportContentBean bean = mReportContentBeans.get(position);
        holder.tv_class.setText(bean.milestone_standard);
        holder.tv_now.setText(bean.milestone_detail);
        // areaId 1 to 9 map to fixed area names, e.g. 4 gives 语言理解 and 9 gives 大运动; any other id
        // sets no text, so the label keeps whatever the holder already showed.
        switch (bean.areaId) {
            case 1:
                holder.tv_area_name.setText("玩耍");
                break;
            case 2:
                holder.tv_area_name.setText("社交能力");
                break;
            case 3:
                holder.tv_area_name.setText("自主学习");
                break;
            case 4:
                holder.tv_area_name.setText("语言理解");
                break;
            case 5:
                holder.tv_area_name.setText("语言表达");
                break;
            case 6:
                holder.tv_area_name.setText("情绪");
                break;
            case 7:
                holder.tv_area_name.setText("行为");
                break;
            case 8:
                holder.tv_area_name.setText("精细运动");
                break;
            case 9:
                holder.tv_area_name.setText("大运动");
                break;
            default:
                break;
        }
        // With 3 rows, positions 0 and 1 show the line and position 2 hides it; both branches set
        // visibility, so a recycled holder never keeps the wrong state.
        if (position == mReportContentBeans.size() - 1) {
            holder.view_line.setVisibility(View.GONE);
        } else {
            holder.view_line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mReportContentBeans == null ? 0 : mReportContentBeans.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_class, tv_now, tv_area_name;
        View view_line;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_class = itemView.findViewById(R.id.tv_class);
            this.tv_now = itemView.findViewById(R.id.tv_now);
            this.tv_area_name = itemView.findViewById(R.id.tv_area_name);
            this.view_line = itemView.findViewById(R.id.view_line);
        }
    }

    /**
     * Replaces the rows and redraws all of them, which also moves the hidden divider to the new
     * last row.
     */
    public void setReportContentBeans(List<NewReportDetailBeen.ReportContentBean> reportContentBeans) {
        this.mReportContentBeans = reportContentBeans;
        notifyDataSetChanged();
    }
}
