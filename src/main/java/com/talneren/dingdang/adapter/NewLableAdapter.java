/*
 * Shows a list of label chips in which the last entry acts as an add button and the others toggle
 * in and out of a selection list. The label list comes from setLabels, and the selection from
 * setSelectLables or addSelectedLabels. onBindViewHolder styles each chip by whether its text is
 * in the selection. A click on a chip edits that list, notifies the item listener and redraws
 * everything.
 */
package com.talneren.dingdang.adapter;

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

import java.util.ArrayList;
import java.util.List;

public class NewLableAdapter extends RecyclerView.Adapter<NewLableAdapter.MyHolder> {
    private List<String> mLabels = new ArrayList<>();

    public void setOnAddListener(OnAddListener onAddListener) {
        mOnAddListener = onAddListener;
    }

    private OnAddListener mOnAddListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnItemClickListener = onClickListener;
    }
    private OnItemClickListener mOnItemClickListener;
    public Context mContext;

    public NewLableAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_labes,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        String lable = mLabels.get(position);
        holder.tv_hobby.setText(lable);
        // The last position is always the add chip, drawn unselected with the add icon, whatever
        // its text or selection state.
        if (position == mLabels.size() - 1) {//设置更多标签
            holder.iv_add.setVisibility(View.VISIBLE);
            holder.ll_lable.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lable_no_select_bg));
            holder.tv_hobby.setTextColor(Color.parseColor("#86909C"));
        } else {
            holder.iv_add.setVisibility(View.GONE);
            // Selection is matched by text, so two chips with equal text highlight together.
            if (mSelectLables.contains(lable)) {
                holder.ll_lable.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lable_select_bg));
                holder.tv_hobby.setTextColor(Color.parseColor("#165DFF"));
            } else {
                holder.ll_lable.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lable_no_select_bg));
                holder.tv_hobby.setTextColor(Color.parseColor("#86909C"));
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add chip only reports the click; it never changes the selection.
                if (position == mLabels.size() - 1) {
                    if (mOnAddListener != null) {
                        mOnAddListener.onAddClick(v,position);
                    }
                } else {
                    if (mSelectLables.contains(lable)) {
                        // remove drops only the first equal entry.
                        mSelectLables.remove(lable);
                    } else {
                        mSelectLables.add(lable);
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v,position);
                    }
                    // Redraws every chip so the styling in onBindViewHolder shows the new
                    // selection.
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list from setLabels counts as empty.
        return mLabels == null ? 0 : mLabels.size();
    }

    public void setLabels(List<String> labels) {
        mLabels = labels;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private LinearLayout ll_lable;
        private ImageView iv_add;
        private TextView tv_hobby;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            ll_lable = itemView.findViewById(R.id.ll_lable);
            iv_add = itemView.findViewById(R.id.iv_add);
            tv_hobby = itemView.findViewById(R.id.tv_hobby);
        }
    }

    /**
     * Holds label texts, not positions. getSelectLables hands out this same list, so edits made by
     * callers change what is shown.
     */
    private List<String> mSelectLables = new ArrayList<>();

    /**
     * Appends without checking for an existing entry, so a duplicate needs two clicks to clear,
     * because each toggle removes one copy.
     */
    public void addSelectedLabels(String lable) {
        mSelectLables.add(lable);
        notifyDataSetChanged();
    }

    public void setSelectLables(List<String> selectLables) {
        mSelectLables = selectLables;
        notifyDataSetChanged();
    }

    public List<String> getSelectLables() {
        return mSelectLables;
    }

    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
    public interface OnAddListener{
        void onAddClick(View view,int position);
    }
}
