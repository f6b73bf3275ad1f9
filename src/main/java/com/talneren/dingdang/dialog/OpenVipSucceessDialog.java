/*
 * Shows a bottom-anchored, full-width panel whose finish text and close icon both just dismiss it.
 * All setup happens in onCreate: the layout is inflated, its two click targets are wired to
 * dismiss, and the window then gets its gravity, content, transparent background and size. The
 * context passed in must be an Activity, because onCreate casts it to one to reach its window
 * manager.
 */
package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dingdang.R;

public class OpenVipSucceessDialog extends Dialog {

    private Context mContext;

    /**
     * theme_dialog goes straight to Dialog as the style resource for this window.
     */
    public OpenVipSucceessDialog(Context context, int theme_dialog) {
        super(context, theme_dialog);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView= LayoutInflater.from(mContext).inflate(R.layout.dialog_vip_success,null);
        TextView tv_finish=contentView.findViewById(R.id.tv_finish);
        ImageView iv_close=contentView.findViewById(R.id.iv_close);
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Window window=getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        // The layout was inflated without a parent, so its root size is not applied. Width and
        // height are set on the window attributes instead: MATCH_PARENT spans the screen width and
        // WRAP_CONTENT sizes to the layout.
        WindowManager.LayoutParams layoutParams=window.getAttributes();
        ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();

        layoutParams.width=WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }
}
