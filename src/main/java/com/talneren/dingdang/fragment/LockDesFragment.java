/*
 * Lists the practice groups for one area id and level, keeping only the content items whose show
 * flag is not "Y". A tap on an item opens TargetCusTrainsActivity. onCreate reads the level and id
 * from the arguments. initView builds the adapter, fetches the area's groups from UnLockAreaUtils
 * and filters them. initEvent then attaches the tap handler, which turns the id into an area name
 * and the level into a label from "L1" to "L6" before starting the activity.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.TargetCusTrainsActivity;
import com.talneren.dingdang.adapter.NewLockDesAdapter;
import com.talneren.dingdang.been.UnLockDesBeen;
import com.talneren.dingdang.util.UnLockAreaUtils;

import java.util.ArrayList;
import java.util.List;

public class LockDesFragment extends Fragment {


    /**
     * Level from the arguments, 0 if none were given; it filters the data, is handed to the
     * adapter and becomes the level label on a tap.
     */
    private int mLevel;
    /**
     * Filtered groups that back the list; initView clears and rebuilds it each time the view is
     * created.
     */
    private List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> mDes = new ArrayList<>();

    public LockDesFragment() {
    }

    private NewLockDesAdapter mLockDesAdapter;
    /**
     * Area id; it chooses the source data and the area name, and is passed on as the "id" extra.
     */
    private int mId;

    public static LockDesFragment newInstance(int level, int id) {
        LockDesFragment lockDesFragment = new LockDesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("level", level);
        bundle.putInt("id", id);
        lockDesFragment.setArguments(bundle);
        return lockDesFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Jimmy_fragment","onCreate");
        // Without arguments both values stay 0, so filtering keeps only level-0 entries and a tap
        // sends an empty name and "L1".
        if (getArguments() != null) {
            mLevel = getArguments().getInt("level");
            mId = getArguments().getInt("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_unlock_des, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        // initEvent must follow initView, because it uses mLockDesAdapter, which initView creates.
        initEvent();
        Log.d("Jimmy_fragment","onViewCreated");

    }

    private void initEvent() {
        mLockDesAdapter.setOnClickListener(new NewLockDesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, UnLockDesBeen.TargetDetailBean.ContentBean bean) {
                // Stays empty for any id outside 1 to 9.
                String name = "";
                switch (mId) {
                    case 1:
                        name = "玩耍";
                        break;
                    case 2:
                        name = "社交能力";
                        break;
                    case 3:
                        name = "自主学习";
                        break;
                    case 4:
                        name = "语言理解";
                        break;
                    case 5:
                        name = "语言表达";
                        break;
                    case 6:
                        name = "情绪";
                        break;
                    case 7:
                        name = "行为";
                        break;
                    case 8:
                        name = "精细运动";
                        break;
                    case 9:
                        name = "大运动";
                        break;
                }
                // The default covers level 1 and any value outside 2 to 6, so both 0 and 7 produce
                // "L1".
                String level = "L1";
                switch (mLevel) {
                    case 2:
                        level = "L2";
                        break;
                    case 3:
                        level = "L3";
                        break;
                    case 4:
                        level = "L4";
                        break;
                    case 5:
                        level = "L5";
                        break;
                    case 6:
                        level = "L6";
                        break;
                }
                Intent intent = new Intent(getContext(), TargetCusTrainsActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("id", mId);
                intent.putExtra("level", level);
                intent.putExtra("one_title", bean.title);
                intent.putExtra("description", bean.description);
                intent.putExtra("CAN_CREATE_PRA","Y");
                startActivity(intent);
            }
        });
    }


    private void initView(View view) {
        RecyclerView recycler_des = view.findViewById(R.id.recycler_des);
        recycler_des.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter also receives the level for its own use.
        mLockDesAdapter = new NewLockDesAdapter(getContext(), mLevel);
        recycler_des.setAdapter(mLockDesAdapter);
        List<UnLockDesBeen.TargetDetailBean> unLockAreas = UnLockAreaUtils.getUnlockDes(mId);
        mDes.clear();
        for (UnLockDesBeen.TargetDetailBean lockAreaBean : unLockAreas) {
            // Only groups at this fragment's level are kept.
            if (lockAreaBean.level == mLevel){
                for (int j = 0; j < lockAreaBean.detailBeens.size(); j++) {
                    UnLockDesBeen.TargetDetailBean.PracticeDetailBeen practiceDetailBeen = lockAreaBean.detailBeens.get(j);
                    // Items whose show is "Y" are removed from the group's own list in place.
                    // After a removal, k-- makes the loop check the item that moved into index k;
                    // for [Y, Y, N] both Ys are removed and N is kept.
                    for (int k = 0; k < practiceDetailBeen.mContentBeanList.size(); k++) {
                        if (practiceDetailBeen.mContentBeanList.get(k).show.equals("Y")){
                            practiceDetailBeen.mContentBeanList.remove(k);
                            k--;
                        }

                    }
                    // A group with no items left is not listed; without braces, this if guards
                    // only the add on the next line.
                    if (practiceDetailBeen.mContentBeanList.size()!=0)
                    mDes.add(practiceDetailBeen);
                }
            }
        }
        mLockDesAdapter.setDes(mDes);
    }



    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns the level read from the arguments, 0 if none were given.
     */
    public int getLevel() {
        return mLevel;
    }
}
