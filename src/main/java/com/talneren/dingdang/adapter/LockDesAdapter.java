/*
 * Lists ContentBean entries from an UnLockDesBeen target as item_unlock_des rows, each showing a
 * title. Every row gets the same text color and background, and its finish icon is hidden, so
 * nothing in a row depends on selection state. Taps go to an optional OnItemClickListener with the
 * bind-time position and the bean. setDes swaps in a new list and redraws.
 */
package com.talneren.dingdang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.UnLockDesBeen;

import java.util.ArrayList;
import java.util.List;

public class LockDesAdapter extends RecyclerView.Adapter<LockDesAdapter.MyHolder> {

    public Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mSelectDes = new ArrayList<>();
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mDes = new ArrayList<>();
    /**
     * Stored by setStatus, which also rebinds every row.
     */
    private boolean selectStatus = false;
    /**
     * Level id given at construction and kept for the adapter's lifetime.
     */
    private int mLevel;


    public LockDesAdapter(Context context, int levelId) {
        this.mContext = context;
        this.mLevel = levelId;
    }

    public void setStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        //设置每个item的具体事件
        void onItemClick(View view, int position, UnLockDesBeen.TargetDetailBean.ContentBean contentBean);
    }

    //提供给Activity或Fragment的方法
    public void setOnClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_unlock_des, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        // Throws if position is past the end of mDes, so the list must not shrink without a
        // notify.
        final UnLockDesBeen.TargetDetailBean.ContentBean contentBean = mDes.get(position);
        holder.tv_unlock_des.setText(contentBean.title);
        // Styling is reset on every bind because holders are reused across positions.
        holder.tv_unlock_des.setTextColor(Color.parseColor("#1D2129"));
        holder.iv_unlock_finish.setVisibility(View.INVISIBLE);
        holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec10));
        // position is captured as it was at bind time, so if items move without a rebind the
        // listener gets an old index; contentBean still matches what the row shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, contentBean);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        if (mDes == null) {
            return 0;
        }
        return mDes.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDes(List<UnLockDesBeen.TargetDetailBean.ContentBean> des) {
        // Keeps the caller's list by reference; a null list makes getItemCount return 0.
        this.mDes = des;
        notifyDataSetChanged();
    }

    public List<UnLockDesBeen.TargetDetailBean.ContentBean> getSelectDes() {
        return mSelectDes;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_unlock_des;
        private LinearLayout ll_unlock_des;
        private ImageView iv_unlock_finish;

        public MyHolder(View view) {
            super(view);
            tv_unlock_des = view.findViewById(R.id.tv_unlock_des);
            ll_unlock_des = view.findViewById(R.id.ll_unlock_des);
            iv_unlock_finish = view.findViewById(R.id.iv_unlock_finish);


        }
    }
}
