/*
 * Shows a list of relation labels as rows that can each be toggled on or off, and keeps the chosen
 * labels in a selection list that is separate from the displayed list. A tap on a row adds or
 * removes its label and reports the whole selection to the registered listener. It then rebinds
 * every row so that the background, text colour and tick icon match the selection. Callers can
 * seed or read the selection with setSelectRelations and getSelectRelations, which hand over the
 * list object itself rather than a copy.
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

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class Family2Adapter extends RecyclerView.Adapter<Family2Adapter.MyHolder> {

    private List<String> mRelations = new ArrayList<>();
    /**
     * Selection is matched by string equality, so two rows with the same label are selected and
     * cleared together.
     */
    private List<String> mSelectRelations = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;

    public Context mContext;

    public Family2Adapter(Context mContext, List<String> mRelations) {
        this.mContext = mContext;
        this.mRelations = mRelations;
    }

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_family2, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, int position) {
        final String relation = mRelations.get(position);
        holder.tv_relation.setText(relation);

        // Both branches set all three views because rows are recycled; without the else branch an
        // unselected row could keep an old highlight.
        if (mSelectRelations.contains(relation)) {
            holder.ll_bg.setBackground(mContext.getResources().getDrawable(R.drawable.input_bg));
            holder.tv_relation.setTextColor(Color.parseColor("#165DFF"));
            holder.iv_select.setImageResource(R.mipmap.select);
        } else {
            holder.ll_bg.setBackground(null);
            holder.tv_relation.setTextColor(Color.parseColor("#86909C"));
            holder.iv_select.setImageResource(R.mipmap.no_select);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap on a selected row removes its label, so this path never adds the
                // same label twice.
                if (mSelectRelations.contains(relation)) {
                    mSelectRelations.remove(relation);
                } else {
                    mSelectRelations.add(relation);
                }

                // The listener runs after the toggle and receives the live selection list, so it
                // sees the new state, and any change it makes to that list also changes this
                // adapter's selection.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, mSelectRelations);
                }

                // Rebinds all rows so that their look follows the updated selection.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mRelations.size();
    }

    /**
     * Keeps the given list itself, so later taps add to it and remove from it directly; it must
     * not be null because binding calls contains on it.
     */
    public void setSelectRelations(List<String> selectRelations) {
        this.mSelectRelations = selectRelations;
        notifyDataSetChanged();
    }

    public List<String> getSelectRelations() {
        return mSelectRelations;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<String> relations);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private LinearLayout ll_bg;
        private ImageView iv_select;
        private TextView tv_relation;

        public MyHolder(View itemView) {
            super(itemView);

            ll_bg = itemView.findViewById(R.id.ll_bg);
            iv_select = itemView.findViewById(R.id.iv_select);
            tv_relation = itemView.findViewById(R.id.tv_relation);

        }
    }


}
