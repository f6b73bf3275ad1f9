package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 邀请码兑换成功
 */
public class DhSuccessDialog extends UsualConfirmDialog {

    public DhSuccessDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.dh_success_title, context.getString(R.string.dh_success_content), R.string.dlg_know, false);
    }
}
