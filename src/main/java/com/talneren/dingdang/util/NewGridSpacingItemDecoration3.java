package com.talneren.dingdang.util;

/**
 * The same even grid spacing as GridSpacingItemDecoration.
 */
public class NewGridSpacingItemDecoration3 extends GridSpacingItemDecoration {

    public NewGridSpacingItemDecoration3(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
