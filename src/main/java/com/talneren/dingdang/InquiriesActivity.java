package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.InsquireAdapter;
import com.talneren.dingdang.been.TalkBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问询记录（"child_id", "KF_ID"）：按日期列出条数（chat/get-record-count 的 data.list），点开为当天的聊天记录
 */
public class InquiriesActivity extends BaseActivity {

    private InsquireAdapter mInsquireAdapter;
    private View mTv_empty;
    private int mChildId;
    private String mKfId;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inquiries);
        setMPageName("问询记录界面");
        mChildId = getIntent().getIntExtra("child_id", 0);
        mKfId = getIntent().getStringExtra("KF_ID");
        if (TextUtils.isEmpty(mKfId)) mKfId = NewInsqurieActivity.KF_ID;
        mTv_empty = findViewById(R.id.tv_inquiries_empty);
        findViewById(R.id.tv_inquiries_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RecyclerView recycle_inquiries = findViewById(R.id.recycle_inquiries);
        recycle_inquiries.setLayoutManager(new LinearLayoutManager(this));
        mInsquireAdapter = new InsquireAdapter(this);
        recycle_inquiries.setAdapter(mInsquireAdapter);
        mInsquireAdapter.setOnClickListener(new InsquireAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, TalkBeen talkBeen) {
                Intent intent = new Intent(InquiriesActivity.this, TalkActivity.class);
                intent.putExtra("KF_ID", mKfId);
                intent.putExtra("WX_DATE", talkBeen.date.substring(0, 10));
                intent.putExtra("child_id", mChildId);
                startActivity(intent);
            }
        });
        getDataRecord();
    }

    private void getDataRecord() {
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest().getDataRecord(SpUtil.getToken(DingDangApplication.mContext), mKfId, mChildId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_inquiries", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String list = data == null ? "" : data.optString("list");
                        List<TalkBeen> talkBeens = null;
                        if (!TextUtils.isEmpty(list) && !"null".equals(list)) {
                            talkBeens = new Gson().fromJson(list, new TypeToken<List<TalkBeen>>() {
                            }.getType());
                        }
                        mTv_empty.setVisibility(talkBeens == null || talkBeens.isEmpty() ? View.VISIBLE : View.GONE);
                        if (talkBeens != null) mInsquireAdapter.setTalkBeens(talkBeens);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(InquiriesActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }
}
