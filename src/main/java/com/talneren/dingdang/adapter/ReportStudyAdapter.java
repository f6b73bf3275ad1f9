/*
 * Shows one row per ReportTrainBeen, each pairing a report (report) with study material (train).
 * Binding fills the visit label, name and dates from the report and sets two unread dots from the
 * read states. Taps on the report area and the study area go to two separate listeners that the
 * host registers. setFileReportBeenList replaces the whole list and rebinds every row.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileReportBeen;
import com.talneren.dingdang.been.ReportTrainBeen;
import com.talneren.dingdang.been.StudyFileBeen;
import com.talneren.dingdang.util.Dateutils;

import java.util.ArrayList;
import java.util.List;

public class ReportStudyAdapter extends RecyclerView.Adapter<ReportStudyAdapter.MyHolder> {
    /**
     * setFileReportBeenList swaps in the caller's list object, and getItemCount reads its size
     * with no null check, so the list must never be null.
     */
    private List<ReportTrainBeen> mFileReportBeenList = new ArrayList<>();

    public Context mContext;

    public ReportStudyAdapter(Context mContext) {
        this.mContext = mContext;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    private OnItemStudyListener mOnItemStudyListener;

    public void setOnStudyListener(OnItemStudyListener onItemStudyListener) {
        mOnItemStudyListener = onItemStudyListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_report_file, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        ReportTrainBeen reportTrainBeen = mFileReportBeenList.get(position);

        FileReportBeen fileReportBeen = mFileReportBeenList.get(position).report;

        StudyFileBeen studyFileBeen = mFileReportBeenList.get(position).train;

        // Only a kf_id equal to this fixed literal gives the follow-up label. Any other value,
        // including null, gives first-visit, because equals is called on the literal.
        if("CfVHw98Msy8kByjOZxw4GscHEkh9ng5m".equals(reportTrainBeen.kf_id)){
            holder.tv_state.setText(mContext.getString(R.string.follow_up));
        }else{
            holder.tv_state.setText(mContext.getString(R.string.first_visit));
        }
        holder.tv_name.setText(fileReportBeen.name);
        // Keeps the first ten characters of the report date, and a null or shorter date throws
        // here. The same cut value is used for the labelled report date and for the reformatted
        // date below.
        String date = fileReportBeen.date.substring(0,10);
        holder.tv_report_date.setText(mContext.getString(R.string.report_date)+" "+date);

        String formattedDate = Dateutils.changeFormat2(date);

        holder.tv_date.setText(formattedDate);

        // A read_state of 2 hides the report's unread dot and any other value shows it. Both
        // branches set visibility because recycled holders would otherwise keep the previous row's
        // state.
        if(fileReportBeen.read_state==2){
            holder.view_report_unread.setVisibility(View.GONE);
        }else{
            holder.view_report_unread.setVisibility(View.VISIBLE);
        }

        // With a null or empty file URL the study dot stays hidden whatever read_state says.
        // read_state 2 hides the dot only when a file exists.
        if(TextUtils.isEmpty(studyFileBeen.file_url)){
            holder.view_study_unread.setVisibility(View.GONE);
        }else{
            if(studyFileBeen.read_state==2){
                holder.view_study_unread.setVisibility(View.GONE);
            }else{
                holder.view_study_unread.setVisibility(View.VISIBLE);
            }
        }

        holder.ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this view changes. The bean's read_state stays as it was, so a later rebind
                // of this row shows the dot again unless fresh data is set.
                holder.view_report_unread.setVisibility(View.GONE);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });

        holder.ll_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The study tap leaves the study dot as it is and only passes the bind-time
                // position to the listener.
                if (mOnItemStudyListener != null) {
                    mOnItemStudyListener.onItemStudy(v, position);
                }
            }
        });

    }

    public class MyHolder extends RecyclerView.ViewHolder {


        private TextView tv_name,tv_report_date,tv_date;

        private LinearLayout ll_report, ll_study;

        private View view_report_unread,view_study_unread;

        private TextView tv_state;
        public MyHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_report_date = itemView.findViewById(R.id.tv_report_date);
            tv_date = itemView.findViewById(R.id.tv_date);
            ll_report = itemView.findViewById(R.id.ll_report);
            ll_study = itemView.findViewById(R.id.ll_study);
            view_report_unread = itemView.findViewById(R.id.view_report_unread);
            view_study_unread = itemView.findViewById(R.id.view_study_unread);
            tv_state = itemView.findViewById(R.id.tv_state);


        }
    }

    @Override
    public int getItemCount() {
        return mFileReportBeenList.size();
    }

    public  void setFileReportBeenList(List<ReportTrainBeen> fileReportBeenList) {
        mFileReportBeenList = fileReportBeenList;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemStudyListener {
        void onItemStudy(View view, int position);
    }

}
