/*
 * Lists training records, with each row showing a completion icon, a heading, an area-and-level
 * line and a dot-separated date. setRemarkRecordBeens replaces the list and redraws it, and a tap
 * hands the listener the row's position together with its record, so the caller need not look it
 * up again.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.RemarkRecordBeen;

import java.util.ArrayList;
import java.util.List;

public class CreateTrainsAdapter extends RecyclerView.Adapter<CreateTrainsAdapter.MyHolder> {
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<RemarkRecordBeen> mRemarkRecordBeens = new ArrayList<>();

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the record that was captured when the tapped row was bound.
         */
        void onItemClick(View view, int position, RemarkRecordBeen remarkRecordBeen);
    }

    public CreateTrainsAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_create_record, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        RemarkRecordBeen remarkRecordBeen = mRemarkRecordBeens.get(position);
        int completionStatus = remarkRecordBeen.completionStatus;

        // Codes 1, 2 and 3 select three different images. Any other value sets none, and the
        // holder keeps its previous icon.
        switch (completionStatus) {
            case 1:
                holder.ic_status.setImageResource(R.mipmap.complete_c);
                break;
            case 2:
                holder.ic_status.setImageResource(R.mipmap.little_c);
                break;
            case 3:
                holder.ic_status.setImageResource(R.mipmap.no_c);
                break;

        }
        // TextUtils.isEmpty treats null and "" alike, so a record without a title falls back to
        // its name.
        if (TextUtils.isEmpty(remarkRecordBeen.title)) {
            holder.tv_op.setText(remarkRecordBeen.name);
        } else {
            holder.tv_op.setText(remarkRecordBeen.title);
        }

        // A null area or level is concatenated as the text "null".
        holder.tv_level.setText(remarkRecordBeen.area + " " + remarkRecordBeen.level);
        String updatedAt = remarkRecordBeen.updatedAt;

        // replaceAll takes a regex, but a lone dash matches only itself, so "yyyy-MM-dd" becomes
        // "yyyy.MM.dd" and any text after the date is kept as is. updatedAt must be non-null.
        String s = updatedAt.replaceAll("-", ".");
        holder.tv_date.setText(s);


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, remarkRecordBeen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRemarkRecordBeens == null ? 0 : mRemarkRecordBeens.size();
    }

    public void setRemarkRecordBeens(List<RemarkRecordBeen> remarkRecordBeens) {
        this.mRemarkRecordBeens = remarkRecordBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_op, tv_level, tv_date;
        private ImageView ic_status;

        public MyHolder(View view) {
            super(view);
            tv_op = view.findViewById(R.id.tv_op);
            tv_level = view.findViewById(R.id.tv_level);
            tv_date = view.findViewById(R.id.tv_date);
            ic_status = view.findViewById(R.id.ic_status);
        }
    }
}
