package com.talneren.dingdang.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.VersionBeen;

/**
 * 新版本提示：显示版本号和更新内容，立即更新时把下载地址交给监听
 */
public class UpdateDialog extends Dialog {

    private Context mContext;
    private VersionBeen mVersionBeen;
    private OnItemClickListener mOnItemClickListener;

    public void setOnClickListener(OnItemClickListener onClickListener) {
        this.mOnItemClickListener = onClickListener;
    }

    public UpdateDialog(Context context, VersionBeen versionBeen) {
        super(context, R.style.MyUsualDialog2);
        this.mContext = context;
        this.mVersionBeen = versionBeen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_usual_confirm, null);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        TextView tv_confirm = contentView.findViewById(R.id.tv_confirm);
        TextView tv_cancle = contentView.findViewById(R.id.tv_cancle);
        tv_title.setText(mContext.getString(R.string.update_title, mVersionBeen.version_name));
        tv_content.setText(mVersionBeen.content);
        tv_confirm.setText(R.string.update_now);
        tv_cancle.setText(R.string.update_later);
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, mVersionBeen.url);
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
        void onItemClick(View view, String url);
    }
}
