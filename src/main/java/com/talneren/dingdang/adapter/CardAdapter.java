/*
 * Shows a list of integer completion codes as a row of status icons, one icon per code. A caller
 * fills the list through setRemarks, which replaces the whole list and redraws every row, and each
 * bind looks up its code by position and picks the matching image.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 状态适配器
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.MyHolder> {

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the status codes in display order and is replaced wholesale by setRemarks;
     * getItemCount reports zero rows when it is null.
     */
    private List<Integer> mRemarks = new ArrayList<>();
    public Context mContext;

    public CardAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_card, parent, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
//        1 已完成 2 完成度少于一半 3 没有完成
        int status = mRemarks.get(position);


        // A code outside 1 to 3 sets no image, so a recycled holder keeps the icon it showed last.
        switch (status){
            case   1:
                holder.iv_c_status.setImageResource(R.mipmap.complete_c);
                break;
            case   2:
                holder.iv_c_status.setImageResource(R.mipmap.little_c);
                break;
            case   3:
                holder.iv_c_status.setImageResource(R.mipmap.no_c);
                break;
        }


    }

    @Override
    public int getItemCount() {
        return mRemarks == null ? 0 : mRemarks.size();
    }

    /**
     * The list is kept by reference, so later changes by the caller show only after another
     * notify.
     */
    public void setRemarks(List<Integer> remarks) {
        this.mRemarks = remarks;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_c_status;

        public MyHolder(View view) {
            super(view);
            iv_c_status = view.findViewById(R.id.iv_c_status);
        }
    }
}
