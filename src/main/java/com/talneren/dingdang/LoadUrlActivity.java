package com.talneren.dingdang;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talneren.silent.ui.base.BaseActivity;

/**
 * 协议页："type" 1 用户协议，0 隐私政策
 */
public class LoadUrlActivity extends BaseActivity {

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_url);
        int type = getIntent().getIntExtra("type", 0);
        setMPageName(type == 1 ? "用户协议界面" : "隐私政策界面");
        TextView tv_title = findViewById(R.id.tv_doc_title);
        TextView tv_content = findViewById(R.id.tv_doc_content);
        tv_title.setText(type == 1 ? R.string.doc_user_agreement_title : R.string.doc_privacy_title);
        tv_content.setText(type == 1 ? R.string.doc_user_agreement_content : R.string.doc_privacy_content);
        findViewById(R.id.tv_doc_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
