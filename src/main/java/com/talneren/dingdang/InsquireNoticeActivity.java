package com.talneren.dingdang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talneren.silent.ui.base.BaseActivity;

/**
 * 暂不能评估/咨询的提示："remain_day" 距下次可用的天数，"remain_area" 服务器给出的剩余说明
 */
public class InsquireNoticeActivity extends BaseActivity {

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insquire_notice);
        setMPageName("咨询提示界面");
        int remain_day = getIntent().getIntExtra("remain_day", 0);
        String remain_area = getIntent().getStringExtra("remain_area");
        TextView tv_day = findViewById(R.id.tv_insquire_notice_day);
        TextView tv_area = findViewById(R.id.tv_insquire_notice_area);
        tv_day.setText(getString(R.string.insquire_notice_day, remain_day));
        if (TextUtils.isEmpty(remain_area) || "null".equals(remain_area)) {
            tv_area.setVisibility(View.GONE);
        } else {
            tv_area.setText(getString(R.string.insquire_notice_area, remain_area));
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        findViewById(R.id.tv_insquire_notice_back).setOnClickListener(close);
        findViewById(R.id.tv_insquire_notice_ok).setOnClickListener(close);
    }
}
