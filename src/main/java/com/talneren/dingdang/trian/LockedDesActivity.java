package com.talneren.dingdang.trian;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.been.UnLockDesBeen;
import com.talneren.dingdang.fragment.LockDesFragment;
import com.talneren.dingdang.util.UnLockAreaUtils;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * 领域已解锁的目标："id" 领域，每个等级一页（LockDesFragment）
 */
public class LockedDesActivity extends BaseActivity {

    private static final String[] AREA_NAMES = {"玩耍", "社交能力", "自主学习", "语言理解", "语言表达", "情绪", "行为", "精细运动", "大运动"};

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locked_des);
        setMPageName("已解锁目标界面");
        int id = getIntent().getIntExtra("id", 0);
        TextView tv_title = findViewById(R.id.tv_locked_des_title);
        if (id >= 1 && id <= AREA_NAMES.length) tv_title.setText(AREA_NAMES[id - 1]);
        findViewById(R.id.tv_locked_des_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 每个有已解锁目标（show 不为 Y）的等级一页
        List<Fragment> fragments = new ArrayList<>();
        final List<Integer> levels = new ArrayList<>();
        for (UnLockDesBeen.TargetDetailBean targetDetailBean : UnLockAreaUtils.getUnlockDes(id)) {
            if (targetDetailBean.detailBeens == null || levels.contains(targetDetailBean.level)) continue;
            boolean hasUnlocked = false;
            for (UnLockDesBeen.TargetDetailBean.PracticeDetailBeen detailBeen : targetDetailBean.detailBeens) {
                if (detailBeen.mContentBeanList == null) continue;
                for (UnLockDesBeen.TargetDetailBean.ContentBean contentBean : detailBeen.mContentBeanList) {
                    if (!"Y".equals(contentBean.show)) hasUnlocked = true;
                }
            }
            if (hasUnlocked) {
                levels.add(targetDetailBean.level);
                fragments.add(LockDesFragment.newInstance(targetDetailBean.level, id));
            }
        }

        findViewById(R.id.tv_locked_des_empty).setVisibility(fragments.isEmpty() ? View.VISIBLE : View.GONE);
        TabLayout tab_layout = findViewById(R.id.tab_locked_des);
        ViewPager2 viewpage2 = findViewById(R.id.viewpage_locked_des);
        viewpage2.setAdapter(new PraFragmentAdapter(getSupportFragmentManager(), getLifecycle(), fragments));
        new TabLayoutMediator(tab_layout, viewpage2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText("L" + levels.get(position));
            }
        }).attach();
    }
}
