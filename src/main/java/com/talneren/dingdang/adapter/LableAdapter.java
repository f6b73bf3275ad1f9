/*
 * Shows LabelBeen tags as toggleable chips, styled as selected or not by whether each one is in a
 * separate selection list. The first label is an exclusive choice: picking it clears every other
 * selection, and picking any other label drops it. Each tap edits the selection list in place and
 * then rebinds every row, so every chip's style follows the new state. Callers set the labels with
 * setLabelBeens, may seed the selection with setSelectBeens, and read the live result through
 * getSelectBeens.
 */
package com.talneren.dingdang.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.LabelBeen;

import java.util.ArrayList;
import java.util.List;

public class LableAdapter extends RecyclerView.Adapter<LableAdapter.MyHolder> {

    public Context mContext;


    public LableAdapter(Context context) {
        this.mContext = context;
    }

    private List<LabelBeen> mLabelBeens = new ArrayList<>();
    /**
     * Current selection; contains and remove use LabelBeen's equals, and after setSelectBeens this
     * is the caller's own list.
     */
    private List<LabelBeen> mSelecBeens = new ArrayList<>();


    private OnItemClickListener mOnItemClickListener;

    //创建OnItemClickListener接口
    public interface OnItemClickListener {
        //设置每个item的具体事件
        void onItemClick(View view, int position);
    }

    //提供给Activity或Fragment的方法
    public void setOnClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_lable, parent, false);
        return new MyHolder(itemView);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        final LabelBeen labelBeen = mLabelBeens.get(position);
        holder.tv_label.setText(labelBeen.label);
        // Both branches set background and text color because a recycled holder may still carry
        // the other style.
        if (mSelecBeens.contains(labelBeen)) {
            holder.tv_label.setBackground(ContextCompat.getDrawable(mContext, R.drawable.blue_rec_bg12));
            holder.tv_label.setTextColor(Color.WHITE);
        } else {
            holder.tv_label.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec12));
            holder.tv_label.setTextColor(Color.parseColor("#86909C"));
        }
        holder.tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example with labels A, B, C, where A is at position 0: selection {B, C}, tap A
                // gives {A}; tap B then gives {B}, since A is removed first; tapping a chip that
                // is already selected only deselects it.
                if (position == 0) {
                    if (mSelecBeens.contains(labelBeen)) {
                        mSelecBeens.remove(labelBeen);
                    } else {
                        mSelecBeens.clear();
                        mSelecBeens.add(labelBeen);
                    }
                } else {
                    if (mSelecBeens.contains(labelBeen)) {
                        mSelecBeens.remove(labelBeen);
                    } else {
                        LabelBeen labelBeen1 = mLabelBeens.get(0);
                        if (mSelecBeens.contains(labelBeen1)) {
                            mSelecBeens.remove(labelBeen1);
                        }
                        mSelecBeens.add(labelBeen);
                    }
                }
                // Rebinds every row, not just this one, because one tap can change the style of
                // other chips.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mLabelBeens == null) {
            return 0;
        }
        return mLabelBeens.size();
    }


    @SuppressLint("NotifyDataSetChanged")
    public void setLabelBeens(List<LabelBeen> mUserBeens) {
        this.mLabelBeens = mUserBeens;
        notifyDataSetChanged();
    }


    /**
     * Returns the working list itself, so later taps keep changing what the caller holds.
     */
    public List<LabelBeen> getSelectBeens() {
        return mSelecBeens;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setSelectBeens(List<LabelBeen> mUserBeens) {
        // Adopts the caller's list by reference; later taps add to it and remove from it.
        this.mSelecBeens = mUserBeens;
        Log.d("Jimmy_size", "mSelecBeens.size():" + mSelecBeens.size());
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_label;

        public MyHolder(View view) {
            super(view);
            tv_label = view.findViewById(R.id.tv_label);

        }
    }
}
