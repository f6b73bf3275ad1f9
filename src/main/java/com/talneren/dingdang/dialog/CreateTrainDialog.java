package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 确认创建自定义练习
 */
public class CreateTrainDialog extends UsualConfirmDialog {

    public CreateTrainDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.create_train_title, context.getString(R.string.create_train_content), R.string.create_train_confirm, true);
    }
}
