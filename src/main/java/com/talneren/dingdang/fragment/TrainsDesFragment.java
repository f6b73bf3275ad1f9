/*
 * Shows a description, the longest of a list of factor strings, and an optional picture whose
 * border is trimmed before display. newInstance reduces the factor list to that one string and
 * stores it in the arguments with the description and image URL. onViewCreated looks up the views,
 * then initData reads the arguments back and fills them. The image is loaded as a bitmap with
 * Glide and cropped through the image view's message queue.
 */
package com.talneren.dingdang.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talneren.dingdang.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public class TrainsDesFragment extends BaseFragment {


    private TextView mTv_des;
    private TextView mTv_max_des;
    private ImageView mIv_pic;

    /**
     * Picks the longest item using a strict comparison, so among items of equal length the first
     * one wins, and an empty list leaves "". Example: ["ab", "cde", "fgh"] gives "cde", because
     * "fgh" is not longer.
     */
    public static TrainsDesFragment newInstance(String des, List<String> factor, String url){
        String maxStr = "";
        for (String item:factor){
            if (item.length() > maxStr.length()){
                maxStr = item;
            }
        }



        final TrainsDesFragment npf = new TrainsDesFragment();
        Bundle args = new Bundle();
        args.putString("des", des);
        args.putString("maxStr", maxStr);
        args.putString("url", url);
        npf.setArguments(args);
        return npf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.train_banner_des,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initData();
    }

    private void initData() {
        String des = getArguments().getString("des");
        String maxStr = getArguments().getString("maxStr");
        String url = getArguments().getString("url");
        mTv_des.setText(des);
        mTv_max_des.setText(maxStr);
        Log.d("Jimmy_width", "url:" + url);
        // An empty or null URL hides the picture instead of leaving an empty slot.
        if (TextUtils.isEmpty(url)){
            mIv_pic.setVisibility(View.GONE);
        }else {
            mIv_pic.setVisibility(View.VISIBLE);

            Glide.with(getContext())
                    .asBitmap()
                    .load(url)
                    .into(new CustomTarget<Bitmap>() {
                        @Override
                        public void onResourceReady( Bitmap bitmap, Transition<? super Bitmap> transition) {
                            // The crop and setImageBitmap are run through post on the image view's
                            // message queue rather than directly inside the Glide callback.
                            mIv_pic.post(new Runnable() {
                                @Override
                                public void run() {
                                    int width = bitmap.getWidth();
                                    int height = bitmap.getHeight();
                                    // trim a border of x6 on every side
                                    int widthRect = mIv_pic.getResources().getDimensionPixelOffset(R.dimen.x6);
                                    // Example: a 200×120 bitmap with x6 resolving to 6 px becomes
                                    // the 188×108 region starting at (6, 6). createBitmap requires
                                    // a width and height above zero, so each side of the source
                                    // must be more than twice the offset.
                                    Bitmap newBitmap = Bitmap.createBitmap(bitmap, widthRect, widthRect, width- widthRect*2, height - widthRect*2);
                                    mIv_pic.setImageBitmap(newBitmap);
                                }
                            });
                        }

                        // Left empty; the view keeps showing the cropped bitmap that was set in
                        // onResourceReady.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }
                    });
        }
        Log.d("Jimmy_des","des:" + des);
        Log.d("Jimmy_des","maxStr:" + maxStr);
    }

    private void initView(View view){
        mTv_des = view.findViewById(R.id.tv_des);
        mTv_max_des = view.findViewById(R.id.tv_max_des);
        mIv_pic = view.findViewById(R.id.iv_pic);
    }
}
