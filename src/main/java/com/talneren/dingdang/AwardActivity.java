package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 邀请奖励：邀请信息（invited/info），奖励券的领取（coupon/receive）与使用（coupon/use）
 */
public class AwardActivity extends BaseActivity {

    private TextView mTv_code;
    private TextView mTv_num;
    private TextView mTv_coupon;
    private TextView mTv_receive;
    /** 奖励券id，0为暂无 */
    private int mCouponId;
    /** 0 待领取，1 已领取未使用（2 已使用的不再显示） */
    private int mCouponStatus;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_award);
        setMPageName("邀请奖励界面");
        mTv_code = findViewById(R.id.tv_award_code);
        mTv_num = findViewById(R.id.tv_award_num);
        mTv_coupon = findViewById(R.id.tv_award_coupon);
        mTv_receive = findViewById(R.id.tv_award_receive);
        findViewById(R.id.tv_award_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_award_invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                startActivity(new Intent(AwardActivity.this, GetMethodActivity.class));
            }
        });
        mTv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v) || mCouponId == 0) return;
                JSONObject request = new JSONObject();
                try {
                    request.put("id", mCouponId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String token = SpUtil.getToken(DingDangApplication.mContext);
                if (mCouponStatus == 0) {
                    enqueue(HttpManager.init(AwardActivity.this).getApiRequest().coupon_receive(token, request.toString()), false);
                } else if (mCouponStatus == 1) {
                    enqueue(HttpManager.init(AwardActivity.this).getApiRequest().coupon_use(token, request.toString()), false);
                }
            }
        });
        getInfo();
    }

    private void getInfo() {
        enqueue(HttpManager.init(this).getApiRequest().invited_info(SpUtil.getToken(DingDangApplication.mContext)), true);
    }

    private void enqueue(Call<String> request, final boolean isInfo) {
        ProgrssUtil.show(this);
        request.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_award", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        if (isInfo) {
                            showInfo(jsonObject.optJSONObject("data"));
                        } else {
                            ToastUtil.showCenterToast(DingDangApplication.mContext, jsonObject.optString("msg"));
                            getInfo();
                        }
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(AwardActivity.this, OneLoginActivity.class));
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

    private void showInfo(JSONObject data) {
        if (data == null) return;
        mTv_code.setText(getString(R.string.award_code, data.optString("invitation_code")));
        mTv_num.setText(getString(R.string.award_num, data.optInt("invited_count")));
        // 奖励券列表中第一张未使用的
        JSONArray list = data.optJSONArray("list");
        JSONObject coupon = null;
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            if (item != null && item.optInt("status") != 2) {
                coupon = item;
                break;
            }
        }
        mCouponId = coupon == null ? 0 : coupon.optInt("id");
        mCouponStatus = coupon == null ? 0 : coupon.optInt("status");
        if (mCouponId == 0) {
            mTv_coupon.setText(R.string.award_no_coupon);
            mTv_receive.setVisibility(View.GONE);
            return;
        }
        mTv_coupon.setText(coupon.optString("name"));
        mTv_receive.setVisibility(View.VISIBLE);
        mTv_receive.setText(mCouponStatus == 0 ? R.string.award_receive : R.string.award_use);
    }
}
