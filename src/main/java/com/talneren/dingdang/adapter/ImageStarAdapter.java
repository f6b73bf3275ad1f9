/*
 * Feeds a ViewPager three fixed pages, each showing an image taken from a list of drawable ids
 * filled in the constructor. Each page view is inflated, attached to the container and returned as
 * its own key, and it is removed when the pager destroys it.
 */
package com.talneren.dingdang.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.talneren.dingdang.R;

import java.util.ArrayList;
import java.util.List;

public class ImageStarAdapter extends PagerAdapter {

    /**
     * Page count and order come from this list; page 0 shows star01.
     */
    private List<Integer> mStars = new ArrayList<>();
    private Context mContext;

    public ImageStarAdapter(Context context) {
        mContext = context;

        mStars.add(R.mipmap.star01);
        mStars.add(R.mipmap.star02);
        mStars.add(R.mipmap.star03);
    }

    @Override
    public int getCount() {
        Log.d("Jimmy_viewpage","mStars.size():" + mStars.size());
        return mStars.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Attaching here is required, because the pager expects instantiateItem to add the view it
        // returns.
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.item_image_star, container, false);
        container.addView(v);
        ImageView iv_star = v.findViewById(R.id.iv_star);
        iv_star.setImageResource(mStars.get(position));
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public float getPageWidth(int position) {
        Log.d("jimmy_Page", "getCount():" + getCount());
        // Every page takes the same fraction of the pager width, less than the full width, so more
        // than one image can be on screen at once.
        return 0.64139944f;
    }
}
