/*
 * Lists banner entries, each showing its description, an optional picture loaded with Glide and
 * trimmed at the edges, and a spacer hidden after the last row. setTrainBannerData stores the list
 * and finds the longest description before notifying, so every row binds that same text into
 * tv_max_des. The picture URL is kept as the ImageView tag, so a bitmap that arrives late is
 * dropped if the holder has since been bound to another picture.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.TrainBannerData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;

public class TrainBannerAdapter extends RecyclerView.Adapter<TrainBannerAdapter.MyHolder>{

    public Context mContext;
    private List<TrainBannerData> mTrainBannerData=new ArrayList<>();
    /**
     * Longest description in the current list, recomputed by each setTrainBannerData; stays empty
     * before data arrives or for an empty list.
     */
    private String maxStr="";
    public TrainBannerAdapter(Context context) {
        this.mContext=context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyHolder(LayoutInflater.from(mContext).inflate(R.layout.train_banner_des,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder holder, int position) {
        TrainBannerData data = mTrainBannerData.get(position);
        holder.tv_des.setText(data.des);
        holder.tv_max_des.setText(maxStr);
        Log.d("Dev_maxStr","maxStr:"+maxStr);
        String pic = data.pic;
        // The tag is set before loading starts so the async callback can compare it with its own
        // URL.
        holder.iv_pic.setTag(pic);
        // A null or empty URL hides the picture and starts no load; whatever bitmap the recycled
        // view held stays set on the hidden view.
        if (TextUtils.isEmpty(pic)){
            holder.iv_pic.setVisibility(View.GONE);
        }else {
            holder.iv_pic.setVisibility(View.VISIBLE);
            // asBitmap with a CustomTarget hands over the raw Bitmap so it can be cropped before
            // display, instead of Glide setting it on the view directly.
            Glide.with(mContext).asBitmap()
                    .load(pic)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Queues the crop and display to run later on the view's thread.
                            holder.iv_pic.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Drops the bitmap if the holder was rebound to a different
                                    // URL during loading, so a recycled row never shows an earlier
                                    // entry's picture.
                                    if (!pic.equals(holder.iv_pic.getTag())) {
                                        return;
                                    }
                                    int width = resource.getWidth();
                                    int height = resource.getHeight();
                                    // offset is the x6 dimension in pixels. With a 200x120 bitmap
                                    // and offset 6, the crop starts at (6,6) and is 188x108. Width
                                    // and height must exceed twice offset, or createBitmap throws.
                                    int offset=mContext.getResources().getDimensionPixelOffset(R.dimen.x6);
                                    // 裁掉图片四周 offset 宽度的边缘
                                    Bitmap croppedBitmap = Bitmap.createBitmap(resource, offset, offset, width - offset*2, height - offset*2);
                                    // 设置显示裁剪后的图片
                                    holder.iv_pic.setImageBitmap(croppedBitmap);
                                }
                            });
                        }

                        // Nothing is done when Glide clears the load; the view keeps the last
                        // cropped bitmap.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });

        }
        // Only the final row hides view_blank, so spacing appears between rows but not after the
        // last; a one-item list shows no spacer.
        if (position==mTrainBannerData.size()-1){
            holder.view_blank.setVisibility(View.GONE);
        }else {
            holder.view_blank.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mTrainBannerData==null?0:mTrainBannerData.size();
    }

    public void setTrainBannerData(List<TrainBannerData> trainBannerData){
        mTrainBannerData=trainBannerData;
        maxStr="";
        // Strict greater-than keeps the first of equal-length descriptions; the list and every des
        // must be non-null here.
        for (TrainBannerData data:mTrainBannerData){
            if (data.des.length()>maxStr.length()){
                maxStr=data.des;
            }
        }
        notifyDataSetChanged();
    }



    public class MyHolder extends RecyclerView.ViewHolder{
        TextView tv_des;
        ImageView iv_pic;
        View view_blank;
        TextView tv_max_des;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            tv_des=itemView.findViewById(R.id.tv_des);
            iv_pic=itemView.findViewById(R.id.iv_pic);
            view_blank=itemView.findViewById(R.id.view_blank);
            tv_max_des=itemView.findViewById(R.id.tv_max_des);
        }
    }
}
