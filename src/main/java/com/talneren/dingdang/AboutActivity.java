package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talneren.silent.ui.base.BaseActivity;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setMPageName("关于我们界面");
        TextView tv_version = findViewById(R.id.tv_about_version);
        tv_version.setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.tv_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_about_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDoc(1);
            }
        });
        findViewById(R.id.tv_about_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDoc(0);
            }
        });
    }

    private void openDoc(int type) {
        Intent intent = new Intent(this, LoadUrlActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
