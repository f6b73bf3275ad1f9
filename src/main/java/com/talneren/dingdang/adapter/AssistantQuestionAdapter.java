/*
 * Lists reply options by name in a RecyclerView; it is used as the nested list inside the
 * assistant header. A tapped option is reported, with its position, to an optional
 * OnItemClickListener, and setQuestions replaces the list and redraws every row.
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
import com.talneren.dingdang.been.ReplyBeen;

import java.util.ArrayList;
import java.util.List;

public class AssistantQuestionAdapter extends RecyclerView.Adapter<AssistantQuestionAdapter.MyHolder> {
    public Context mContext;
    private List<ReplyBeen> mQuestions = new ArrayList<ReplyBeen>();

    public AssistantQuestionAdapter(Context context) {
        mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_questions, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final ReplyBeen replyBeen = mQuestions.get(position);
        holder.tv_question.setText(replyBeen.name);
        // The listener captures this bind's position and entry; nothing is called while no
        // listener is registered.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position,replyBeen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list directly, so setQuestions needs a non-null list.
        return mQuestions.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        TextView tv_question;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_question = itemView.findViewById(R.id.tv_question);
        }
    }

    /**
     * Keeps the caller's list itself and calls notifyDataSetChanged so every row is bound again.
     */
    public void setQuestions(List<ReplyBeen> questions) {
        this.mQuestions = questions;
        notifyDataSetChanged();
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        /**
         * Receives the tapped row view, its position at bind time and the option bound there.
         */
        void onItemClick(View view, int position,ReplyBeen replyBeen);
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
