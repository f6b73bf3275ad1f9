/*
 * Shows a fixed question-and-answer list built from string resources in the constructor. No setter
 * exists and the list is private, so the row count is three for the adapter's lifetime. Binding
 * copies each question and answer pair into the row's two text views.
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
import com.talneren.dingdang.been.QuesAnsBeen;

import java.util.ArrayList;
import java.util.List;

public class QuesAnsAdapter extends RecyclerView.Adapter<QuesAnsAdapter.MyHolder> {

    public Context mContext;
    /**
     * Filled only by the constructor below; nothing else in this class changes it.
     */
    private List<QuesAnsBeen> mQuesAnsBeens = new ArrayList<>();

    public QuesAnsAdapter(Context context) {
        this.mContext = context;

        // The order of these three adds is the order the rows appear; the context must be able to
        // resolve these string resources at construction time.
        mQuesAnsBeens.add(new QuesAnsBeen(mContext.getString(R.string.question1), mContext.getString(R.string.question1_ans)));
        mQuesAnsBeens.add(new QuesAnsBeen(mContext.getString(R.string.question2), mContext.getString(R.string.question2_ans)));
        mQuesAnsBeens.add(new QuesAnsBeen(mContext.getString(R.string.question3), mContext.getString(R.string.question3_ans)));

    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_ques_ans, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Rows are plain text with no click handling, so binding is just these two assignments.
        QuesAnsBeen been = mQuesAnsBeens.get(position);
        holder.tv_ques.setText(been.ques);
        holder.tv_ans.setText(been.ans);
    }

    @Override
    public int getItemCount() {
        // Always 3 with the code here, since only the constructor adds items.
        return mQuesAnsBeens.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_ques;
        private TextView tv_ans;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_ques = itemView.findViewById(R.id.tv_ques);
            tv_ans = itemView.findViewById(R.id.tv_ans);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }
}
