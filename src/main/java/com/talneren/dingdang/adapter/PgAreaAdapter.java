/*
 * Shows one row per assessment area of a report: each ReportContentBean becomes an item_pg_area
 * row with an area name and picture chosen by areaId, the summary text and the score. When the
 * score rose from a nonzero previous score, the row also shows that previous score, an upward icon
 * and a level badge. The caller replaces the whole list with setReportContentBeans, which rebinds
 * every row. MyHolder looks its views up once, so each bind only sets text, images and visibility.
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

/**
 * 描述:评估
 */
public class PgAreaAdapter extends RecyclerView.Adapter<PgAreaAdapter.MyHolder> {

    /**
     * Supplies the LayoutInflater in onCreateViewHolder. The adapter keeps this reference for as
     * long as it lives.
     */
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Starts as an empty list, so getItemCount returns 0 and nothing is bound until
     * setReportContentBeans supplies data.
     */
    private List<NewReportDetailBeen.ReportContentBean> mReportContentBeans = new ArrayList<>();

    public PgAreaAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pg_area, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NewReportDetailBeen.ReportContentBean bean = mReportContentBeans.get(position);

        // Maps areaId 1 to 9 to a fixed label and picture. The mipmap suffix does not follow the
        // id: for example, 2 uses pg_area5 and 4 uses pg_area2. Values outside 1 to 9 match no
        // case and leave both views unset by this bind.
        switch (bean.areaId){
            case 1:
                holder.tv_area_name.setText("玩耍");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area1);
                break;
            case 2:
                holder.tv_area_name.setText("社交能力");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area5);
                break;
            case 3:
                holder.tv_area_name.setText("自主学习");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area6);
                break;
            case 4:
                holder.tv_area_name.setText("语言理解");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area2);
                break;
            case 5:
                holder.tv_area_name.setText("语言表达");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area3);
                break;
            case 6:
                holder.tv_area_name.setText("情绪");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area4);
                break;
            case 7:
                holder.tv_area_name.setText("行为");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area7);
                break;
            case 8:
                holder.tv_area_name.setText("精细运动");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area9);
                break;
            case 9:
                holder.tv_area_name.setText("大运动");
                holder.iv_area_pic.setImageResource(R.mipmap.pg_area8);
                break;

        }
        // Score is shown with the 分 suffix appended, so a score of 85 displays as "85分".
        holder.tv_area_content.setText(bean.scaleSummary);
        holder.tv_area_score.setText(bean.score+"分");

        // The previous-score text is always filled in, even when the condition below then hides
        // it.
        holder.tv_last_area_score.setText(bean.lastScore+"分 >>");
        // Shown only for a real rise from a nonzero previous score. For example, lastScore 60 and
        // score 72 shows "60分 >>" with the icon and level. lastScore 80 and score 72 hides them.
        // Equal scores hide them, and so does lastScore 0 whatever the score.
        if(bean.lastScore!=0&&bean.lastScore<bean.score){//显示升级
            holder.tv_last_area_score.setVisibility(View.VISIBLE);
            holder.iv_up.setVisibility(View.VISIBLE);
            holder.tv_level.setVisibility(View.VISIBLE);

        }else{//不显示升级
            holder.tv_last_area_score.setVisibility(View.GONE);
            holder.iv_up.setVisibility(View.GONE);
            holder.tv_level.setVisibility(View.GONE);

        }
        // The level text is set whether or not the badge is visible. Only targetClass 1, 2 and 3
        // map to L1 to L3; any other value leaves the text as it already was.
        switch (bean.targetClass){
            case 1:
                holder.tv_level.setText("L1");
                break;
            case 2:
                holder.tv_level.setText("L2");
                break;
            case 3:
                holder.tv_level.setText("L3");
                break;
        }


    }

    @Override
    public int getItemCount() {
        // Also returns 0 if the setter was given null.
        return mReportContentBeans == null ? 0 : mReportContentBeans.size();
    }

    /**
     * Keeps the caller's list by reference instead of copying it, and notifyDataSetChanged makes
     * RecyclerView rebind every visible row.
     */
    public void setReportContentBeans(List<NewReportDetailBeen.ReportContentBean> reportContentBeans) {
        mReportContentBeans = reportContentBeans;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_area_pic;
        private TextView tv_area_name,tv_area_content,tv_area_score,tv_level,tv_last_area_score;
        private ImageView iv_up;



        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_area_pic =  itemView.findViewById(R.id.iv_area_pic);
            tv_area_name =  itemView.findViewById(R.id.tv_area_name);
            tv_area_content =  itemView.findViewById(R.id.tv_area_content);
            tv_area_score =  itemView.findViewById(R.id.tv_area_score);
            tv_last_area_score =  itemView.findViewById(R.id.tv_last_area_score);
            tv_level =  itemView.findViewById(R.id.tv_level);
            iv_up =  itemView.findViewById(R.id.iv_up);


        }
    }

    /**
     * Callback type that setOnClickListener stores in mOnItemClickListener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
