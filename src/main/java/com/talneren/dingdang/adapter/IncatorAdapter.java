/*
 * Draws a row of indicator items, one per string in the list given to setDes, and marks the item
 * at the selected position. Each item holds two views: view_s is shown for the selected position
 * and view_u for all the others. The strings are only counted and are never displayed. setSelectP
 * and setDes each store their value and rebind every item.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class IncatorAdapter extends RecyclerView.Adapter<IncatorAdapter.MyHolder> {

    private List<String> mDes = new ArrayList<>();

    /**
     * Starts at 0, so the first item is marked until setSelectP is called; a value outside the
     * list marks no item.
     */
    private int mSelectP = 0;

    private Context mContext;

    public IncatorAdapter(Context context) {
        mContext = context;
    }

    @Override
    public IncatorAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_incator, parent, false));
    }

    @Override
    public void onBindViewHolder(IncatorAdapter.MyHolder holder, int position) {
        // Both branches set both views, so a recycled item never keeps its old state and exactly
        // one of the two views is visible.
        if (mSelectP == position) {
            holder.view_s.setVisibility(View.VISIBLE);
            holder.view_u.setVisibility(View.GONE);
        } else {
            holder.view_s.setVisibility(View.GONE);
            holder.view_u.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list from setDes shows no items.
        return mDes == null ? 0 : mDes.size();
    }

    public void setSelectP(int p) {
        this.mSelectP = p;
        notifyDataSetChanged();
    }

    public void setDes(List<String> des) {
        this.mDes = des;
        notifyDataSetChanged();
    }
    public class MyHolder extends RecyclerView.ViewHolder {

        private View view_u;
        private View view_s;

        public MyHolder(View itemView) {
            super(itemView);

            view_u = itemView.findViewById(R.id.view_u);
            view_s = itemView.findViewById(R.id.view_s);
        }
    }

}
