/*
 * Centered, full-width confirmation dialog with a confirm button and a back button. Back dismisses
 * the dialog directly. Confirm only forwards the tapped view to the listener set through
 * setOnClickListener and leaves the dialog open, so the caller must dismiss it if needed. The
 * views are built in onCreate, and the listener is read at tap time, so it can be set any time
 * before the user taps.
 */
package com.talneren.dingdang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talneren.dingdang.R;

public class RepeatCreateDialog extends Dialog {


    private Context         mContext;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public RepeatCreateDialog(Context context, int theme_dialog) {
        super(context, theme_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_repeat_create, null);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        TextView tv_back = contentView.findViewById(R.id.tv_back);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, a confirm tap has no effect at all.
                if(mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(view);
                }
            }
        });
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The parentless inflate drops the layout root's size, so width and height are forced
        // here: MATCH_PARENT spans the screen width and WRAP_CONTENT fits the content.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
