/*
 * Shows practice cards: each PraceBeen becomes an item_pra row with its name, abstract, maxLenStr
 * text and a large image loaded through Glide. A click on a row is forwarded to the registered
 * OnItemClickListener with the row's position. The caller replaces the data with setPraceBeens,
 * and the public maxLengthStr field is only written to the debug log during binding.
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
import com.talneren.dingdang.been.PraceBeen;
import com.talneren.dingdang.weight.AlignTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:练习
 */
public class PraAdapter extends RecyclerView.Adapter<PraAdapter.MyHolder> {

    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * Public and read only by the debug logging in onBindViewHolder.
     */
    public String maxLengthStr = "";
    private List<PraceBeen> mPraceBeens = new ArrayList<>();

    public PraAdapter(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pra, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        PraceBeen praceBeen = mPraceBeens.get(position);
        holder.tv_name.setText(praceBeen.name);
        holder.tv_abstract.setText(praceBeen.abstractX);
        Log.d("Jimmy_height","position:"+position+": 11:"+maxLengthStr);
        Log.d("Jimmy_height","position:"+position+": 11:"+praceBeen.abstractX);
        // tv_max_l is an AlignTextView that is filled from each item's maxLenStr.
        holder.tv_max_l.setText(praceBeen.maxLenStr);
        // An empty or null image shows the placeholder directly without starting a load. Otherwise
        // Glide shows the placeholder while loading and falls back to it if the load fails.
        if(TextUtils.isEmpty(praceBeen.image)){
            holder.iv_big_image.setImageResource(R.mipmap.place_holder);
        }else{
            Glide.with(mContext).load(praceBeen.image).error(R.mipmap.place_holder).placeholder(R.mipmap.place_holder).into(holder.iv_big_image);
        }

        // A new listener is attached on each bind. It captures the position passed to this bind,
        // and that position is what reaches onItemClick. Clicks are ignored while no listener is
        // set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPraceBeens == null ? 0 : mPraceBeens.size();
    }

    /**
     * Stores the list by reference and rebinds every row.
     */
    public void setPraceBeens(List<PraceBeen> praceBeens) {
        mPraceBeens = praceBeens;
        notifyDataSetChanged();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView iv_big_image;
        private TextView tv_name;
        private AlignTextView tv_abstract,tv_max_l;


        public MyHolder(@NonNull View itemView) {
            super(itemView);
            iv_big_image =  itemView.findViewById(R.id.iv_big_image);
            tv_name =  itemView.findViewById(R.id.tv_name);
            tv_abstract =  itemView.findViewById(R.id.tv_abstract);
            tv_max_l =  itemView.findViewById(R.id.tv_max_l);


        }
    }

    /**
     * Receives the clicked row view and the position captured when that row was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
