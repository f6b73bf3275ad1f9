/*
 * Shows practice items in a compact item_pra2 row: name, abstract, a success count formatted
 * through a string resource, and a small image that Glide center-crops and rounds. A row click
 * goes to the registered OnItemClickListener with the row's position. The caller replaces the list
 * with setPraceBeens, which rebinds all rows.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.PraceBeen;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class PraAdapter2 extends RecyclerView.Adapter<PraAdapter2.MyHolder> {

    public Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private List<PraceBeen> mPraceBeens = new ArrayList<>();

    public PraAdapter2(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.item_pra2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, final int position) {
        PraceBeen praceBeen = mPraceBeens.get(position);
        // Integer.valueOf turns success_times into the format argument of the success_times string
        // resource, so the count appears inside that localized text.
        String string = mContext.getString(R.string.success_times,Integer.valueOf(praceBeen.success_times));
        holder. tv_time.setText(string);
        holder.tv_name.setText(praceBeen.name);
        holder.tv_abstract.setText(praceBeen.abstractX);
        // The corner radius is the x24 dimension converted to whole pixels, so it scales with the
        // screen density.
        int radius = mContext.getResources().getDimensionPixelOffset(R.dimen.x24);
        RoundedCorners roundedCorners = new RoundedCorners(radius);

        // CenterCrop runs before RoundedCorners, so the corners are cut from the image that was
        // already cropped to the view's size.
        RequestOptions options = new RequestOptions().transforms(new CenterCrop(), roundedCorners);
        // With no small_image, the placeholder resource itself is loaded through the same options,
        // so it gets the same crop and corners as real images.
        if(TextUtils.isEmpty(praceBeen.small_image)){
            Glide.with(mContext).load(R.mipmap.small_placeholder).apply(options).into(holder.iv_pic);
        }else{
            Glide.with(mContext).load(praceBeen.small_image).placeholder(R.mipmap.small_placeholder).apply(options).into(holder.iv_pic);
        }

        // Rebuilt on every bind with that bind's position. It does nothing until
        // setOnClickListener has been called.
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
        private TextView tv_name,tv_abstract,tv_time;
        private ImageView iv_pic;

        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_name =  itemView.findViewById(R.id.tv_name);
            tv_abstract =  itemView.findViewById(R.id.tv_abstract);
            iv_pic =  itemView.findViewById(R.id.iv_pic);
            tv_time =  itemView.findViewById(R.id.tv_time);


        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
