package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 确认完成练习
 */
public class FinishPraDialog extends UsualConfirmDialog {

    public FinishPraDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.finish_pra_title, context.getString(R.string.finish_pra_content), R.string.dlg_confirm, true);
    }
}
