/*
 * Lists AidDetailBeen entries by name and update date. setAidDetailBeens replaces the list and
 * redraws it, and each bind trims the timestamp to its date part and swaps dashes for dots. A tap
 * passes the listener both the position and the bound item.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.AidDetailBeen;

import java.util.ArrayList;
import java.util.List;

public class DownloadAidAdapter extends RecyclerView.Adapter<DownloadAidAdapter.MyHolder> {

    private List<AidDetailBeen> mAidDetailBeens = new ArrayList<>();
    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        /**
         * aidDetailBeen is the item captured when the tapped row was bound.
         */
        void onItemClick(View view, int position, AidDetailBeen aidDetailBeen);
    }


    public DownloadAidAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_download_aid, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        AidDetailBeen aidDetailBeen = mAidDetailBeens.get(position);
        holder.tv_name.setText(aidDetailBeen.name);
        String updatedAt = aidDetailBeen.updatedAt;
        // Keeps the first ten characters, the "yyyy-MM-dd" part of a longer timestamp, which then
        // becomes "yyyy.MM.dd". updatedAt must be non-null and at least ten characters long,
        // otherwise substring throws.
        String substring = updatedAt.substring(0, 10);
        String replace = substring.replaceAll("-", ".");
        holder.tv_date.setText(replace);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, aidDetailBeen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAidDetailBeens == null ? 0 : mAidDetailBeens.size();
    }

    /**
     * A null list is accepted here, and getItemCount then reports zero rows.
     */
    public void setAidDetailBeens(List<AidDetailBeen> aidDetailBeens) {
        this.mAidDetailBeens = aidDetailBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_name, tv_date;
        public MyHolder(View view) {
            super(view);
            tv_name = view.findViewById(R.id.tv_name);
            tv_date = view.findViewById(R.id.tv_date);
        }
    }
}
