/*
 * Tracks open slide layouts so they can be closed together; layouts report their own open or
 * closed state through onStateChanged.
 */
package com.talneren.dingdang.util;

import com.talneren.dingdang.weight.SlideLayout;

import java.util.ArrayList;
import java.util.List;

public class SlideHelper {

    private final List<SlideLayout> mSlides = new ArrayList<>();

    public void onStateChanged(SlideLayout slide, boolean open) {
        if (open) {
            mSlides.add(slide);
        } else {
            mSlides.remove(slide);
        }
    }

    public void closeAll() {
        // Each closed entry is removed and the index stepped back so the element shifted into this
        // slot is not skipped; null entries are passed over and kept.
        for (int i = 0; i < mSlides.size(); i++) {
            SlideLayout slide = mSlides.get(i);
            if (slide != null) {
                slide.close();
                mSlides.remove(slide);
                i--;
            }
        }
    }

    public boolean closeAll(SlideLayout layout) {
        if (mSlides.size() <= 0) return false;
        boolean closed = false;
        for (int i = 0; i < mSlides.size(); i++) {
            SlideLayout slide = mSlides.get(i);
            // The given layout stays open and listed; the result is true only if some other layout
            // was closed.
            if (slide == null || slide == layout) continue;
            slide.close();
            mSlides.remove(slide);
            i--;

            closed = true;
        }
        return closed;
    }

}
