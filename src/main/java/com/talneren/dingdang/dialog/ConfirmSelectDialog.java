package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 确认选择的训练目标
 */
public class ConfirmSelectDialog extends UsualConfirmDialog {

    public ConfirmSelectDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.confirm_select_title, context.getString(R.string.confirm_select_content), R.string.dlg_confirm, true);
    }
}
