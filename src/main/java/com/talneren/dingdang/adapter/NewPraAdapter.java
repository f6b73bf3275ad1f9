/*
 * Shows practice cards, each with a name, an abstract, a second aligned text taken from the item's
 * maxLenStr and a background image loaded by Glide. Items arrive through setPraceBeens, which
 * replaces the list and redraws. A click anywhere on a row is forwarded to the registered listener
 * with that row's bound position.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.NewPraceBeen;
import com.talneren.dingdang.weight.AlignTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NewPraAdapter extends RecyclerView.Adapter<NewPraAdapter.MyHolder> {
    public Context mContext;
    private List<NewPraceBeen> mPraceBeens = new ArrayList<>();
    /**
     * A public string that this adapter only writes to the debug log; each row's own maxLenStr is
     * what gets displayed.
     */
    public String maxLengthStr = "";

    private OnItemClickListener mOnItemClickListener;

    public NewPraAdapter(Context content){
        this.mContext = content;
    }
    public void setOnClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pra, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        NewPraceBeen newPraceBeen = mPraceBeens.get(position);
        holder.tv_name.setText(newPraceBeen.practice_name);
        holder.tv_abstract.setText(newPraceBeen.practice_abstract);
        Log.d("Jimmy_height","position:" + position + ": 11:"+maxLengthStr);
        Log.d("Jimmy_height","position:" + position + ": 11:"+newPraceBeen.practice_abstract);

        // This second AlignTextView is filled from the item's maxLenStr, not from the adapter-wide
        // maxLengthStr.
        holder.tv_max_l.setText(newPraceBeen.maxLenStr);


        // Glide shows the place_holder image while loading and again if the load fails. An empty
        // or null URL skips Glide and sets that image directly, so a recycled row does not keep
        // the previous card's picture.
        if (!TextUtils.isEmpty(newPraceBeen.practice_background)) {
            Glide.with(mContext).load(newPraceBeen.practice_background).error(R.mipmap.place_holder).placeholder(R.mipmap.place_holder).into(holder.iv_big_image);
        } else {
            holder.iv_big_image.setImageResource(R.mipmap.place_holder);
        }

        // The click reports the position captured at bind time. With no listener set, the click
        // does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mPraceBeens == null ? 0 : mPraceBeens.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_big_image;
        private TextView tv_name;
        private AlignTextView tv_abstract;
        private AlignTextView tv_max_l;

        public MyHolder(View view) {
            super(view);
            iv_big_image = view.findViewById(R.id.iv_big_image);
            tv_name = view.findViewById(R.id.tv_name);
            tv_abstract = view.findViewById(R.id.tv_abstract);
            tv_max_l = view.findViewById(R.id.tv_max_l);

        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * A null list is accepted here; getItemCount then reports zero rows.
     */
    public void setPraceBeens(List<NewPraceBeen> been) {
        mPraceBeens = been;
        notifyDataSetChanged();
    }

}
