/*
 * Lists file reports as swipeable rows that reveal a delete action. One SlideHelper is shared by
 * every row: each SlideLayout reports touches and open or close changes to it, and closeAll lets
 * the host close all open rows. A tap on the row content closes the row if it is open, otherwise
 * opens the item through the click listener. A tap on delete closes the row and then passes the
 * position to the delete listener.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.FileReportBeen;
import com.talneren.dingdang.util.SlideHelper;
import com.talneren.dingdang.weight.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.MyHolder> {

    public Context mContext;
    private List<FileReportBeen> fileReportBeenList = new ArrayList<>();

    public ReportAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * One instance shared by all holders, so it hears about every row's open and close changes
     * across rebinds.
     */
    private final SlideHelper mSlideHelper = new SlideHelper();
    public void closeAll() {
        mSlideHelper.closeAll();
    }

    public interface OnDeleteClickListener {
        void onDeleteClick(View v, int position);
    }
    private OnDeleteClickListener mOnDeleteClickListener;
    public void setOnDeleteListener(OnDeleteClickListener onDeleteClickListener) {
        mOnDeleteClickListener = onDeleteClickListener;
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
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_report, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, final int position) {
        FileReportBeen been = fileReportBeenList.get(position);
        holder.tv_name.setText(been.name);
        // Keeps only the first ten characters of the date string: a 19-character timestamp shows
        // just its first ten, and a string shorter than ten throws
        // StringIndexOutOfBoundsException.
        holder.tv_date.setText("报告日期 " + been.date.substring(0, 10));

        // Set again on every bind because a holder is reused for other rows and must report to the
        // shared helper.
        holder.sl_slide.setOnStateChangeListener(new SlideLayout.OnStateChangeListener() {
            @Override
            public boolean onInterceptTouchEvent(SlideLayout slideLayout) {
                // Each touch on a row first has the helper close rows, given this row as the
                // argument; returning false is the value this adapter hands back to SlideLayout.
                mSlideHelper.closeAll(slideLayout);
                return false;
            }

            @Override
            public void onStateChanged(SlideLayout slideLayout, boolean open) {
                mSlideHelper.onStateChanged(slideLayout, open);
            }
        });

        holder.ll_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the row is open, a tap only closes it, so a second tap is needed to open
                // the report.
                if (holder.sl_slide.isOpen()) {
                    holder.sl_slide.close();
                } else {
                    if (mOnItemClickListener != null)
                        mOnItemClickListener.onItemClick(view, position);
                }
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is closed before the listener runs, so the delete action is hidden
                // whatever the listener does next.
                holder.sl_slide.close();
                if (mOnDeleteClickListener != null)
                mOnDeleteClickListener.onDeleteClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list from setFileReportBeenList is shown as empty here.
        return fileReportBeenList == null ? 0 : fileReportBeenList.size();
    }

    public void setFileReportBeenList(List<FileReportBeen> fileReportBeenList) {
        this.fileReportBeenList = fileReportBeenList;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private SlideLayout sl_slide;
        private LinearLayout ll_content;
        private TextView tv_delete;
        private TextView tv_name;
        private TextView tv_date;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            sl_slide = itemView.findViewById(R.id.sl_slide);
            ll_content = itemView.findViewById(R.id.ll_content);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_date = itemView.findViewById(R.id.tv_date);

        }
    }

}
