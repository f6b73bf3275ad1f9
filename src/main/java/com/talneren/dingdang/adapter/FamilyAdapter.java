/*
 * Shows relation labels as plain text rows and reports which one was tapped, passing its position
 * and label to the registered listener; it keeps no selection state. The label list is the one
 * passed to the constructor and is held by reference, so callers that change it must notify the
 * adapter themselves.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class FamilyAdapter extends RecyclerView.Adapter<FamilyAdapter.MyHolder> {

    private List<String> mRelations = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public Context mContext;

    public FamilyAdapter(Context mContext, List<String> mRelations) {
        this.mContext = mContext;
        this.mRelations = mRelations;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_family, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        holder.tv_relation.setText(mRelations.get(position));

        // The listener is replaced on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens on a tap until setOnClickListener has supplied a listener.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, mRelations.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRelations.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, String relation);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_relation;

        public MyHolder(View itemView) {
            super(itemView);

            tv_relation = itemView.findViewById(R.id.tv_relation);
        }
    }
}
