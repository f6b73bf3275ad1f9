/*
 * Shows training progress for the first child file: a three-column grid of nine ability tiles that
 * open TrainsDesActivity, and a list of practice records that open TrainDetailActivity. The record
 * list is first filled from the copy stored through SpUtil, then refreshed from the server on
 * every onResume, and each successful fetch overwrites that stored copy. Target data is fetched
 * once in onCreate and stored through SpUtil. A CardEvent posted on EventBus triggers a remark
 * fetch that stores the remark and refreshes the tiles; the subscription lasts from onCreate to
 * onDestroy. On code 100008 or 100002, each of the three network calls clears the token and opens
 * the login screen.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.CreateTrainsAdapter;
import com.talneren.dingdang.adapter.TrainsAbiAdapter3;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.RemarkRecordBeen;
import com.talneren.dingdang.been.TrainsAbilityBeen;
import com.talneren.dingdang.event.CardEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.GridSpacingItemDecoration;
import com.talneren.dingdang.util.RemarkListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainsProgressActivity extends BaseActivity {
    private ImageView mIv_back;
    /**
     * Grid adapter for the ability tiles; getRemarkInfo calls update() on it after storing a
     * remark.
     */
    private TrainsAbiAdapter3 mTrainsAbiAdapter;
    /**
     * List adapter for practice records, filled first from the stored copy and later by
     * getPracticeRecord.
     */
    private CreateTrainsAdapter mTrainsAdapter;
    /**
     * Record count label, kept equal to the size of the list last handed to mTrainsAdapter.
     */
    private TextView mTv_pra_num;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trains_progress);
        initView();
        initEvent();
        initData();
        // Registered after the views exist, because onEventMainThread leads to mTrainsAbiAdapter;
        // the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, so right after onCreate the stored records are replaced by
        // fresh ones when the request succeeds.
        getPracticeRecord();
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
        TextView tv_header_name = findViewById(R.id.tv_header_name);
        tv_header_name.setText(getString(R.string.trains_progress));
        initUp();
        initBottom();
    }

    private void initBottom() {
        mTv_pra_num = findViewById(R.id.tv_pra_num);
        // Starts at 0, so the label is still valid when no child file exists and the method
        // returns early.
        mTv_pra_num.setText(getString(R.string.all_record, 0));
        RecyclerView recycle_trains_record = findViewById(R.id.recycle_trains_record);
        recycle_trains_record.setLayoutManager(new LinearLayoutManager(this));
        mTrainsAdapter = new CreateTrainsAdapter(this);
        recycle_trains_record.setAdapter(mTrainsAdapter);
        mTrainsAdapter.setOnClickListener(new CreateTrainsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, RemarkRecordBeen remarkRecordBeen) {
                Intent intent = new Intent(TrainsProgressActivity.this, TrainDetailActivity.class);
                intent.putExtra("info", remarkRecordBeen);
                startActivity(intent);

            }
        });

        // Only the first file in this list is used, here and in both record and remark requests.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList.size() == 0) {
            return;
        }
        String aidProgress = SpUtil.getAidProgress(this, fileList.get(0).id);
        List<RemarkRecordBeen> remarkRecordBeens = RemarkListUtils.getRemarkList(aidProgress);
        // Records are shown in the reverse of the order RemarkListUtils returns. For example a, b,
        // c is listed as c, b, a, and the network path reverses the same way.
        Collections.reverse(remarkRecordBeens);
        mTrainsAdapter.setRemarkRecordBeens(remarkRecordBeens);
        mTv_pra_num.setText(getString(R.string.all_record, remarkRecordBeens.size()));

    }

    private void initUp() {
        RecyclerView recycle_trains_progress = findViewById(R.id.recycle_trains_progress);
        recycle_trains_progress.setLayoutManager(new GridLayoutManager(this, 3));
        mTrainsAbiAdapter = new TrainsAbiAdapter3(this);
        recycle_trains_progress.setAdapter(mTrainsAbiAdapter);
        // The x11 dimension, in pixels, is the gap given to the grid decoration for its 3 columns.
        int spacingInPixels = getResources().getDimensionPixelOffset(R.dimen.x11);
        recycle_trains_progress.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));

        List<TrainsAbilityBeen> trainsAbilityBeens = new ArrayList<>();
        // Display order differs from id order: the ids run 1, 4, 5, 6, 2, 3, 7, 9, 8, and the id,
        // not the grid position, is sent to TrainsDesActivity.
        trainsAbilityBeens.add(new TrainsAbilityBeen("玩耍", R.mipmap.trains_play_s, 1));
        trainsAbilityBeens.add(new TrainsAbilityBeen("语言理解", R.mipmap.trains_language_lj_s, 4));
        trainsAbilityBeens.add(new TrainsAbilityBeen("语言表达", R.mipmap.trains_language_ex_s, 5));
        trainsAbilityBeens.add(new TrainsAbilityBeen("情绪", R.mipmap.trains_emotion_s, 6));
        trainsAbilityBeens.add(new TrainsAbilityBeen("社交能力", R.mipmap.trains_social_s, 2));
        trainsAbilityBeens.add(new TrainsAbilityBeen("自主学习", R.mipmap.trains_study_s, 3));
        trainsAbilityBeens.add(new TrainsAbilityBeen("行为", R.mipmap.trains_behavior_s, 7));
        trainsAbilityBeens.add(new TrainsAbilityBeen("大运动", R.mipmap.trains_sport_s, 9));
        trainsAbilityBeens.add(new TrainsAbilityBeen("精细运动", R.mipmap.trains_motor_s, 8));
        mTrainsAbiAdapter.setTrainsAbilityBeenList(trainsAbilityBeens);
        mTrainsAbiAdapter.setOnClickListener(new TrainsAbiAdapter3.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, TrainsAbilityBeen trainsAbilityBeen) {
                // TrainsDesActivity reads these as its name and id extras, and a missing id there
                // falls back to 0.
                Intent intent = new Intent(TrainsProgressActivity.this, TrainsDesActivity.class);
                intent.putExtra("name", trainsAbilityBeen.name);
                intent.putExtra("id", trainsAbilityBeen.id);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the practice records for the first child file and, on success, both stores the raw
     * text and redraws the list and count.
     */
    private void getPracticeRecord() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        Call<String> call = HttpManager.init(this).
                getApiRequest().
                getPracticeRecord(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit gives a null body for unsuccessful responses, so TextUtils.isEmpty
                // covers both the null and the empty case.
                String body = response.body();
                Log.d("Jimmy_getPracticeRecord", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optString yields an empty string for an absent key and the text null for
                        // a JSON null, so the check below treats both as having no records.
                        String data_info = data.optString("data");
                        if (TextUtils.isEmpty(data_info) || "null".equals(data_info)) {
                            // With no records, the stored copy is cleared so initBottom shows
                            // nothing next time; the list is then emptied and the count set to 0.
                            SpUtil.putAidProgress(TrainsProgressActivity.this, fileBeen.id, "");
                            mTrainsAdapter.setRemarkRecordBeens(new ArrayList<>());
                            mTv_pra_num.setText(getString(R.string.all_record, 0));
                            return;
                        }
                        // The raw string is stored before parsing, so initBottom can rebuild the
                        // same list later without the network.
                        SpUtil.putAidProgress(TrainsProgressActivity.this, fileBeen.id, data_info);
                        List<RemarkRecordBeen> remarkRecordBeens = RemarkListUtils.getRemarkList(data_info);
                        Collections.reverse(remarkRecordBeens);
                        mTrainsAdapter.setRemarkRecordBeens(remarkRecordBeens);
                        mTv_pra_num.setText(getString(R.string.all_record, remarkRecordBeens.size()));
                    } else if (code == 100008 || code == 100002) {
                        // These codes drop the stored token, open OneLoginActivity and then call
                        // ActiivtyStack's exitLoginActivity.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(TrainsProgressActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();

                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is only logged, and the list keeps its current
                    // contents.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure only shows a toast; the list keeps whatever the stored copy
                // supplied.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    private void initData() {
        getTarget();
    }

    /**
     * The result is stored, not shown here: the list field of data is saved through
     * SpUtil.putTarget, once each time this screen is created.
     */
    private void getTarget() {
        HttpManager.init(this).getApiRequest().getTarget(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_target", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        SpUtil.putTarget(DingDangApplication.mContext, data.optString("list"));
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(TrainsProgressActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Called only from onEventMainThread. It fetches the remark for the first child file, stores
     * it and asks the grid to refresh.
     */
    private void getRemarkInfo() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        Call<String> call = HttpManager.init(this).
                getApiRequest().
                getRemarkInfo(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_RemarkInfo", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        jsonObject.optJSONObject("data");
                        // The whole data value is saved as text under the first file's id before
                        // the grid adapter refreshes.
                        String data_info = jsonObject.optString("data");
                        SpUtil.putChildRemark(TrainsProgressActivity.this, fileBeen.id, data_info);
                        mTrainsAbiAdapter.update();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(TrainsProgressActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEvent event) {
        getRemarkInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops CardEvent delivery once this screen is being destroyed.
        EventBus.getDefault().unregister(this);
    }
}
