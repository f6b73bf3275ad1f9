package com.talneren.dingdang.dialog;

import android.content.Context;
import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.R;

/**
 * 提交前确认正在创建的宝宝档案（DingDangApplication 中的草稿）
 */
public class ConfirmInfoDialog extends UsualConfirmDialog {

    public ConfirmInfoDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.confirm_info_title, context.getString(R.string.confirm_info_content,
                DingDangApplication.name,
                context.getString(DingDangApplication.gender == 2 ? R.string.dlg_girl : R.string.dlg_boy),
                DingDangApplication.birthday,
                DingDangApplication.parent,
                DingDangApplication.cohabitList == null ? "" : TextUtils.join("、", DingDangApplication.cohabitList)),
                R.string.confirm_info_submit, true);
    }
}
