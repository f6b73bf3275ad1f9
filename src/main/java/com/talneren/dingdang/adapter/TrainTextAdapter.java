/*
 * Shows a list of strings in item_train_text rows, one string per row in tv_text. setList swaps in
 * the caller's list by reference and rebinds all rows; passing null shows an empty list.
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

import java.util.ArrayList;
import java.util.List;

public class TrainTextAdapter extends RecyclerView.Adapter<TrainTextAdapter.MyHolder> {

    public Context mContext;
    /**
     * Empty at first so the adapter can be attached before setList; after setList, edits to the
     * caller's list appear only once notified.
     */
    private List<String> mList = new ArrayList<>();

    public TrainTextAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching so RecyclerView can place and recycle the row itself.
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_train_text, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        String text = mList.get(position);
        holder.tv_text.setText(text);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    public void setList(List<String> list) {
        mList = list;
        // Rebinds every visible row, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_text;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_text = itemView.findViewById(R.id.tv_text);
        }
    }
}
