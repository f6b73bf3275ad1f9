/*
 * Tells whether a view is on screen in full, by comparing its global visible rectangle with the
 * display size and with the view's own size.
 */
package com.talneren.dingdang.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class ViewUtils {

    public static boolean isViewFullyVisible(View view) {
        if (view == null) {
            return false;
        }

        // 获取屏幕的宽度和高度
        WindowManager windowManager = (WindowManager) view.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        // 获取 View 在屏幕上的位置和大小
        Rect visibleRect = new Rect();
        // Staying inside the screen bounds is not enough, because a clipped view also passes that
        // test, so the visible size must equal the full view size. For example, a 200px-wide view
        // clipped to 120px fails.
        view.getGlobalVisibleRect(visibleRect);

        // 检查 View 是否完全显示
        return visibleRect.left >= 0 && visibleRect.right <= screenWidth &&
                visibleRect.top >= 0 && visibleRect.bottom <= screenHeight &&
                visibleRect.width() == view.getWidth() && visibleRect.height() == view.getHeight();
    }
}
