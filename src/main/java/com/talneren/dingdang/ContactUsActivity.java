package com.talneren.dingdang;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.silent.ui.base.BaseActivity;

/**
 * 联系我们：需要更多档案等服务时联系客服
 */
public class ContactUsActivity extends BaseActivity {

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setMPageName("联系我们界面");
        findViewById(R.id.tv_contact_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_contact_kf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // 与设置页的客服入口相同
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://support.example/kf"));
                startActivity(intent);
            }
        });
    }
}
