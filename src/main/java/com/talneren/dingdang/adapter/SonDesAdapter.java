/*
 * Shows a list of description cards that the user can select and deselect, styled with a colour
 * scheme chosen by level. setDes supplies both the rows and the selection list. The adapter
 * changes that selection list in place on each tap and hands it back through getSelectDes. The
 * caller decides when the selection is full and reports it through setStatus. While that flag is
 * true, unselected cards are drawn grey and cannot be added.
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
import com.talneren.dingdang.been.UnLockDesBeen;
import com.talneren.dingdang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SonDesAdapter extends RecyclerView.Adapter<SonDesAdapter.MyHolder> {

    public Context mContext;//上下文对象

    /**
     * Set once in the constructor and used only to pick bg1, bg2 and color.
     */
    private int mLevel;
    /**
     * Selected rows; replaced by the list given to setDes and then edited directly by taps, so the
     * caller's list sees every change.
     */
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mSelectDes = new ArrayList<>();
    /**
     * Card background drawable for a selected row.
     */
    private final int bg1;
    /**
     * Tag and age pill background drawable for a selected row.
     */
    private final int bg2;
    /**
     * Tag and age text colour for a selected row, parsed with Color.parseColor at bind time.
     */
    private final String color;
    /**
     * True means the selection is full: unselected rows render grey and taps on them only show a
     * toast.
     */
    private boolean selectStatus = false;

    public SonDesAdapter(Context context, int level, boolean selectStatus) {
        this.mContext = context;
        this.mLevel = level;
        this.selectStatus = selectStatus;
        // Level 1 and any unknown level share one scheme; e.g. level 2 gives f9f6a1_rec16,
        // ffdf11_rec8 and #D29600, while level 7 falls to default and matches level 1.
        switch (mLevel) {
            case 1:
                bg1 = R.drawable.e8f3ff_rec16;
                bg2 = R.drawable.bedaff_rec8;
                color = "#4080FF";
                break;
            case 2:
                bg1 = R.drawable.f9f6a1_rec16;
                bg2 = R.drawable.ffdf11_rec8;
                color = "#D29600";
                break;
            case 3:
                bg1 = R.drawable.ffece8_rec16;
                bg2 = R.drawable.fdcdc5_rec8;
                color = "#F53F3F";
                break;
            default:
                bg1 = R.drawable.e8f3ff_rec16;
                bg2 = R.drawable.bedaff_rec8;
                color = "#4080FF";
                break;
        }
    }

    /**
     * Called by the owner when the selection reaches or leaves its limit; every row is rebound,
     * because any unselected row may change its look.
     */
    public void setStatus(boolean status) {
        this.selectStatus = status;
        notifyDataSetChanged();
    }

    /**
     * Rows to show; getItemCount treats null as empty.
     */
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mDes = new ArrayList<>();

    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * bean is the tapped row; this is called after the selection list has been updated, and
         * also when an add was refused.
         */
        void onItemClick(View view, int position, UnLockDesBeen.TargetDetailBean.ContentBean bean);
    }

    private OnItemClickListener mOnItemClickListener;

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_son_des, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        // Title colour, check icon and card background are reset first, because a recycled holder
        // keeps the look of the row it showed before.
        final UnLockDesBeen.TargetDetailBean.ContentBean contentBean = mDes.get(position);
        holder.tv_title.setText(contentBean.title);
        holder.tv_title.setTextColor(Color.parseColor("#1D2129"));
        holder.iv_unlock_finish.setVisibility(View.INVISIBLE);
        holder.ll_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec10));
        holder.tv_tag.setText(contentBean.practice_tag);
        holder.tv_age.setText(contentBean.practice_age);
        holder.tv_description.setText(contentBean.description);
        // contains relies on ContentBean equality, so the selection list must hold the same bean
        // objects as mDes or ones that compare equal.
        if (mSelectDes.contains(contentBean)) {
            holder.ll_unlock_des.setBackground(ContextCompat.getDrawable(mContext, bg1));
            holder.tv_tag.setBackground(ContextCompat.getDrawable(mContext, bg2));
            holder.tv_age.setBackground(ContextCompat.getDrawable(mContext, bg2));
            holder.tv_tag.setTextColor(Color.parseColor(color));
            holder.tv_age.setTextColor(Color.parseColor(color));
            holder.tv_description.setTextColor(Color.parseColor("#86909C"));
            holder.iv_unlock_finish.setVisibility(View.VISIBLE);
        } else {
            // In this grey branch the card keeps the rec10 background and the icon stays INVISIBLE
            // from the reset above.
            if (selectStatus) {
                //选满了就变成灰色
                holder.tv_tag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.e5e6e8_rec8));
                holder.tv_age.setBackground(ContextCompat.getDrawable(mContext, R.drawable.e5e6e8_rec8));
                holder.tv_tag.setTextColor(Color.parseColor("#C9CDD4"));
                holder.tv_age.setTextColor(Color.parseColor("#C9CDD4"));
                holder.tv_description.setTextColor(Color.parseColor("#C9CDD4"));
                holder.tv_title.setTextColor(Color.parseColor("#C9CDD4"));
            } else {
                holder.ll_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec16));
                holder.tv_tag.setBackground(ContextCompat.getDrawable(mContext, R.drawable.e5e6e8_rec8));
                holder.tv_age.setBackground(ContextCompat.getDrawable(mContext, R.drawable.e5e6e8_rec8));
                holder.tv_tag.setTextColor(Color.parseColor("#86909C"));
                holder.tv_age.setTextColor(Color.parseColor("#86909C"));
                holder.tv_description.setTextColor(Color.parseColor("#86909C"));
                holder.tv_title.setTextColor(Color.parseColor("#1D2129"));
                // GONE here also removes the icon's space, unlike the INVISIBLE reset that the
                // grey branch keeps.
                holder.iv_unlock_finish.setVisibility(View.GONE);
            }
        }
        // A new listener is set on every bind; position and contentBean are captured from this
        // bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap toggles the row: a selected row is removed, and an unselected one is added
                // unless selectStatus says the limit is reached, in which case the limit_upper
                // toast appears and the list is unchanged.
                if (mSelectDes.contains(contentBean)) {
                    mSelectDes.remove(contentBean);
                } else {
                    if (selectStatus) {
                        ToastUtil.showCenterToast(mContext, mContext.getString(R.string.limit_upper));
                    } else {
                        mSelectDes.add(contentBean);
                    }
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position, contentBean);
                }
                // The listener runs first, so a setStatus call made inside it is already in effect
                // when every row rebinds here.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDes == null ? 0 : mDes.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private LinearLayout ll_unlock_des;
        TextView tv_tag, tv_age, tv_description;
        private ImageView iv_unlock_finish;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            this.tv_title = itemView.findViewById(R.id.tv_title);
            this.ll_unlock_des = itemView.findViewById(R.id.ll_unlock_des);
            this.tv_tag = itemView.findViewById(R.id.tv_tag);
            this.tv_age = itemView.findViewById(R.id.tv_age);
            this.tv_description = itemView.findViewById(R.id.tv_description);
            this.iv_unlock_finish = itemView.findViewById(R.id.iv_unlock_finish);
        }
    }

    /**
     * Both lists are kept by reference, not copied; selectDes must be mutable, because taps add to
     * it and remove from it.
     */
    public void setDes(List<UnLockDesBeen.TargetDetailBean.ContentBean> des, List<UnLockDesBeen.TargetDetailBean.ContentBean> selectDes) {
        this.mDes = des;
        this.mSelectDes = selectDes;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list that taps change, not a snapshot.
     */
    public List<UnLockDesBeen.TargetDetailBean.ContentBean> getSelectDes() {
        return mSelectDes;
    }
}
