/*
 * Pages through text descriptions in a ViewPager. Each page shows its own string and also the
 * longest string of the whole list, found once in the constructor. When there is more than one
 * page, each page takes part of the pager width so the next page shows at the edge.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class NewTrainsDetailAdapter extends PagerAdapter {
    private Context mContext;
    private List<String> mDes = new ArrayList<>();
    private String maxStr = "";
    /**
     * Finds the longest string once, for example ["ab","abcd","abc"] gives "abcd". The strict <
     * keeps the first of equal-length strings. The loop iterates des directly, so a non-null list
     * is expected here even though getCount allows null.
     */
    public NewTrainsDetailAdapter(Context context,List<String> des){
        this.mDes = des;
        this.mContext = context;
        for(String item:des){
            if(maxStr.length()<item.length()){
                maxStr = item;
            }

        }
    }
    @Override
    public int getCount() {
        if(mDes == null){
            return 0;
        }
        return mDes.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so identity tells whether a
        // view belongs to a key.
        return view ==object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.train_banner_des,container,false);
        TextView tv_Des =view.findViewById(R.id.tv_des);
        TextView tv_max_des =view.findViewById(R.id.tv_max_des);
        // Every page holds the same longest text in tv_max_des beside its own text in tv_des.
        tv_max_des.setText(maxStr);
        String des = mDes.get(position);
        tv_Des.setText(des);
        Log.d("Jimmy_des","des:"+des);
        // The view must be added to the container here. destroyItem removes the same object later.
        container.addView(view);
        return view;
    }



    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        Log.d("jimmy_Page","getCount():"+getCount());
        if(getCount() == 1){
            return 1f;
        }
        return   0.8440111f ;
    }
}
