/*
 * Lists the titles of nested target content items, one text row per item, with surrounding
 * whitespace trimmed. setDes replaces the rows and redraws them.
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
import com.talneren.dingdang.been.TargetBeen;

import java.util.ArrayList;
import java.util.List;

public class TargetDesAdapter extends RecyclerView.Adapter<TargetDesAdapter.MyHolder> {

    public Context mContext;//上下文对象

    public TargetDesAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Held by reference from setDes; null counts as no rows.
     */
    private List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> mDes = new ArrayList<>();

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_target_des, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean contentBean = mDes.get(position);
        // title must be non-null, because trim is called on it; trim drops leading and trailing
        // whitespace only.
        holder.tv_des.setText(contentBean.title.trim());
    }

    @Override
    public int getItemCount() {
        return mDes == null ? 0 : mDes.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_des;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_des = itemView.findViewById(R.id.tv_des);
        }
    }

    /**
     * Replaces the whole list and rebinds every row.
     */
    public void setDes(List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> des) {
        this.mDes = des;
        notifyDataSetChanged();
    }
}
