/*
 * Lists ContentBean entries as item_son_des cards showing title, practice tag, practice age and
 * description. The constructor picks a background pair and an accent color from the level id.
 * setDes supplies both the entries and a selection list, which getSelectDes hands back. A tap
 * passes the bind-time position and bean to an optional listener and then rebinds every row, so
 * any changes the listener makes to the beans show at once.
 */
package com.talneren.dingdang.adapter;

import android.annotation.SuppressLint;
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

import java.util.ArrayList;
import java.util.List;

public class LockSonDesAdapter extends RecyclerView.Adapter<LockSonDesAdapter.MyHolder> {

    public Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mSelectDes = new ArrayList<>();
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mDes = new ArrayList<>();
    private boolean selectStatus = false;
    private int mLevel;

    /**
     * Defaults equal the level 1 choice, so any level id other than 2 or 3 ends up with these
     * values.
     */
    private int bg1 = R.drawable.e8f3ff_rec16;
    private int bg2 = R.drawable.bedaff_rec8;
    private String color = "#4080FF";

    public LockSonDesAdapter(Context context, int levelId) {
        this.mContext = context;
        this.mLevel = levelId;
        this.selectStatus = selectStatus;
        // Each of levelId 1, 2 and 3 sets bg1, bg2 and color together; for example, levelId 2
        // selects the f9f6a1_rec16 and ffdf11_rec8 drawables with "#D29600".
        switch (levelId) {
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
        }
    }


    /**
     * Stores the flag and rebinds every card.
     */
    public void setStatus(boolean selectStatus) {
        this.selectStatus = selectStatus;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener {
        //设置每个item的具体事件
        void onItemClick(View view, int position, UnLockDesBeen.TargetDetailBean.ContentBean contentBean);
    }

    //提供给Activity或Fragment的方法
    public void setOnClickListener(final OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }


    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_son_des, parent, false);
        return new MyHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyHolder holder, int position) {
        // position must be within mDes; each bind then resets title color, finish icon and
        // background, so a recycled card starts from the same look.
        final UnLockDesBeen.TargetDetailBean.ContentBean contentBean = mDes.get(position);
        holder.tv_title.setText(contentBean.title);
        holder.tv_title.setTextColor(Color.parseColor("#1D2129"));
        holder.iv_unlock_finish.setVisibility(View.INVISIBLE);
        holder.ll_unlock_des.setBackground(ContextCompat.getDrawable(mContext, R.drawable.f2f3f5_rec10));
        // The three text fields are copied straight from the bean on every bind, so edits to the
        // bean appear after the next rebind.
        holder.tv_tag.setText(contentBean.practice_tag);
        holder.tv_age.setText(contentBean.practice_age);
        holder.tv_description.setText(contentBean.description);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (mOnItemClickListener != null) {
                    // The listener runs before the rebind, so anything it changes is already in
                    // place when rows are redrawn; with no listener the tap still triggers a full
                    // rebind.
                    mOnItemClickListener.onItemClick(v, position, contentBean);
                }
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        if (mDes == null) {
            return 0;
        }
        return mDes.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setDes(List<UnLockDesBeen.TargetDetailBean.ContentBean> des, List<UnLockDesBeen.TargetDetailBean.ContentBean> selectDes) {
        this.mDes = des;
        // Both lists are kept by reference, so getSelectDes returns the very list the caller
        // passed in here.
        this.mSelectDes = selectDes;
        notifyDataSetChanged();
    }

    public List<UnLockDesBeen.TargetDetailBean.ContentBean> getSelectDes() {
        return mSelectDes;
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private LinearLayout ll_unlock_des;
        TextView tv_tag;
        TextView tv_age;
        TextView tv_description;
        private ImageView iv_unlock_finish;

        public MyHolder(View view) {
            super(view);
            tv_title = view.findViewById(R.id.tv_title);
            ll_unlock_des = view.findViewById(R.id.ll_unlock_des);
            tv_tag = view.findViewById(R.id.tv_tag);
            tv_age = view.findViewById(R.id.tv_age);
            tv_description = view.findViewById(R.id.tv_description);
            iv_unlock_finish = view.findViewById(R.id.iv_unlock_finish);


        }
    }
}
