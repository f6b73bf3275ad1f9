package com.talneren.dingdang.dialog;

import android.content.Context;

import com.talneren.dingdang.R;

/**
 * 会员服务协议
 */
public class AgrementDialog extends InfoSheetDialog {

    public AgrementDialog(Context context, int theme_dialog) {
        super(context, theme_dialog, R.string.member_agreement_title, R.string.member_agreement_content);
    }
}
