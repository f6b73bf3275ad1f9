package com.talneren.dingdang.util;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Guards against double taps: a second click on the same view within one second is ignored.
 */
public class AntiShakeUtils {
    private static final long INTERVAL = 1000;
    private static final Map<View, Long> sLastClicks = new WeakHashMap<>();

    public static boolean isInvalidClick(View view) {
        long now = System.currentTimeMillis();
        Long last = sLastClicks.get(view);
        if (last != null && now - last < INTERVAL) {
            return true;
        }
        sLastClicks.put(view, now);
        return false;
    }
}
