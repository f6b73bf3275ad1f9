/*
 * Shows a child's practice list as three tabbed pages of the same fragment class, reading the
 * child id from the launching intent. onCreate binds the views, wires the back button, fills the
 * title list and builds the pager. It then attaches a TabLayoutMediator that labels each tab from
 * mTitles by position. The title list and the fragment list must keep the same length and order,
 * since position i picks both the title and the fragment built with type i.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.fragment.Prafragment;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的练习
 */
public class MyPraticeActivity extends BaseActivity {

    private ImageView mIv_back;
    private TabLayout mTab_layout;
    private ViewPager2 mViewpage2;
    private PraFragmentAdapter mFragmentAdapter;
    private List<String> mTitles;
    private int mChild_id;
    private List<Fragment> mFragments;

    private boolean flag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_pratice);
        // A missing child_id extra yields 0, which is then passed unchanged to all three
        // fragments.
        mChild_id = getIntent().getIntExtra("child_id", 0);
        Log.d("Jimmy_practice", "mChild_id:"+mChild_id);
        // Views must be looked up before initEvent and the pager setup use them.
        iniView();
        initEvent();
        initTab();
        initViewPager();
        // attach needs the adapter already set by initViewPager. The mediator rebuilds the tabs
        // from the adapter's pages, so the tabs added in initTab are replaced by ones titled
        // through mTitles.
        TabLayoutMediator mediator = new TabLayoutMediator(mTab_layout, mViewpage2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setText(mTitles.get(position));
            }
        });
        mediator.attach();

    }

    private void initViewPager() {
            mFragments = new ArrayList<>();
            // The loop index doubles as the fragment's type argument: page 0 gets type 0, page 1
            // type 1 and page 2 type 2, lining up with the titles all, collectioned and unlock in
            // that order.
            for (int i = 0;i<3;i++){
                Prafragment fragment = new Prafragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", i);
                bundle.putInt("child_id", mChild_id);
                fragment.setArguments(bundle);
                mFragments.add(fragment);
            }
            // The adapter is tied to this activity's fragment manager and lifecycle.
            mFragmentAdapter = new PraFragmentAdapter(getSupportFragmentManager(), this.getLifecycle(), mFragments);
            mViewpage2.setAdapter(mFragmentAdapter);

    }

    /**
     * 初始化tab
     */
    private void initTab() {
        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.all));
        mTitles.add(getString(R.string.collectioned));
        mTitles.add(getString(R.string.unlock));

        for (int i = 0; i < mTitles.size(); i++) {
            mTab_layout.addTab(mTab_layout.newTab().setText(mTitles.get(i)));
        }
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void iniView() {
        mIv_back = findViewById(R.id.iv_back);
        mTab_layout = findViewById(R.id.tab_layout);
        mViewpage2 = findViewById(R.id.viewpage2);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }


}
