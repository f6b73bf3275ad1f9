/*
 * Shows groups of unlock details, one row per group. Each row holds a nested RecyclerView driven
 * by a new SonDesAdapter built over that group's mContentBeanList. All child adapters receive the
 * same mSelectDes list, and getSelectDes returns that list to the caller. A click on any child
 * item is reported as the position of its outer group row.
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

public class NewUnLockDesAdapter extends RecyclerView.Adapter<NewUnLockDesAdapter.MyHolder>{
    public Context mContext;
    private List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> mDes =new ArrayList<>();
    /**
     * Passed to each SonDesAdapter when it is built. setStatus redraws every row, so the new value
     * reaches the freshly built child adapters.
     */
    private boolean selectStatus  =false;
    /**
     * One list instance shared by every child adapter and returned as is by getSelectDes, so the
     * caller reads whatever the children put there.
     */
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mSelectDes =new ArrayList<>();

    public void setStatus(boolean status){
        this.selectStatus = status;
        notifyDataSetChanged();
    }
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * Fixed at construction and handed to every child adapter.
     */
    private int mLevel;

    public NewUnLockDesAdapter(Context context, int level){
        this.mContext = context;
        this.mLevel = level;

    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View  view  = LayoutInflater.from(mContext).inflate(R.layout.new_item_unlock_des,parent,false);
        return  new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Keeps the outer position, because the callback's own position parameter below shadows
        // this one.
        int temp =position;
        UnLockDesBeen.TargetDetailBean.PracticeDetailBeen been =mDes.get(position);
        holder.tv_type.setText(been.type);
        // A fresh child adapter is built on every bind, so nothing from a previous child adapter
        // carries over to this row.
        SonDesAdapter sonDesAdapter = new SonDesAdapter(mContext,mLevel,selectStatus);
        holder.recycle_target.setAdapter(sonDesAdapter);
        sonDesAdapter.setDes(been.mContentBeanList,mSelectDes);
        sonDesAdapter.setOnClickListener(new SonDesAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(View view, int position, UnLockDesBeen.TargetDetailBean.ContentBean contentBean) {
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view,temp);
                }
            }
        });



    }

    @Override
    public int getItemCount() {
        // A null list from setDes counts as zero rows.
        if(mDes == null){
            return 0;
        }
        return mDes.size();
    }

    public void setDes(List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> des){
        this.mDes  =des;
        notifyDataSetChanged();
    }

    public List<UnLockDesBeen.TargetDetailBean.ContentBean> getSelectDes(){
        return mSelectDes;
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_type;
        private RecyclerView recycle_target;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_type =itemView.findViewById(R.id.tv_type);
            recycle_target =itemView.findViewById(R.id.recycle_target);
            // Each nested RecyclerView gets its own vertical layout manager once per inflated row,
            // so binding only has to swap the adapter.
            recycle_target.setLayoutManager(new LinearLayoutManager(mContext));

        }
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
