package com.talneren.dingdang.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.util.ScreenUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 底部说明弹窗：标题、可滚动的说明文字和“我知道了”
 */
public class InfoSheetDialog extends BottomSheetDialog {

    private BottomSheetBehavior mDialogBehavior;

    public InfoSheetDialog(Context context, int theme_dialog, int title, int content) {
        super(context, theme_dialog);
        View bottomView = LayoutInflater.from(context).inflate(R.layout.dialog_info_sheet, null);
        setContentView(bottomView);
        mDialogBehavior = BottomSheetBehavior.from((View) bottomView.getParent());
        ((TextView) bottomView.findViewById(R.id.tv_title)).setText(title);
        ((TextView) bottomView.findViewById(R.id.tv_content)).setText(content);
        bottomView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    public void show(Activity activity) {
        mDialogBehavior.setPeekHeight(ScreenUtil.getScreenHeight(activity));
        show();
    }
}
