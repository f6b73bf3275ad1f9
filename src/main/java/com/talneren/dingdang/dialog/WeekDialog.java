package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 每周任务说明
 */
public class WeekDialog extends UsualConfirmDialog {

    public WeekDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.week_title, context.getString(R.string.week_content), R.string.dlg_know, false);
    }
}
