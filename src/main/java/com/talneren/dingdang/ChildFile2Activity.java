/*
 * Shows the cohabitant options from ConfigUtils.getCohabits() in a Family2Adapter and lets the
 * user pick relations before moving on to ChildFile3Activity. The picked relations are kept in the
 * static DingDangApplication.cohabitList. initData reads that list to restore an earlier pick, and
 * both the previous and next buttons overwrite it, so the choice survives leaving and coming back
 * to this screen. The next button starts disabled and is enabled only while a non-empty selection
 * is known. Any AddFileEvent posted on the default EventBus closes the screen.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.Family2Adapter;
import com.talneren.dingdang.event.AddFileEvent;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ConfigUtils;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChildFile2Activity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_next,mTv_last;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_file2);
        setMPageName("档案信息界面2");
        // initView must run first because it creates mFamily2Adapter, which initEvent and initData
        // dereference.
        initView();
        initEvent();
        initData();

        // Registered here and unregistered in onDestroy, so the subscriber is live only while this
        // activity exists.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // A null or empty saved list leaves next disabled, as initView set it.
        if (DingDangApplication.cohabitList != null && DingDangApplication.cohabitList.size() > 0) {
            mFamily2Adapter.setSelectRelations(DingDangApplication.cohabitList);

            mTv_next.setBackground(getResources().getDrawable(R.drawable.next_bg));
            mTv_next.setEnabled(true);
            mTv_next.setTextColor(Color.WHITE);
        }
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // After each item tap the adapter passes the current relations; any non-empty list enables
        // next, and an empty one greys it out and disables it again.
        mFamily2Adapter.setOnClickListener(new Family2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<String> relations) {
                if (relations.size() > 0) {
                    mTv_next.setBackground(getResources().getDrawable(R.drawable.next_bg));
                    mTv_next.setEnabled(true);
                    mTv_next.setTextColor(Color.WHITE);
                } else {
                    mTv_next.setBackground(getResources().getDrawable(R.drawable.next_no_bg));
                    mTv_next.setEnabled(false);
                    mTv_next.setTextColor(Color.parseColor("#C9CDD4"));
                }
            }
        });

        mTv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is saved before finishing, so reopening this screen restores it
                // through initData.
                DingDangApplication.cohabitList = mFamily2Adapter.getSelectRelations();
                finish();
            }
        });

        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AntiShakeUtils rejects as too quick are ignored, so ChildFile3Activity
                // is not started twice.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(ChildFile2Activity.this,ChildFile3Activity.class);
                // Stored before startActivity so the next screen can read the shared list; this
                // activity is not finished and stays on the back stack.
                DingDangApplication.cohabitList = mFamily2Adapter.getSelectRelations();
                startActivity(intent);
            }
        });

    }
    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_next = findViewById(R.id.tv_next);
        // Stays disabled until initData or the item callback finds at least one selected relation.
        mTv_next.setEnabled(false);
        mTv_last = findViewById(R.id.tv_last);
        RecyclerView recycle_family = findViewById(R.id.recycle_family);
        recycle_family.setLayoutManager(new LinearLayoutManager(this));
        List<String> familys = ConfigUtils.getCohabits();
        mFamily2Adapter = new Family2Adapter(this,familys);
        recycle_family.setAdapter(mFamily2Adapter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddFileEvent addFileEvent){
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * Assigned in initView and null before it runs.
     */
    private Family2Adapter mFamily2Adapter;
}
