/*
 * Shows answer rows with level, title and description, colors the level text by row position for
 * the first four rows, and gives the row at selectPosition a filled background while other rows
 * get an outlined one. A tap reports the position to the listener and redraws all rows but does
 * not change selectPosition itself. The highlight moves only when setSelectPosition is called, for
 * example from that listener.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.AnswerBeen;

import java.util.ArrayList;
import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.MyHolder> {

    public Context mContext;
    private List<AnswerBeen> mAnswerBeenList = new ArrayList<>();
    /**
     * -1 matches no position, so no row is highlighted until setSelectPosition is called.
     */
    private int selectPosition = -1;

    public AnswerAdapter(Context context){
        mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_answer,parent,false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        AnswerBeen data = mAnswerBeenList.get(position);
        holder.tv_level.setText(data.level);
        holder.tv_title.setText(data.title);
        holder.tv_des.setText(data.des);
        // Positions from 4 up get no setTextColor call here, so their level text keeps whatever
        // color the view already has, including one left by a recycled row.
        switch (position){
            case 0:
                holder.tv_level.setTextColor(Color.parseColor("#4080FF"));
                break;
            case 1:
                holder.tv_level.setTextColor(Color.parseColor("#0FC6C2"));
                break;
            case 2:
                holder.tv_level.setTextColor(Color.parseColor("#FADC19"));
                break;
            case 3:
                holder.tv_level.setTextColor(Color.parseColor("#FF9A2E"));
                break;
        }



        // Both branches set a background so a recycled holder does not keep an earlier highlight.
        if (selectPosition==position){
            holder.ll_root.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec16));
        }else {
            holder.ll_root.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_line16_bg));

        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,position);
                }
                // Redraws after the listener runs; if the listener calls setSelectPosition(2)
                // after a tap on row 2, row 2 is drawn filled and the rest outlined.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from setAnswerBeenList gives 0 rows instead of throwing.
        if (mAnswerBeenList==null){
            return 0;
        }
        return mAnswerBeenList.size();
    }

    public void setAnswerBeenList(List<AnswerBeen> answerBeenList){
        mAnswerBeenList = answerBeenList;
        notifyDataSetChanged();
    }

    public void setSelectPosition(int position){
        selectPosition = position;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private TextView tv_level;
        private TextView tv_title;
        private TextView tv_des;
        private LinearLayout ll_root;

        public MyHolder(View view){
            super(view);
            tv_level = view.findViewById(R.id.tv_level);
            tv_title = view.findViewById(R.id.tv_title);
            tv_des = view.findViewById(R.id.tv_des);
            ll_root = view.findViewById(R.id.ll_root);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position);
    }
}
