package com.talneren.dingdang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talneren.dingdang.R;

/**
 * 居中的提示弹窗：标题、内容、取消和确定按钮（同 RepeatCreateDialog）。
 * 确定按钮把被点击的 tv_confirm 交给监听；没有监听时关闭弹窗。
 */
public class UsualConfirmDialog extends Dialog {

    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private String mTitle;
    private CharSequence mContent;
    private String mConfirm;
    private boolean mShowCancel;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public UsualConfirmDialog(Context context, int theme_dialog, int title, CharSequence content, int confirm, boolean showCancel) {
        super(context, theme_dialog);
        this.mContext = context;
        this.mTitle = context.getString(title);
        this.mContent = content;
        this.mConfirm = context.getString(confirm);
        this.mShowCancel = showCancel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_usual_confirm, null);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        TextView tv_cancle = contentView.findViewById(R.id.tv_cancle);
        tv_title.setText(mTitle);
        tv_content.setText(mContent);
        tv_content.setVisibility(TextUtils.isEmpty(mContent) ? View.GONE : View.VISIBLE);
        tv_confirm.setText(mConfirm);
        tv_cancle.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view);
                } else {
                    dismiss();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(contentView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    public interface OnItemClickListener {
        void onItemClick(View view);
    }
}
