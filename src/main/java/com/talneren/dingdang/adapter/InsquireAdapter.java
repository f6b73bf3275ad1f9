/*
 * Shows a list of TalkBeen records in a RecyclerView, one item_quire_talk row each, with a
 * formatted count and a date cut to its first ten characters. The host supplies data through
 * setTalkBeens, which replaces the list and redraws every row. The host may also register an
 * OnItemClickListener, which receives the clicked row's TalkBeen.
 */
package com.talneren.dingdang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.TalkBeen;

import java.util.ArrayList;
import java.util.List;

public class InsquireAdapter extends RecyclerView.Adapter<InsquireAdapter.MyHolder> {

    public Context mContext;


    public InsquireAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Starts empty, so getItemCount returns 0 before any data arrives; setTalkBeens replaces it
     * with the caller's list instead of copying it.
     */
    private List<TalkBeen> mTalkBeens = new ArrayList<>();


    private OnItemClickListener mOnItemClickListener;

    //创建OnItemClickListener接口
    public interface OnItemClickListener {
        //设置每个item的具体事件
        void onItemClick(View view, TalkBeen talkBeen);
    }

    //提供给Activity或Fragment的方法
    public void setOnClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_quire_talk, parent, false);
        return new MyHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final TalkBeen talkBeen = mTalkBeens.get(position);
        // talk_count is a format string filled with the count, so the resource must hold a
        // matching placeholder.
        holder.tv_talk_num.setText(mContext.getString(R.string.talk_count, talkBeen.count));
        // The date string must have at least ten characters or substring throws; anything past
        // index 9 is dropped from the display.
        holder.tv_talk_date.setText(talkBeen.date.substring(0, 10));
        // A fresh listener is set on every bind because holders are recycled; the captured
        // talkBeen is the record for this bind, and the tap does nothing while no listener is
        // registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    //这里利用回调来给RecyclerView设置点击事件
                    mOnItemClickListener.onItemClick(view, talkBeen);

                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mTalkBeens == null) {
            return 0;
        }
        return mTalkBeens.size();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setTalkBeens(List<TalkBeen> mUserBeens) {
        this.mTalkBeens = mUserBeens;
        // Redraws all rows because the whole list may have changed.
        notifyDataSetChanged();
    }


    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_talk_date;
        private TextView tv_talk_num;

        public MyHolder(View view) {
            super(view);
            tv_talk_date = view.findViewById(R.id.tv_talk_date);
            tv_talk_num = view.findViewById(R.id.tv_talk_num);
        }
    }
}
