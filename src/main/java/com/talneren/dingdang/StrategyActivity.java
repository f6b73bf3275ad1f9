/*
 * Shows a list of strategy texts passed in by the caller. ReplyUtils parses the "strategy_support"
 * extra into ReplyBeen items. Their non-empty values are collected in order and handed to
 * CvAdapter for the RecyclerView.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.CvAdapter;
import com.talneren.dingdang.been.ReplyBeen;
import com.talneren.dingdang.util.ReplyUtils;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 管理策略
 */
public class StrategyActivity extends BaseActivity {

    private ImageView mIv_back;
    private CvAdapter mCvAdapter;
    private String mStrategySupport;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy);
        // initView must run before initData, which fills the mCvAdapter that initView creates.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        mStrategySupport = getIntent().getStringExtra("strategy_support");
        Log.d("Jimmy_strategy","mStrategySupport:"+mStrategySupport);
        // A missing or empty extra returns before setCvs is called, so the adapter is never given
        // a list.
        if (TextUtils.isEmpty(mStrategySupport)) return;
        List<ReplyBeen> replyList = ReplyUtils.getReplyList(mStrategySupport);
        List<String> strategyList = new ArrayList<>();
        for (ReplyBeen item:replyList) {
            // Items whose value is empty are dropped. For example, three parsed items with values
            // "a", "" and "b" give a list of two strings.
            if (!TextUtils.isEmpty(item.value)) strategyList.add(item.value);
        }
        mCvAdapter.setCvs(strategyList);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        RecyclerView recycle_cv = findViewById(R.id.recycle_cv_assitant);
        recycle_cv.setLayoutManager(new LinearLayoutManager(this));
        mCvAdapter = new CvAdapter(this);
        recycle_cv.setAdapter(mCvAdapter);
    }
    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
