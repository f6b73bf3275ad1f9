package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talneren.dingdang.been.PhoneBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 手机号登录：输入手机号，获取验证码后到验证码界面
 */
public class LoginActivity extends BaseActivity {

    private static final int REQUEST_CODE = 1;
    private EditText mEt_phone;
    private TextView mTv_get_code;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setMPageName("手机号登录界面");
        mEt_phone = findViewById(R.id.et_login_phone);
        mTv_get_code = findViewById(R.id.tv_login_get_code);
        OneLoginActivity.setAgreement(this, (TextView) findViewById(R.id.tv_login_agree));

        findViewById(R.id.tv_login_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_get_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                getCode();
            }
        });
    }

    private void getCode() {
        final String phone = mEt_phone.getText().toString().trim();
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.login_phone_error));
            return;
        }
        PhoneBeen phoneBeen = new PhoneBeen();
        phoneBeen.mobile = phone;
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest().getVerifyCode(new Gson().toJson(phoneBeen)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Robin_phone", "body:" + body);
                if (body == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.optInt("code") == 200) {
                        Intent intent = new Intent(LoginActivity.this, CodeActivity.class);
                        intent.putExtra("phone", phone);
                        startActivityForResult(intent, REQUEST_CODE);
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
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // CodeActivity has stored token, user and child id; route as the splash does and close
            // the login screens
            OneLoginActivity.goHome(this, data.getIntExtra("child_id", 0));
            ActiivtyStack.getScreenManager().clearAllActivity();
        }
    }
}
