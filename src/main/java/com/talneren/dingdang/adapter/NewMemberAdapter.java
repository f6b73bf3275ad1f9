/*
 * Lists membership plans as selectable cards and tracks a single chosen one. The constructor seeds
 * three built-in plans, which setMemberBeenList can replace. onBindViewHolder draws the price, the
 * optional original price and the discount, and highlights the card at mSelectPosition. A click
 * moves the selection, reports the plan to the listener and redraws all cards.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.MemberBeen;

import java.util.ArrayList;
import java.util.List;

public class NewMemberAdapter extends RecyclerView.Adapter<NewMemberAdapter.MyHolder>{
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        mOnItemClickListener = onClickListener;
    }

    public Context mContext;
    /**
     * Defaults to 0, so the first card is highlighted before any click.
     */
    private int mSelectPosition = 0;

    public NewMemberAdapter(Context context) {
        mContext = context;
        // Seeded here so the list has three plans even if setMemberBeenList is never called.
        mMemberBeenList.add(new MemberBeen(1,"季卡",1199,"",""));
        mMemberBeenList.add(new MemberBeen(2,"半年卡",1899,"7.9折","原价¥2398"));
        mMemberBeenList.add(new MemberBeen(3,"年卡",2999,"6.3折","原价¥4796"));
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_new_member2,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        MemberBeen memberBeen = mMemberBeenList.get(position);
        holder.tv_title.setText(memberBeen.name);
        holder.tv_price.setText("¥" + memberBeen.price);
        // INVISIBLE rather than GONE keeps the card layout the same whether or not an original
        // price exists.
        if(TextUtils.isEmpty(memberBeen.original_price)){
            holder.tv_ori_price.setVisibility(View.INVISIBLE);
        }else {
            holder.tv_ori_price.setVisibility(View.VISIBLE);
            holder.tv_ori_price.setText(memberBeen.original_price);
            // ORs in the strike-through flag, keeping the paint's other flags.
            holder.tv_ori_price.getPaint().setFlags(holder.tv_ori_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//横线
        }
        if(TextUtils.isEmpty(memberBeen.discount)){
            holder.tv_discount.setVisibility(View.INVISIBLE);
        }else {
            holder.tv_discount.setVisibility(View.VISIBLE);
            holder.tv_discount.setText(memberBeen.discount);
        }

        // One card at most gets the selected backgrounds. After a click on position 2, for
        // example, positions 0 and 1 are redrawn with the unselected ones.
        if(position == mSelectPosition){
            holder.ll_root.setBackground(ContextCompat.getDrawable(mContext,R.drawable.blue_s_line16));
            holder.tv_discount.setBackground(ContextCompat.getDrawable(mContext,R.drawable.member_s));
        }else {
            holder.ll_root.setBackground(ContextCompat.getDrawable(mContext,R.drawable.e5e6e8_line16_bg));
            holder.tv_discount.setBackground(ContextCompat.getDrawable(mContext,R.drawable.member_u));
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the listener runs and followed by a full redraw, so the previously
                // selected card loses its highlight.
                mSelectPosition = position;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,position,memberBeen);
                }
                notifyDataSetChanged();
            }
        });


    }

    @Override
    public int getItemCount() {
        return mMemberBeenList == null ? 0 : mMemberBeenList.size();
    }


    public class MyHolder extends RecyclerView.ViewHolder{
        TextView tv_ori_price;
        private TextView tv_title;
        private TextView tv_price;
        private TextView tv_discount;
        private LinearLayout ll_root;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_discount = itemView.findViewById(R.id.tv_discount);
            ll_root = itemView.findViewById(R.id.ll_root);
            tv_ori_price = itemView.findViewById(R.id.tv_ori_price);
        }
    }

    private List<MemberBeen> mMemberBeenList = new ArrayList<>();

    /**
     * Does not reset mSelectPosition; if that index is past the end of the new list, no card is
     * highlighted.
     */
    public void setMemberBeenList(List<MemberBeen> memberBeens) {
        mMemberBeenList = memberBeens;
        notifyDataSetChanged();
    }


    public interface OnItemClickListener{
        void onItemClick(View view,int position,MemberBeen memberBeen);
    }
}
