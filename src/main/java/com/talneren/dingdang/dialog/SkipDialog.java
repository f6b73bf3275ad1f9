package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 评估中的提示，内容由调用方给出
 */
public class SkipDialog extends UsualConfirmDialog {

    public SkipDialog(Context context, int theme_dialog, String msg) {
        super(context, theme_dialog, R.string.dlg_tip, msg, R.string.dlg_confirm, true);
    }
}
