/*
 * Shows a read-only list of summary entries, each as a topic line and its scale summary text.
 * setSummayAllBeens swaps in a new list and redraws every row; rows have no click handling.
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
import com.talneren.dingdang.been.SummayAllBeen;

import java.util.ArrayList;
import java.util.List;

public class SummaryAreaAdapter extends RecyclerView.Adapter<SummaryAreaAdapter.MyHolder> {

    public Context mContext;

    public SummaryAreaAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Held by reference from the setter; getItemCount treats a null list as empty.
     */
    private List<SummayAllBeen> mSummayAllBeens = new ArrayList<>();

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_summary_all, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Both text fields are set on every bind, so a recycled holder never shows text from an
        // earlier row.
        SummayAllBeen been = mSummayAllBeens.get(position);
        holder.tv_summary_topic.setText(been.summary_topic);
        holder.tv_scale_summary.setText(been.scale_summary);
    }

    @Override
    public int getItemCount() {
        return mSummayAllBeens == null ? 0 : mSummayAllBeens.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_summary_topic;
        TextView tv_scale_summary;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_summary_topic = itemView.findViewById(R.id.tv_summary_topic);
            this.tv_scale_summary = itemView.findViewById(R.id.tv_scale_summary);
        }
    }

    /**
     * Replaces the list and rebinds every row; passing null leaves no rows.
     */
    public void setSummayAllBeens(List<SummayAllBeen> summayAllBeens) {
        this.mSummayAllBeens = summayAllBeens;
        notifyDataSetChanged();
    }
}
