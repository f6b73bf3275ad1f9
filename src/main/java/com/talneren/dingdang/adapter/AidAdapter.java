/*
 * Binds a list of aid items to item_aid rows, showing name, description and an icon that Glide
 * loads from the item's URL or a placeholder when the URL is empty. Row taps are passed, with
 * position and item, to an optional listener. The whole list is replaced through setAidBeens,
 * which redraws every row.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.AidDetailBeen;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class AidAdapter extends RecyclerView.Adapter<AidAdapter.MyHolder> {

    public Context mContext;

    //item的选择模式
    private boolean isShowSelect = false;

    public AidAdapter(Context context){
        mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_aid,parent,false);
        return new MyHolder(view);
    }

    /**
     * Starts empty, so getItemCount returns 0 until setAidBeens is called; the setter keeps the
     * caller's list reference itself, and null also gives a count of 0.
     */
    private List<AidDetailBeen> mAidBeens = new ArrayList<>();

    @Override
    public void onBindViewHolder(final MyHolder holder, final int position) {
        final AidDetailBeen aidDetailBeen = mAidBeens.get(position);
        holder.tv_name.setText(aidDetailBeen.name);
        holder.tv_des.setText(aidDetailBeen.description);
        //图片
        if (!TextUtils.isEmpty(aidDetailBeen.iconUrl)){
            Glide.with(mContext).load(aidDetailBeen.iconUrl).into(holder.iv_bg);
        }else {//占位图
            // Setting the placeholder explicitly matters because holders are recycled; without it
            // a reused row would keep the icon of an earlier item.
            holder.iv_bg.setImageResource(R.mipmap.aid_place_holder);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored; the position passed is the one captured
                // when this row was bound.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(v,position, aidDetailBeen);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAidBeens==null?0:mAidBeens.size();
    }

    public void setAidBeens(List<AidDetailBeen> aidBeens){
        // Stores the reference, so later changes to the caller's list show only after another
        // notify.
        mAidBeens = aidBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{

        private ImageView iv_bg;
        private ImageView iv_pdf;
        private ImageView iv_select;
        private LinearLayout ll_select;
        private TextView tv_name;
        private TextView tv_des;

        public MyHolder(View view){
            super(view);
            iv_bg = view.findViewById(R.id.iv_bg);
            iv_pdf = view.findViewById(R.id.iv_pdf);
            iv_select = view.findViewById(R.id.iv_select);
            tv_name = view.findViewById(R.id.tv_name);
            tv_des = view.findViewById(R.id.tv_des);
            ll_select = view.findViewById(R.id.ll_select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view,int position, AidDetailBeen aidBeen);
    }
}
