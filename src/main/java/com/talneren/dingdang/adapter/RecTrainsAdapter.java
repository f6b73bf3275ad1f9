/*
 * Lists training items with name, abstract and thumbnail, loading the thumbnail with Glide.
 * setPraceBeens replaces the list and redraws all rows. onBindViewHolder fills the text, picks the
 * image source, and forwards row clicks to the optional listener with the position only, not the
 * item.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.PraceBeen;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class RecTrainsAdapter extends RecyclerView.Adapter<RecTrainsAdapter.MyHolder> {

    public Context mContext;
    /**
     * Starts empty so getItemCount returns 0 until setPraceBeens is called; a null list later is
     * also treated as empty.
     */
    private List<PraceBeen> mPraceBeens = new ArrayList<>();

    public RecTrainsAdapter(Context context) {
        this.mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_rec_trians, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        PraceBeen praceBeen = mPraceBeens.get(position);
        String success_times = mContext.getString(R.string.success_times, praceBeen.success_times);
        holder.tv_name.setText(praceBeen.name);
        holder.tv_abstract.setText(praceBeen.abstractX);
        // With a non-empty image URL, Glide shows the placeholder while loading; otherwise the
        // placeholder itself is loaded as the image, which also replaces any picture a reused
        // holder still shows.
        if (!TextUtils.isEmpty(praceBeen.small_image)) {
            Glide.with(mContext)
                    .load(praceBeen.small_image)
                    .placeholder(R.mipmap.small_placeholder2)
                    .into(holder.iv_pic);
        } else {
            Glide.with(mContext)
                    .load(R.mipmap.small_placeholder2)
                    .into(holder.iv_pic);
        }

        // The listener receives the position captured at bind time; callers look up the item
        // themselves.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(view, position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // Null-safe count, so passing null to setPraceBeens empties the list instead of failing.
        return mPraceBeens == null ? 0 : mPraceBeens.size();
    }

    public void setPraceBeens(List<PraceBeen> praceBeens) {
        this.mPraceBeens = praceBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder{
        private TextView tv_name;
        private TextView tv_abstract;
        /**
         * ImageFilterView is a ConstraintLayout ImageView subclass, so Glide can load into it like
         * any ImageView.
         */
        private ImageFilterView iv_pic;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            tv_abstract = itemView.findViewById(R.id.tv_abstract);
            iv_pic = itemView.findViewById(R.id.iv_pic);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
