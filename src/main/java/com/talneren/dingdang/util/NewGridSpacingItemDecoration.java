package com.talneren.dingdang.util;

/**
 * The same even grid spacing as GridSpacingItemDecoration.
 */
public class NewGridSpacingItemDecoration extends GridSpacingItemDecoration {

    public NewGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
