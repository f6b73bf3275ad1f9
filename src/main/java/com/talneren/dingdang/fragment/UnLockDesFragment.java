/*
 * Shows the practice details of one level for one id as a vertical list. Content entries whose
 * show flag is not "Y" are dropped, and practices left with none are skipped. newInstance stores
 * level and id in the arguments, onCreate reads them back, and onViewCreated builds the adapter
 * and list before wiring the click listener. Each item click copies the adapter's selection into
 * mSelectDes and asks the host activity to refresh, and the host can then read getSelectDes and
 * getLevel. updateSelectStatus pushes a status back into the adapter.
 */
package com.talneren.dingdang.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.NewUnLockDesAdapter;
import com.talneren.dingdang.been.UnLockDesBeen;
import com.talneren.dingdang.trian.UnlockDesActivity;
import com.talneren.dingdang.util.UnLockAreaUtils;

import java.util.ArrayList;
import java.util.List;

public class UnLockDesFragment extends Fragment {


    /**
     * Both stay 0 when the fragment has no arguments, so initView then asks for id 0 and keeps
     * only level 0 entries.
     */
    private int mLevel;
    private int mId;
    private NewUnLockDesAdapter mUnLockDesAdapter;
    private List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> mDes = new ArrayList<>();
    /**
     * Empty until the first item click replaces it with the adapter's selection list.
     */
    private List<UnLockDesBeen.TargetDetailBean.ContentBean> mSelectDes = new ArrayList<>();

    public static UnLockDesFragment newInstance(int level, int id) {
        UnLockDesFragment fragment = new UnLockDesFragment();
        Bundle args = new Bundle();
        args.putInt("level",level);
        args.putInt("id",id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
       Log.d("Jimmy_fragment","onCreate");
        if (getArguments() != null) {
            mLevel = getArguments().getInt("level");
            mId = getArguments().getInt("id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unlock_des, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initEvent registers the listener on the adapter that
        // initView creates; in the reverse order the first creation throws a NullPointerException.
        initView(view);
        initEvent();
        Log.d("Jimmy_fragment","onViewCreated");
    }

    private void initEvent() {
        mUnLockDesAdapter.setOnClickListener(new NewUnLockDesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view,int postion) {
                // The host must be an UnlockDesActivity, or the cast below throws
                // ClassCastException on the first click; the host is told only after this field
                // holds the fresh selection.
                mSelectDes = mUnLockDesAdapter.getSelectDes();
                ((UnlockDesActivity)getActivity()).updateInfo();
            }
        });
    }

    private void initView(View view) {
        RecyclerView recyclerDes = view.findViewById(R.id.recycler_des);
        recyclerDes.setLayoutManager(new LinearLayoutManager(getContext()));
        mUnLockDesAdapter = new NewUnLockDesAdapter(getContext(),mLevel);
        recyclerDes.setAdapter(mUnLockDesAdapter);

        List<UnLockDesBeen.TargetDetailBean> des = UnLockAreaUtils.getUnlockDes(mId);

        // The view can be rebuilt while this fragment and this field survive, and initView then
        // runs again; without the clear, every practice would be listed once more each time.
        mDes.clear();

        for (UnLockDesBeen.TargetDetailBean i : des) {
            if (i.level == mLevel) {
                for (int j = 0; j < i.detailBeens.size(); j++) {
                    UnLockDesBeen.TargetDetailBean.PracticeDetailBeen mPractice = i.detailBeens.get(j);
                    // drop content entries not flagged for display
                    for (int n = 0; n < mPractice.mContentBeanList.size(); n++) {
                        // Removing in place shifts later entries left, so n steps back to test the
                        // same index again. For example, flags Y, N, N, Y lose index 1 twice and
                        // leave Y, Y. A null show flag throws NullPointerException here.
                        if (!mPractice.mContentBeanList.get(n).show.equals("Y")) {
                            mPractice.mContentBeanList.remove(n);
                            n--;
                        }
                    }

                    if (mPractice.mContentBeanList.size() != 0)
                        mDes.add(mPractice);
                }
            }
        }

        Log.d("Jimmy_des", "mDes.size():" + mDes.size());

        mUnLockDesAdapter.setDes(mDes);
    }

    @Override
    public void onResume() {
        super.onResume();
        
    }

    public int getLevel() {
        return mLevel;
    }

    public List<UnLockDesBeen.TargetDetailBean.ContentBean> getSelectDes() {
       return mSelectDes;
    }

    public void updateSelectStatus(boolean status) {
        // The adapter exists only after onViewCreated, so a call made before the view is built
        // does nothing.
        if (mUnLockDesAdapter!= null)
        mUnLockDesAdapter.setStatus(status);
    }
}
