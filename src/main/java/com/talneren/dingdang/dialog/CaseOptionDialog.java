package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 报告中个案标签的说明
 */
public class CaseOptionDialog extends InfoSheetDialog {

    public CaseOptionDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.case_title, R.string.case_content);
    }
}
