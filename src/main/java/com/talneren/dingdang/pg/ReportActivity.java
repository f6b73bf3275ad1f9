/*
 * Lists the report entries returned by ReportUtils and opens DingDangReportFileActivity for the
 * tapped entry, passing it as the "info" extra. onCreate must call initView before initEvent and
 * initData, because both of those use the adapter that initView creates. The list given to the
 * adapter is also kept in mReportList, and the click handler uses it to turn an adapter position
 * back into an entry.
 */
package com.talneren.dingdang.pg;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.NewReportAdapter;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.util.ReportUtils;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportActivity extends BaseActivity {

    private List<NewReportDetailBeen> mReportTrainBeens = new ArrayList<>();
    private ImageView mIv_back;
    private NewReportAdapter mNewReportAdapter;
    /**
     * The same list object handed to the adapter in initData, so a position reported by the
     * adapter indexes the entry shown at that row.
     */
    private List<NewReportDetailBeen> mReportList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_study);
        setMPageName("报告与方案");
        // Order matters: initEvent and initData dereference mNewReportAdapter, which is null until
        // initView has run.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Keeping the fetched list and giving the adapter that same reference keeps click
        // positions and displayed rows in step.
        mReportList = ReportUtils.getReportList();
        mNewReportAdapter.setFileReportBeenList(mReportList);
        Log.d("Jimmy_position", "mReportTrainBeens.size():" + mReportTrainBeens.size());
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNewReportAdapter.setOnClickListener(new NewReportAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position 2 means the third row, and mReportList.get(2) is the entry drawn there,
                // because the adapter was filled from this list.
                NewReportDetailBeen newReportDetailBeen = mReportList.get(position);
                Intent intent = new Intent(ReportActivity.this, DingDangReportFileActivity.class);
                // The receiving screen reads the entry back under the key "info".
                intent.putExtra("info", newReportDetailBeen);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        RecyclerView recycle_report = findViewById(R.id.recycle_report_study);
        // A LinearLayoutManager with its default settings stacks the report rows in one vertical
        // list.
        recycle_report.setLayoutManager(new LinearLayoutManager(this));
        mNewReportAdapter = new NewReportAdapter(this);
        recycle_report.setAdapter(mNewReportAdapter);
    }


    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
