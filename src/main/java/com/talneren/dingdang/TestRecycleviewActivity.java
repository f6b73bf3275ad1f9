/*
 * Shows a list that starts with 20 items and appends 20 more each time the last row scrolls into
 * view, until it holds 100. A scroll listener sets the loading flag and the adapter's loading
 * state, then posts loadData with a two-second delay; loadData appends items and clears both.
 * Separately, an RxJava interval feeds a counter to a loading view on the main thread.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.TestAdapter;
import com.talneren.dingdang.weight.RoundRectLoadingView;
import com.talneren.silent.ui.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class TestRecycleviewActivity extends BaseActivity {

    private RecyclerView mRecyclerview;
    private List<String> mDatas = new ArrayList<>();
    private TestAdapter mTestAdapter;
    private RoundRectLoadingView mRect_loading;
    private Disposable mDisposable;
    /**
     * Created on the main thread, so loadData runs on the same thread as onScrolled and isLoading
     * needs no locking.
     */
    private Handler mHandler = new Handler();

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_recycleview);
        initView();
        initData();
    }

    private void initData() {
        for (int i = 0; i < 20; i++) {
            mDatas.add("" + i);
        }
        mTestAdapter.setDatas(mDatas);
        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Stop paging once all items are loaded
                if (mDatas.size() == 100) {
                    return;
                }
                // Fires when the final item is visible, e.g. position 19 of 20. isLoading blocks
                // further scroll events during the wait. Size steps 20, 40, 60, 80, 100, so the
                // exact check above ends paging.
                if (!isLoading && linearLayoutManager.getItemCount() == linearLayoutManager.findLastVisibleItemPosition() + 1) {
                    Log.d("Tester_loading", "onScrolled");
                    mTestAdapter.setLoading(true);
                    isLoading = true;
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadData();
                        }
                    }, 2000);
                }
            }
        });



    }

    private boolean isLoading = false;

    private void loadData() {
        List<String> temp = new ArrayList<>();
        temp.addAll(mDatas);
        // temp keeps the pre-call size, so the bound stays fixed while mDatas grows: with 40
        // items, i runs from 40 to 59.
        for (int i = temp.size(); i < temp.size() + 20; i++) {
            mDatas.add("" + i);
        }
        mTestAdapter.setDatas(mDatas);
        mTestAdapter.setLoading(false);
        isLoading = false;
    }

    private void initView() {
        mRecyclerview = findViewById(R.id.recyclerview);
        mRecyclerview.setLayoutManager(new LinearLayoutManager(this));
        mTestAdapter = new TestAdapter(this);
        mRecyclerview.setAdapter(mTestAdapter);
        mRect_loading = findViewById(R.id.rect_loading);
        // Emits 0, 1, 2, … every 100 ms; take(100) stops after 99.
        mDisposable = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
                .take(100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        Log.d("Tester_count", "aLong:" + aLong);
                        // Values never exceed 99, so this check always passes and toIntExact
                        // cannot overflow.
                        if (aLong <= 100)
                        mRect_loading.setProcess(Math.toIntExact(aLong));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        super.onDestroy();
    }


}
