package com.talneren.dingdang;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 问询（"child_id"）：chat/init 带问询的 open_kf_id 取得会话，再经问询 websocket 问答；记录见 InquiriesActivity
 */
public class NewInsqurieActivity extends NewConsultationActivity {

    /** 问询会话的 open_kf_id，服务器返回别的值时以服务器为准 */
    public static final String KF_ID = "enquire";

    @Override
    protected void initData() {
        isCanFinish = true;
        mChildId = getIntent().getIntExtra("child_id", 0);
        mKfId = KF_ID;
        mTv_title.setText(R.string.insqurie_title);
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest().chatInit2(SpUtil.getToken(DingDangApplication.mContext), mChildId, KF_ID).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_insqurie", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        if (data != null) {
                            mRelationId = data.optString("relation_id");
                            if (!TextUtils.isEmpty(data.optString("open_kf_id"))) mKfId = data.optString("open_kf_id");
                            mStatus = data.optInt("state", mStatus);
                            addAnswer(data.optString("message"));
                        }
                        initWebSocket();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(NewInsqurieActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else if (code == 600002) {
                        Intent intent = new Intent(NewInsqurieActivity.this, MemberShipActivity.class);
                        intent.putExtra("child_id", mChildId);
                        startActivity(intent);
                        finish();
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

    @Override
    protected String socketUrl() {
        return HttpManager.NewWXSocket;
    }

    @Override
    protected void onFirstOpen() {
        // 问询由家长先提问
    }

    @Override
    protected void openRecord() {
        Intent intent = new Intent(this, InquiriesActivity.class);
        intent.putExtra("child_id", mChildId);
        intent.putExtra("KF_ID", mKfId);
        startActivity(intent);
    }
}
