/*
 * Shows the training target levels for one ability. The intent supplies a name and an id, the id
 * is looked up through TargetUtils, and the target's content levels are sorted by title. Each
 * level becomes a TrainDesFragment in a ViewPager2 and a custom tab view, and a TabLayoutMediator
 * keeps tabs and pages in step. A tab listener restyles the tab views as selection moves: the
 * selected tab gets its level background and a visible label, and the others have both cleared.
 * Views must be found in initView before initEvent and initData touch them.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.been.TargetBeen;
import com.talneren.dingdang.fragment.TrainDesFragment;
import com.talneren.dingdang.util.TargetUtils;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrainsDesActivity extends BaseActivity {
    private TextView mTv_header_name;
    private TextView mTv_select_option;
    private ImageView mIv_back;
    private TabLayout mTab_layout;
    private ViewPager2 mViewpage2;
    private LinearLayout mLl_slide_option;
    /**
     * Target looked up from the id extra; its content list supplies the levels.
     */
    private TargetBeen mTarget;
    /**
     * Levels of mTarget sorted by title. Tab position and page position both index into this list,
     * so its order must not change after initTab and initViewPage have run.
     */
    private List<TargetBeen.ContentBeanXXX> mTargetLeves;
    private PraFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragments;
    /**
     * Ability id from the intent, 0 when the extra is absent; it is passed to every fragment.
     */
    private  int mId ;
    private String mName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_des);
        // Order matters: initView assigns the view fields that initEvent and initData dereference.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        mName = intent.getStringExtra("name") ;
        mTv_header_name.setText(mName);
        mId = intent.getIntExtra("id" ,0 );
        Log.d("Jimmy_target" , "mId:"+mId);
        // mName and mId are set before initTarget runs, so initViewPage can hand them to each
        // fragment.
        mTarget = TargetUtils.getTarget(mId);
        initTarget() ;
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_header_name = findViewById(R.id.tv_header_name);
        mTab_layout = findViewById(R.id.tab_layout);
        mViewpage2 = findViewById(R.id.viewpage2);
        mTv_select_option = findViewById(R.id.tv_select_option);
        mLl_slide_option = findViewById(R.id.ll_slide_option);
    }

    private void initTarget() {
        // This is the same list object as mTarget.content, so the sort below also reorders the
        // target's own content.
        mTargetLeves = mTarget.content;
        if (mTargetLeves == null) {
            return;
        }
        // Titles are compared as plain strings, so each must be non-null. For example L3, L1, L2
        // become L1, L2, L3, and a title such as L10 would land between L1 and L2.
        Collections.sort(mTargetLeves, new Comparator<TargetBeen.ContentBeanXXX>() {
            @Override
            public int compare(TargetBeen.ContentBeanXXX contentBeanXXX, TargetBeen.ContentBeanXXX t1) {
                return contentBeanXXX.title.compareTo(t1.title) ;
            }
        });
        Log.d("Jimmy_target" , "mTargetLeves:"+mTargetLeves.size());
        // With no levels, no tabs, pages or mediator are set up, and the pager stays empty.
        if (mTargetLeves == null || mTargetLeves.size() == 0){
           return ;
        }
        // initTab registers the selection listener, and initViewPage sets the adapter that the
        // mediator needs before attach().
        initTab();
        initViewPage();
        new TabLayoutMediator(mTab_layout, mViewpage2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Called for each page position as the mediator builds its tabs. Each new tab
                // starts in the unselected style, with the level label hidden and no background,
                // the same as onTabUnselected leaves it.
                TargetBeen.ContentBeanXXX level = mTargetLeves.get(position);
                tab.setCustomView(getTabView(level.title));
                View view = tab.getCustomView();
                TextView tv_level = view.findViewById(R.id.tv_level);
                LinearLayout ll_root = view.findViewById(R.id.ll_root);
                tv_level.setVisibility(View.GONE);
                ll_root.setBackground(null);
            }
        }).attach();
        // Selects the first tab so the tab row starts on the first level, matching the pager's
        // first page.
        mTab_layout.getTabAt(0).select();
    }

    private void initTab() {
        // Builds one custom tab per level, in sorted order.
        for (int i = 0; i < mTargetLeves.size(); i++) {
            TargetBeen.ContentBeanXXX level = mTargetLeves.get(i);
            TabLayout.Tab tab = mTab_layout.newTab();
            tab.setCustomView(getTabView(level.title));
            mTab_layout.addTab(tab);
        }
        // This listener owns the selected and unselected styling: it shows or clears the label and
        // background as selection moves between tabs.
        mTab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                int position = tab.getPosition();
                // Leaving the first tab hides the slide-option row, and nothing in this class
                // shows it again.
                if (position != 0) {
                    mLl_slide_option.setVisibility(View.GONE);
                }
                TargetBeen.ContentBeanXXX level = mTargetLeves.get(position);
                TextView tv_level = view.findViewById(R.id.tv_level);
                LinearLayout ll_root = view.findViewById(R.id.ll_root);
                tv_level.setVisibility(View.VISIBLE);
                // Only the titles L1 to L6 get a background. Any other title keeps its label
                // visible with no background change.
                switch (level.title) {
                    case "L1":
                        ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l1_bg));
                        break;
                    case "L2":
                        ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l2_bg));
                        break;
                    case "L3":
                        ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l3_bg));
                        break;
                    case "L4":
                        ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l4_bg));
                        break;
                    case "L5":
                        ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l5_bg));
                        break;
                    case "L6":
                        ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l6_bg));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Undoes onTabSelected for the tab that is losing selection.
                View view = tab.getCustomView();
                TextView tv_level = view.findViewById(R.id.tv_level);
                LinearLayout ll_root = view.findViewById(R.id.ll_root);
                tv_level.setVisibility(View.GONE);
                ll_root.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * One fragment per level, in the same order as the tabs, each given the ability name, the id
     * and its level title.
     */
    private void initViewPage() {
        mFragments = new ArrayList<>();
        for (int i = 0; i < mTargetLeves.size(); i++) {
            TargetBeen.ContentBeanXXX level = mTargetLeves.get(i);
            TrainDesFragment trainDesFragment = TrainDesFragment.newInstance(mName ,mId,level.title);
            mFragments.add(trainDesFragment);
        }
        mFragmentAdapter = new PraFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mFragments);
        mViewpage2.setAdapter(mFragmentAdapter);
    }

    private View getTabView(String title) {
        // Inflated with a null parent; TabLayout attaches the view when the tab is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.trains_tab_item, null);
        ImageView iv_level = view.findViewById(R.id.iv_level);
        TextView tv_level = view.findViewById(R.id.tv_level);
        LinearLayout ll_root = view.findViewById(R.id.ll_root);
        
        Log.d("Jimmy_selected","ll_root.isSelected():"+ll_root.isSelected());
        Log.d("Jimmy_selected","view.isSelected():"+view.isSelected());
        // Each title from L1 to L6 gets its own icon, label text, label colour and background. Any
        // other title keeps the inflated defaults. onConfigureTab then hides the label and clears
        // the background, so they appear only once the tab is selected.
        switch (title) {
            case "L1":
                iv_level.setImageResource(R.mipmap.t1);
                tv_level.setTextColor(Color.parseColor("#0FC6C2"));
                tv_level.setText("L1");
                ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l1_bg));
                break;
            case "L2":
                iv_level.setImageResource(R.mipmap.t2);
                tv_level.setTextColor(Color.parseColor("#00B42A"));
                tv_level.setText("L2");
                ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l2_bg));
                break;
            case "L3":
                iv_level.setImageResource(R.mipmap.t3);
                tv_level.setTextColor(Color.parseColor("#DDC10E"));
                tv_level.setText("L3");
                ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l3_bg));
                break;
            case "L4":
                iv_level.setImageResource(R.mipmap.t4);
                tv_level.setText("L4");
                tv_level.setTextColor(Color.parseColor("#FF7D00"));
                ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l4_bg));
                break;
            case "L5":
                iv_level.setImageResource(R.mipmap.t5);
                tv_level.setText("L5");
                tv_level.setTextColor(Color.parseColor("#F53F3F"));
                ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l5_bg));
                break;
            case "L6":
                iv_level.setImageResource(R.mipmap.t6);
                tv_level.setText("L6");
                tv_level.setTextColor(Color.parseColor("#905CFF"));
                ll_root.setBackground(ContextCompat.getDrawable(TrainsDesActivity.this, R.drawable.l6_bg));
                break;
        }
        return view;
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * Public, so code holding this activity can hide the select-option label; it changes only that
     * one view.
     */
    public void hideClick() {
        mTv_select_option.setVisibility(View.GONE);
    }
}
