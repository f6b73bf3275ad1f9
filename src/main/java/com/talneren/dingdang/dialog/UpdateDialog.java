package com.talneren.dingdang.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.been.VersionBeen;

/**
 * 新版本提示：显示版本号和更新内容，立即更新时把下载地址交给监听
 */
public class UpdateDialog extends UsualConfirmDialog {

    private VersionBeen mVersionBeen;

    public void setOnClickListener(final OnItemClickListener onClickListener) {
        super.setOnClickListener(new UsualConfirmDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                onClickListener.onItemClick(view, mVersionBeen.url);
            }
        });
    }

    public UpdateDialog(Context context, VersionBeen versionBeen) {
        super(context, R.style.MyUsualDialog2, R.string.update_title, versionBeen.content, R.string.update_now, true);
        this.mVersionBeen = versionBeen;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(getContext().getString(R.string.update_title, mVersionBeen.version_name));
        ((TextView) findViewById(R.id.tv_cancle)).setText(R.string.update_later);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, String url);
    }
}
