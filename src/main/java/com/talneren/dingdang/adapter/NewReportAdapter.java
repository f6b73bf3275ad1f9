/*
 * Lists report records, showing for each a name, a report date and an unread dot driven by the
 * record's read_state. The displayed name does not come from the record but from the first entry
 * of the file list returned by ChildListUtils. Records arrive through setFileReportBeenList, which
 * replaces the list and redraws every row. Tapping a row hides its dot at once and forwards the
 * tap with the bound position to the click listener.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.util.ChildListUtils;

import java.util.ArrayList;
import java.util.List;

public class NewReportAdapter extends RecyclerView.Adapter<NewReportAdapter.MyHolder> {
    public Context mContext;
    private List<NewReportDetailBeen> mFileReportBeenList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnItemStudyListener mOnItemStudyListener;



    public NewReportAdapter(Context content){
        this.mContext = content;
    }
    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnStudyListener(OnItemStudyListener onItemStudyListener) {
        this.mOnItemStudyListener = onItemStudyListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.new_item_report_file2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NewReportDetailBeen newReportDetailBeen = mFileReportBeenList.get(position);

        // The name shown is always that of the first entry in the file list
        FileBeen fileBeen = ChildListUtils.getFileList().get(0);

        holder.tv_name.setText(fileBeen.name);
        // Keeps only the first ten characters of updated_at. The field must be non-null and at
        // least ten characters long, or substring throws.
        String data = newReportDetailBeen.updated_at.substring(0,10);
        // The label is the report_date string resource, a space, and that ten-character prefix.
        holder.tv_report_date.setText(mContext.getString(R.string.report_date) + " " +data);
        Log.d("Jimmy_read_state","newReportDetailBeen.read_state:"+newReportDetailBeen.read_state);
        // Only read_state 2 hides the dot; any other value shows it. Both branches are set so a
        // recycled holder is reset.
        if(newReportDetailBeen.read_state == 2){
            holder.view_report_unread.setVisibility(View.GONE);

        }else{
            holder.view_report_unread.setVisibility(View.VISIBLE);

        }

        holder.ll_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dot is hidden on the view before the listener runs, without changing
                // read_state. A later rebind from the same unchanged record shows the dot again.
                holder.view_report_unread.setVisibility(View.GONE);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        // Reads the size directly, so the list passed to setFileReportBeenList must not be null.
        return mFileReportBeenList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_name;
        private LinearLayout ll_report;

        private View view_report_unread;
        private TextView tv_report_date;


        public MyHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            ll_report = view.findViewById(R.id.ll_report);
            view_report_unread = view.findViewById(R.id.view_report_unread);
            tv_report_date = view.findViewById(R.id.tv_report_date);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }
    public interface OnItemStudyListener {
        void onItemStudy(View view, int pos);
    }

    /**
     * Stores the caller's list itself and triggers a full rebind of every row.
     */
    public void setFileReportBeenList(List<NewReportDetailBeen> been) {
        mFileReportBeenList = been;
        notifyDataSetChanged();
    }

}
