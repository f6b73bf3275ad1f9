/*
 * Shows nine training areas in a three-column grid, opens a detail screen for a tapped area, and
 * enables the finish button only when the pending unlock count drops to zero. onCreate builds the
 * views, attaches listeners, fills the grid and then registers with EventBus. initArea reads
 * pending counts and finished areas from UnLockAreaUtils and pushes them into the hint text, the
 * button and the adapter. Each UnLockDesEvent, delivered on the main thread, reruns initArea so
 * the screen reflects changes made elsewhere, and onDestroy unregisters the subscription made in
 * onCreate.
 */
package com.talneren.dingdang.trian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.UnlockAreaAdapter;
import com.talneren.dingdang.been.NewTrainsAbilityBeen;
import com.talneren.dingdang.been.UnlockAreaBeen;
import com.talneren.dingdang.event.UnLockDesEvent;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.GridSpacingItemDecoration;
import com.talneren.dingdang.util.UnLockAreaUtils;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectLockTrainActivity extends BaseActivity {

    private ImageView mIv_back;
    private RecyclerView mRecycle_area;
    private UnlockAreaAdapter mAreaAbiAdapter;
    private TextView mTv_need_des;
    private TextView mTv_finish;
    private List<NewTrainsAbilityBeen> mTrainsAbilityBeens;
    private List<UnlockAreaBeen> mUnlockArea;
    /**
     * Kept as one list instance that initArea clears and refills, so the adapter is always handed
     * the same reference.
     */
    private List<Integer> finishArea = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_lock_train);
        // initView must run first because initEvent attaches a listener to the adapter that
        // initView creates, and initData fills that same adapter.
        initView();
        initEvent();
        initData();
        // Registered last, so an incoming event's call to initArea finds the views and adapter
        // already built.
        EventBus.getDefault().register(this);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mAreaAbiAdapter.setOnClickListener(new UnlockAreaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                //避免多次点击
                if (AntiShakeUtils.isInvalidClick(itemView)) {
                    return;
                }
                // The position indexes the same list that was handed to the adapter, so the tapped
                // tile and the looked-up item match as long as both use that list.
                NewTrainsAbilityBeen item = mTrainsAbilityBeens.get(position);
                Intent intent = new Intent(SelectLockTrainActivity.this,UnlockDesActivity.class);
                intent.putExtra("id",item.id);
                startActivity(intent);
            }
        });
        mTv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mRecycle_area = findViewById(R.id.recycle_area);
        mRecycle_area.setLayoutManager(new GridLayoutManager(this, 3));
        mAreaAbiAdapter = new UnlockAreaAdapter(this);
        mRecycle_area.setAdapter(mAreaAbiAdapter);
        mTv_need_des = findViewById(R.id.tv_need_des);
        mTv_finish = findViewById(R.id.tv_finish);
        // The button starts disabled and grey; only initArea enables it, once nothing is left to
        // unlock.
        mTv_finish.setEnabled(false);
        mTv_finish.setTextColor(Color.parseColor("#86909C"));
        mTv_finish.setBackground(ContextCompat.getDrawable(this,R.drawable.e5e6e8_rec16));
    }

    private void initData() {
        int leftRightMargin = getResources().getDimensionPixelOffset(R.dimen.x11);
        // The span count of 3 must match the GridLayoutManager's column count, or the spacing is
        // computed for the wrong columns.
        mRecycle_area.addItemDecoration(new GridSpacingItemDecoration(3, leftRightMargin,false));
        mTrainsAbilityBeens = new ArrayList<>();
        // Grid order follows insertion order here, while the last constructor argument runs
        // 1,4,5,6,2,3,7,9,8, so a tile's position and that value differ.
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("玩耍",R.mipmap.new_area1, R.mipmap.trains_play_s,1));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("语言理解",R.mipmap.new_area2, R.mipmap.trains_language_lj_s,4));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("语言表达",R.mipmap.new_area3, R.mipmap.trains_language_ex_s,5));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("情绪",R.mipmap.new_area4, R.mipmap.trains_emotion_s,6));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("社交能力",R.mipmap.new_area5, R.mipmap.trains_social_s,2));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("自主学习",R.mipmap.new_area6, R.mipmap.trains_study_s,3));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("行为",R.mipmap.new_area7, R.mipmap.trains_behavior_s,7));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("大运动",R.mipmap.new_area8, R.mipmap.trains_sport_s,9));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("精细运动",R.mipmap.new_area9, R.mipmap.trains_motor_s,8));
        mAreaAbiAdapter.setTrainsAbilityBeenList(mTrainsAbilityBeens);
        initArea();
    }

    private void initArea(){
        mUnlockArea = UnLockAreaUtils.getUnlockArea();
        int numLock = UnLockAreaUtils.getNumLock();
        // Pending total is the sum of every area's unlock_quantities plus getNumLock, e.g.
        // quantities 2 and 1 with numLock 0 give 3, so the hint shows 3 and the button stays
        // disabled.
        int num = 0;
        for (UnlockAreaBeen unlockAreaBeen : mUnlockArea){
            num+=unlockAreaBeen.unlock_quantities;
        }
        int unFinishNum = num + numLock;
        // Only an exact zero enables the button and hides the hint; any other total keeps the grey
        // style.
        if (unFinishNum == 0){
            mTv_need_des.setVisibility(View.GONE);
            mTv_need_des.setVisibility(View.GONE);
            mTv_finish.setTextColor(Color.WHITE);
            mTv_finish.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_rec_bg16));
            mTv_finish.setEnabled(true);
        }else {
            mTv_need_des.setVisibility(View.VISIBLE);
            mTv_need_des.setText(getString(R.string.need_select_des,unFinishNum));
            mTv_need_des.setVisibility(View.VISIBLE);
            mTv_finish.setTextColor(Color.parseColor("#86909C"));
            mTv_finish.setBackground(ContextCompat.getDrawable(this,R.drawable.e5e6e8_rec16));
        }
        // This local list shadows the field; its contents are copied into the field instead of
        // replacing it.
        List<Integer> finishArea = UnLockAreaUtils.getFinishArea();
        this.finishArea.clear();
        this.finishArea.addAll(finishArea);
        mAreaAbiAdapter.setFinishArea(this.finishArea);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnLockDesEvent unLockDesEvent) {
        // The event's id is only logged; initArea rereads all unlock state no matter which area
        // the event names.
        Log.d("Devon_target","unLockDesEvent.id:"+unLockDesEvent.id);
        initArea();
    }
}
