/*
 * Lists the levels encoded in the "level_support" string extra. LevelUtils.getLevelList turns that
 * string into a list of strings, which PralevelAdapter shows in a vertical RecyclerView, and the
 * back button finishes the screen.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.PralevelAdapter;
import com.talneren.dingdang.util.LevelUtils;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.List;

public class PraLevelActivity extends BaseActivity {
    private ImageView mIv_back;
    private PralevelAdapter mPralevelAdapter;
    private String mLevel_support;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        // initView must run before initData, because it creates mPralevelAdapter, which initData
        // fills.
        initView();
        initEvent();
        initData();

    }

    private void initData() {
        // The string is read as passed. PraDetailActivity forwards this same key to the practice
        // screen.
        mLevel_support = getIntent().getStringExtra("level_support");
        List<String> levelList = LevelUtils.getLevelList(mLevel_support);
        mPralevelAdapter.setPraLevelBeens(levelList);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        RecyclerView recycle_ass_level = findViewById(R.id.recycle_ass_level);
        recycle_ass_level.setLayoutManager(new LinearLayoutManager(this));
        mPralevelAdapter = new PralevelAdapter(this);
        recycle_ass_level.setAdapter(mPralevelAdapter);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
