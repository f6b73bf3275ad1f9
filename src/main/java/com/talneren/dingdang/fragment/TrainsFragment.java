/*
 * Hosts three tabs over a ViewPager2 whose pages are a PracticeFragment, a TrainAidFragment and a
 * MyPracticeFragment. Swiping is turned off, so pages change only through the tabs. onViewCreated
 * looks up the views, adds the tab titles and a selection listener, and builds the pager adapter.
 * It then attaches a TabLayoutMediator that labels each tab from mTitles by position. Any tab
 * selection tells the practice and training aid pages to remove their filter views.
 */
package com.talneren.dingdang.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.List;

public class TrainsFragment extends BaseFragment {

    private TabLayout mTab_layout;
    private ViewPager2 mViewpage2;
    private PracticeFragment mPracticeFragment;
    private MyPracticeFragment mMyPracticeFragment;
    private TrainAidFragment mTrainAidFragment;
    /**
     * Page order must match mTitles index for index, because the mediator labels tab i with
     * mTitles.get(i).
     */
    private List<Fragment> mFragments;
    private PraFragmentAdapter mFragmentAdapter;
    private List<String> mTitles;

    public static TrainsFragment newInstance() {
        return new TrainsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trains, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initEvent();
        initTab();
        initViewPager();

        // Attached last because it needs the adapter set in initViewPager. On attach the mediator
        // rebuilds the tabs from the adapter's page count and takes their labels from
        // onConfigureTab, so it replaces the tabs added in initTab, while the selection listener
        // stays registered.
        new TabLayoutMediator(mTab_layout, mViewpage2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                tab.setText(mTitles.get(position));
                Log.d("Jimmy_viewpager","position:" + position);
            }
        }).attach();
    }

    private void initView(View view){
        mTab_layout = view.findViewById(R.id.tab_layout);
        mViewpage2 = view.findViewById(R.id.viewpage2);
        mViewpage2.setUserInputEnabled(false);//禁止滑动
    }

    private void initTab(){
        mTitles = new ArrayList<>();
        mTitles.add(getString(R.string.trains));
        mTitles.add(getString(R.string.jj));
        mTitles.add(getString(R.string.mine));

        for (int i = 0; i < mTitles.size(); i++) {
            mTab_layout.addTab(mTab_layout.newTab().setText(mTitles.get(i)));
        }

        mTab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both page fields are assigned in initViewPager, which runs before the mediator
                // attaches, so they are set by the time selections arrive.
                mPracticeFragment.removeFilterView();
                mTrainAidFragment.removeFilterView();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void initViewPager(){
        mFragments = new ArrayList<>();
        mPracticeFragment = PracticeFragment.newInstance();
        mMyPracticeFragment = MyPracticeFragment.newInstance();
        mTrainAidFragment = TrainAidFragment.newInstance();

        mFragments.add(mPracticeFragment);
        mFragments.add(mTrainAidFragment);
        mFragments.add(mMyPracticeFragment);
        // The pages use this fragment's child FragmentManager and lifecycle, so they are tied to
        // this fragment rather than to the activity.
        mFragmentAdapter = new PraFragmentAdapter(getChildFragmentManager(),getLifecycle(), mFragments);
        mViewpage2.setAdapter(mFragmentAdapter);
    }

    private void initEvent() {

    }
}
