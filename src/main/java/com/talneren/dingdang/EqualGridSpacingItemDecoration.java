/*
 * Sets per-item offsets for a grid RecyclerView from each item's column, the span count and the
 * spacing. With includeEdge, each offset is computed directly from the column. Otherwise, the
 * column offsets and the bottom spacing are kept, and the height of the tallest attached child is
 * measured once, cached in mHeight and given to every item as its minimum height.
 */
package com.talneren.dingdang;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EqualGridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private boolean includeEdge;
    private int mHeight = 0;

    public EqualGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        // Takes the column from the adapter position, so every item is taken to fill exactly one
        // column.
        int column = position % spanCount;
        int itemCount = state.getItemCount();


        if (includeEdge) {
            // Example with spanCount 3 and spacing 30: columns 0, 1 and 2 get right offsets of 10,
            // 20 and 30, and every item gets a bottom offset of 30*2/3 = 20 under integer
            // division; left is not set here.
            outRect.right = (column + 1) * spacing / spanCount;
            outRect.bottom = spacing * 2 / 3; // item bottom
        } else {
            outRect.left = spacing * column / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;

            if (itemCount == 4) {
                if (position != itemCount - 1 && position != itemCount - 2) {
                    outRect.bottom = spacing;
                } else {
                    outRect.bottom = 0;
                }
            } else if (itemCount == 8) {
                if (position != itemCount - 1 && position != itemCount - 2 && position != itemCount - 3 && position != itemCount - 4) {
                    outRect.bottom = spacing;
                } else {
                    outRect.bottom = 0;
                }
            }

            // Measured at most once while it stays nonzero; if no children are laid out yet the
            // result is 0 and the next call measures again.
            if (mHeight == 0) {
                mHeight = getMaxChildHeight(parent);
            }
            view.setMinimumHeight(mHeight);

        }
    }

    /**
     * 获取最大高度
     */
    private int getMaxChildHeight(RecyclerView parent) {
        // Looks only at children currently attached to the RecyclerView, using their laid-out
        // heights.
        int maxHeight = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View childAt = parent.getChildAt(i);
            maxHeight = Math.max(maxHeight, childAt.getHeight());
        }
        return maxHeight;
    }
}
