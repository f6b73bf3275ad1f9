package com.talneren.dingdang.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A gap of the given size between the rows of a vertical list, none after the last.
 */
public class NewSpacesItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public NewSpacesItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.bottom = position == state.getItemCount() - 1 ? 0 : space;
    }
}
