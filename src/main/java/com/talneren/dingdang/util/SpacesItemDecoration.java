/*
 * Adds vertical gaps between RecyclerView items: space below every item except the last, and space
 * above the first one only.
 */
package com.talneren.dingdang.util;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {

        // Compares the view's layout position with the item count from state; for example, with 5
        // items only position 4 gets no bottom gap.
        if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1){
            //count - 1 应该为最后一条的下标
            Log.d("Jimmy_recycle", "last");

            //最后一条不要偏移
            outRect.bottom = 0;
        }else{
            Log.d("Jimmy_recycle", "not_last");
            //其余的距底部偏移space
            outRect.bottom = space;
        }
        // Because of the bottom gaps, only the first item needs a top gap, so a single-item list
        // gets space above it and none below.
        if (parent.getChildLayoutPosition(view) == 0) {
            //第一条距顶部偏移space
            outRect.top = space;
        } else {
            outRect.top = 0;
        }
    }
}
