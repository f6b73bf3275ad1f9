package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewAreaAdapter;
import com.talneren.dingdang.been.ReportDetailBeen;
import com.talneren.dingdang.been.ReportUserInfo;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

/**
 * 咨询报告详情："date" 报告日期，"info" 报告内容（chat/get-report-by-id 的 data）
 */
public class ReportDetailActivity extends BaseActivity {

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        setMPageName("报告详情界面");
        findViewById(R.id.tv_report_detail_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_name = findViewById(R.id.tv_report_detail_name);
        TextView tv_date = findViewById(R.id.tv_report_detail_date);
        TextView tv_summary = findViewById(R.id.tv_report_detail_summary);
        TextView tv_plan = findViewById(R.id.tv_report_detail_plan);
        RecyclerView recycle_area = findViewById(R.id.recycle_report_detail_area);
        recycle_area.setLayoutManager(new LinearLayoutManager(this));
        NewAreaAdapter areaAdapter = new NewAreaAdapter(this);
        recycle_area.setAdapter(areaAdapter);

        Intent intent = getIntent();
        tv_date.setText(getString(R.string.report_detail_date, intent.getStringExtra("date")));
        Gson gson = new Gson();
        ReportDetailBeen reportDetailBeen = gson.fromJson(intent.getStringExtra("info"), ReportDetailBeen.class);
        if (reportDetailBeen == null) return;
        ReportUserInfo userInfo = gson.fromJson(reportDetailBeen.children_snapshot, ReportUserInfo.class);
        if (userInfo != null) {
            String name = userInfo.name;
            if (!TextUtils.isEmpty(userInfo.gender)) name += "·" + userInfo.gender;
            if (!TextUtils.isEmpty(userInfo.age)) name += "·" + userInfo.age + getString(R.string.month_year);
            tv_name.setText(name);
        }
        tv_summary.setText(reportDetailBeen.key_summary);
        tv_plan.setText(reportDetailBeen.intervene);
        if (reportDetailBeen.area != null) areaAdapter.setAreaDTOS(reportDetailBeen.area);
    }
}
