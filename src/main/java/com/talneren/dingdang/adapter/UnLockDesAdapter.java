/*
 * Shows content items as tappable rows that the user selects and deselects, drawing each row from
 * whether it is in mSelectDes. setDes supplies the rows; each tap adds or removes the bound item,
 * tells the listener and redraws the whole list; getSelectDes hands the selection back. setStatus
 * switches to a mode where items can only be removed, not added, and unselected rows take a second
 * text colour. The level given to the constructor picks which of six backgrounds marks a selected
 * row.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.UnLockDesBeen;
import com.talneren.dingdang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class UnLockDesAdapter extends RecyclerView.Adapter<UnLockDesAdapter.MyHolder> {

    /**
     * Selected items, matched by equals through contains and remove; setDes does not touch this
     * list, so the selection survives a new row list.
     */
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mSelectDes = new ArrayList<>();

    public Context mContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Set only through setStatus, which redraws every row so the text colour change shows at once.
     */
    private boolean selectStatus = false;

    public void setStatus(boolean b) {
        selectStatus = b;
        notifyDataSetChanged();
    }

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mDes = new ArrayList<>();

    /**
     * Fixed at construction; values 1 to 6 each map to a selected background, while any other
     * value sets no background for a selected row, which then keeps whatever background its reused
     * view last had.
     */
    private int mLevel;

    public UnLockDesAdapter(Context context, int level) {
        this.mContext = context;
        this.mLevel = level;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_unlock_des, parent, false));
    }

    @Override
    public void onBindViewHolder(MyHolder holder, final int position) {
        final UnLockDesBeen.TargetDetailBean.ContentBean contentBean = mDes.get(position);
        holder.tv_unlock_des.setText(contentBean.title);
        // Both branches set text colour, icon visibility and background, because holders are
        // reused and would otherwise show a previous row's state.
        if (mSelectDes.contains(contentBean)) {
            holder.iv_unlock_finish.setVisibility(View.VISIBLE);
            holder.tv_unlock_des.setTextColor(Color.parseColor("#1D2129"));
            switch (mLevel) {
                case 1:
                    holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l1_des_bg));
                    break;
                case 2:
                    holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l2_des_bg));
                    break;
                case 3:
                    holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l3_des_bg));
                    break;
                case 4:
                    holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l4_des_bg));
                    break;
                case 5:
                    holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l5_des_bg));
                    break;
                case 6:
                    holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.l6_des_bg));
                    break;
            }
        } else {
            if(selectStatus){
                holder.tv_unlock_des.setTextColor(Color.parseColor("#C9CDD4"));
            }else{
                holder.tv_unlock_des.setTextColor(Color.parseColor("#1D2129"));
            }
            holder.iv_unlock_finish.setVisibility(View.INVISIBLE);
            holder.tv_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec10));
        }
        // The listener captures this bind's position and contentBean, and the callback below fires
        // even when the toast refuses the add and the selection is unchanged.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectDes.contains(contentBean)) {
                    mSelectDes.remove(contentBean);
                } else {
                    if(selectStatus){
                        ToastUtil.showCenterToast(mContext,mContext.getString(R.string.limit_upper));
                    }else{
                        mSelectDes.add(contentBean);
                    }
                }
                // Called after the selection has changed, so a listener reading getSelectDes sees
                // the new state.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list passed to setDes gives zero rows here.
        if (mDes == null) {
            return 0;
        } else {
            return mDes.size();
        }
    }

    public void setDes(List<UnLockDesBeen.TargetDetailBean.ContentBean> Des) {
        this.mDes = Des;
        notifyDataSetChanged();
    }

    /**
     * Returns the adapter's own list, not a copy, so a caller changing it alters which rows draw
     * as selected on the next redraw.
     */
    public List<UnLockDesBeen.TargetDetailBean.ContentBean> getSelectDes() {
        return mSelectDes;
    }


    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_unlock_des;
        private ImageView iv_unlock_finish;
        private LinearLayout ll_unlock_des;

        public MyHolder(View itemView) {
            super(itemView);
            tv_unlock_des = itemView.findViewById(R.id.tv_unlock_des);
            ll_unlock_des = itemView.findViewById(R.id.ll_unlock_des);
            iv_unlock_finish = itemView.findViewById(R.id.iv_unlock_finish);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
