/*
 * Makes a ViewPager whose height follows its content. Each page is measured with unbounded height,
 * and the tallest result becomes an exact height spec. The standard ViewPager measurement then
 * runs with that spec.
 */
package com.talneren.dingdang.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.talneren.dingdang.R;
import com.talneren.dingdang.shape.ShadowLayout;

public class WrapContentHeightViewPager extends ViewPager {

    public WrapContentHeightViewPager(Context context) {
        super(context);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int maxLlChildHeight = 0;
        int maxChildHeight = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // UNSPECIFIED lets the page report its natural height instead of being limited by the
            // pager's incoming height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            // Each page must contain views with ids show_layout and ll_child. If one is missing,
            // findViewById returns null and the next call on it throws.
            ShadowLayout name = child.findViewById(R.id.show_layout);
            name.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int measuredHeight = name.getMeasuredHeight();
            LinearLayout ll_child = child.findViewById(R.id.ll_child);
            name.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int ll_child_h = ll_child.getMeasuredHeight();

            int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.x24);

            Log.d("Pager_height", "h:" + h);
            Log.d("Pager_height", "measuredHeight:" + measuredHeight);
            Log.d("Pager_height", "ll_child_h:" + ll_child_h);
            Log.d("Pager_height", "dimensionPixelOffset:" + dimensionPixelOffset);
            if (ll_child_h > maxLlChildHeight) {
                maxLlChildHeight = ll_child_h;
            }
            // Only this maximum feeds the final spec. For example, pages of 300 and 420 px give
            // 420 px EXACTLY.
            if (h > maxChildHeight) {
                maxChildHeight = h;
            }

        }

        // Size the pager to its tallest page; otherwise keep the given spec.
        if (maxChildHeight != 0)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxChildHeight, MeasureSpec.EXACTLY);

        // This runs last so ViewPager measures its pages and sets its own size with the adjusted
        // spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
