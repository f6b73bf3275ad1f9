/*
 * Lists study files by name and reports taps on each row's download area to a listener, passing
 * the file's URL. setStudyFiles replaces the rows and redraws them. Taps do nothing until
 * setOnClickListener has been called.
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
import com.talneren.dingdang.been.StudyFileBeen;

import java.util.ArrayList;
import java.util.List;

public class StudyToolsAdapter extends RecyclerView.Adapter<StudyToolsAdapter.MyHolder> {

    public Context mContext;//上下文对象

    public StudyToolsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Held by reference from setStudyFiles; a null list is shown as empty.
     */
    private List<StudyFileBeen> mStudyFiles = new ArrayList<>();

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * fileUrl is the row's file_url field as stored, passed on without checks.
         */
        void onItemClick(View view, int position, String fileUrl);
    }

    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_study_tools, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final StudyFileBeen studyFileBeen = mStudyFiles.get(position);
        holder.tv_file_name.setText(studyFileBeen.name);
        // Only the ll_download area is clickable, not the whole row; the listener field is read at
        // tap time, so a listener set after binding still receives taps.
        holder.ll_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // position is the index captured when this row was bound.
                    mOnItemClickListener.onItemClick(v, position, studyFileBeen.file_url);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mStudyFiles == null ? 0 : mStudyFiles.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_file_name;
        LinearLayout ll_download;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_file_name = itemView.findViewById(R.id.tv_file_name);
            this.ll_download = itemView.findViewById(R.id.ll_download);
        }
    }

    public void setStudyFiles(List<StudyFileBeen> studyFiles) {
        this.mStudyFiles = studyFiles;
        notifyDataSetChanged();
    }
}
