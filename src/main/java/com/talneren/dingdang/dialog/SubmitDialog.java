package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 确认提交评估
 */
public class SubmitDialog extends UsualConfirmDialog {

    public SubmitDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.submit_title, context.getString(R.string.submit_content), R.string.submit_confirm, true);
    }
}
