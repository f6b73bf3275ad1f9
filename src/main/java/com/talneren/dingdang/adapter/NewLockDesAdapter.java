/*
 * Renders a two-level list: each row shows a PracticeDetailBeen's type and, below it, a nested
 * list of its ContentBean entries driven by a LockSonDesAdapter. Every nested adapter gets the
 * same selection list and level value from this adapter. Clicks inside a nested list are passed up
 * to the item listener with the outer row's position and the clicked ContentBean. getSelectDes
 * exposes that shared list.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.UnLockDesBeen;

import java.util.ArrayList;
import java.util.List;

public class NewLockDesAdapter extends RecyclerView.Adapter<NewLockDesAdapter.MyHolder> {
    private boolean selectStatus = false;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnItemClickListener = onClickListener;
    }

    /**
     * One list instance is shared by all nested adapters, so it spans every row.
     */
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mSelectDes = new ArrayList<>();
    private List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> mDes = new ArrayList<>();

    public Context mContext;
    private int mLevel;

    public NewLockDesAdapter(Context context,int level) {
        this.mContext = context;
        this.mLevel = level;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.new_item_unlock_des,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Copied because the nested callback's own position parameter shadows this one; temp keeps
        // the outer row index.
        int temp = position;
        UnLockDesBeen.TargetDetailBean.PracticeDetailBeen data = mDes.get(position);
        holder.tv_type.setText(data.type);
        // A new nested adapter is built on every bind, so scrolling back to a row rebuilds its
        // child list from mContentBeanList and the shared selection.
        LockSonDesAdapter lockSonDesAdapter = new LockSonDesAdapter(mContext,mLevel);
        holder.recycle_target.setAdapter(lockSonDesAdapter);
        lockSonDesAdapter.setDes(data.mContentBeanList,mSelectDes);

        lockSonDesAdapter.setOnClickListener(new LockSonDesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position,UnLockDesBeen.TargetDetailBean.ContentBean contentBean) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view,temp,contentBean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDes == null ? 0 : mDes.size();
    }



    public class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_type;
        private RecyclerView recycle_target;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_type = itemView.findViewById(R.id.tv_type);
            recycle_target = itemView.findViewById(R.id.recycle_target);
            // The layout manager is set once per holder; only the adapter changes on rebind.
            recycle_target.setLayoutManager(new LinearLayoutManager(mContext));
        }
    }

    public void setDes(List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> des) {
        mDes = des;
        notifyDataSetChanged();
    }

    /**
     * Returns the shared list itself, not a copy.
     */
    public List<UnLockDesBeen.TargetDetailBean.ContentBean> getSelectDes() {
        return mSelectDes;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position,UnLockDesBeen.TargetDetailBean.ContentBean contentBean);
    }
}
