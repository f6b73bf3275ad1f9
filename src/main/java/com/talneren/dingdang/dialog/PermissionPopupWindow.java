/*
 * Popup that shows a caller-supplied title and explanation across the full screen width.
 * Everything is set up in the constructor. Because it is focusable, touchable outside and has a
 * background set, a tap outside closes it.
 */
package com.talneren.dingdang.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talneren.dingdang.R;

public class PermissionPopupWindow extends PopupWindow {

    private View contentView;

    public PermissionPopupWindow(Context context, String title, String content) {
        super(context);
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup_permission, null);
        ((TextView)contentView.findViewById(R.id.tv_title)).setText(title);
        ((TextView)contentView.findViewById(R.id.tv_content)).setText(content);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * NO_GRAVITY with offsets 0,0 places the popup at the top-left of the window that holds v; v
     * only supplies that window.
     */
    public void showTop(View v){
        showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
    }

}
