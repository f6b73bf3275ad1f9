package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 确认退出评估
 */
public class ExitAidDialog extends UsualConfirmDialog {

    public ExitAidDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.exit_aid_title, context.getString(R.string.exit_aid_content), R.string.exit_aid_confirm, true);
    }
}
