/*
 * Lets a signed-in user type a new phone number and ask for a verification code for the change.
 * The typed text is trimmed and checked against an 11-digit pattern that starts with 1. A valid
 * number starts a getVerifyCode call while a progress indicator shows. A JSON code of 200 opens
 * ChangePhoneCodeActivity with the number under the extra "phone"; any other code shows the
 * server's msg, and a network failure shows a generic error. A clear icon is visible only while
 * the field holds text.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.talneren.dingdang.been.PhoneBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePhoneActivity extends BaseActivity {
    private ImageView mIv_back;
    private EditText mEt_phone;
    private ImageView mIv_delete;
    private TextView mTv_change_phone;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        // initView must run before initEvent, because the listeners are attached to the fields
        // that initView fills.
        initView();
        initEvent();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // TextUtils.isEmpty counts both null and zero-length text as empty, so the clear
                // icon shows only while at least one character is present.
                if(TextUtils.isEmpty(s)){
                    mIv_delete.setVisibility(View.GONE);
                }else {
                    mIv_delete.setVisibility(View.VISIBLE);
                }
            }
        });
        mIv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires afterTextChanged above, which hides the clear icon
                // again.
                mEt_phone.setText("");
            }
        });
        //发送验证码
        mTv_change_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When AntiShakeUtils.isInvalidClick rejects the click, no request is sent.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                getCode();
            }
        });

    }

    /** The code goes to the bound number, which the code screen names; the typed one is handed on. */
    private void getCode() {
        final String phone = mEt_phone.getText().toString().trim();
        // The pattern needs exactly 11 digits with a leading 1: "13800000000" passes, while
        // "1380000000" (10 digits) or "23800000000" shows the error toast and sends nothing.
        if (!phone.matches("1\\d{10}")) {
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.login_phone_error));
            return;
        }
        PhoneBeen phoneBeen = new PhoneBeen();
        // The request body carries the mobile from the cached user info; the validated typed
        // number travels only through the intent extra below.
        phoneBeen.mobile = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).mobile;
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest().getVerifyCode(new Gson().toJson(phoneBeen)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The progress indicator is dismissed first, so it closes on every response path,
                // including the early return for a missing body.
                ProgrssUtil.dismass();
                String body = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, and such a response
                // ends here with no toast.
                if (body == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // The check reads the JSON field "code", not the HTTP status; optInt yields 0
                    // when the field is absent, so that case falls to the msg toast.
                    if (jsonObject.optInt("code") == 200) {
                        Intent intent = new Intent(ChangePhoneActivity.this, ChangePhoneCodeActivity.class);
                        // The key "phone" must match the one ChangePhoneCodeActivity reads with
                        // getStringExtra.
                        intent.putExtra("phone", phone);
                        startActivity(intent);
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

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mEt_phone = findViewById(R.id.et_phone);
        mIv_delete = findViewById(R.id.iv_delete);
        // The field starts empty and the watcher fires only on later edits, so the icon is hidden
        // here to start.
        mIv_delete.setVisibility(View.GONE);
        mTv_change_phone = findViewById(R.id.tv_change_phone);
    }
}
