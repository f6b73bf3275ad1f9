/*
 * Collects a six-digit verification code in six separate boxes and submits the phone change once
 * the last box is filled. Entering text in a box moves focus to the next one, and each box's
 * underline changes color with focus and content. The new number comes from the "phone" intent
 * extra. The updateUser call sends it with the joined digits and the stored token. On code 200 the
 * returned data is stored as the new user info, a MemberEvent is posted and the screen closes.
 * Codes 100008 and 100002 clear the token and route to OneLoginActivity; other codes show the
 * server's msg.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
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
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangePhoneCodeActivity extends BaseActivity {
    private ImageView mIv_back;
    private TextView mTv_option;
    private TextView mTv_option2;
    private EditText mEt_code1;
    private EditText mEt_code2;
    private EditText mEt_code3;
    private EditText mEt_code4;
    private EditText mEt_code5;
    private EditText mEt_code6;
    private View mView_line1;
    private View mView_line2;
    private View mView_line3;
    private View mView_line4;
    private View mView_line5;
    private View mView_line6;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone_code);
        // The order matters: initView fills the fields that initEvent and initData both
        // dereference.
        initView();
        initEvent();
        initData();
    }

    /**
     * Both prompts are formatted with the mobile from the cached user info, the number that is
     * bound before the change, not the new one from the intent.
     */
    private void initData() {
        UserBeen userBeen= UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        mTv_option.setText(getString(R.string.change_phone_option,userBeen.mobile));
        mTv_option2.setText(getString(R.string.change_phone_option2,userBeen.mobile));
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each box gets the same focus rule with its own underline: "#86909C" while focused or
        // holding text, "#E5E6EB" only when it loses focus while empty. The five listeners below
        // repeat this for boxes two to six.
        mEt_code1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mView_line1.setBackgroundColor(Color.parseColor("#86909C"));
                }else {
                    String text=mEt_code1.getText().toString();
                    if(TextUtils.isEmpty(text)){
                        mView_line1.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    }else {
                        mView_line1.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mView_line2.setBackgroundColor(Color.parseColor("#86909C"));
                }else {
                    String text=mEt_code2.getText().toString();
                    if(TextUtils.isEmpty(text)){
                        mView_line2.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    }else {
                        mView_line2.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mView_line3.setBackgroundColor(Color.parseColor("#86909C"));
                }else {
                    String text=mEt_code3.getText().toString();
                    if(TextUtils.isEmpty(text)){
                        mView_line3.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    }else {
                        mView_line3.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mView_line4.setBackgroundColor(Color.parseColor("#86909C"));
                }else {
                    String text=mEt_code4.getText().toString();
                    if(TextUtils.isEmpty(text)){
                        mView_line4.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    }else {
                        mView_line4.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mView_line5.setBackgroundColor(Color.parseColor("#86909C"));
                }else {
                    String text=mEt_code5.getText().toString();
                    if(TextUtils.isEmpty(text)){
                        mView_line5.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    }else {
                        mView_line5.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        mEt_code6.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    mView_line6.setBackgroundColor(Color.parseColor("#86909C"));
                }else {
                    String text=mEt_code6.getText().toString();
                    if(TextUtils.isEmpty(text)){
                        mView_line6.setBackgroundColor(Color.parseColor("#E5E6EB"));
                    }else {
                        mView_line6.setBackgroundColor(Color.parseColor("#86909C"));
                    }
                }
            }
        });

        // Whenever a box becomes non-empty, focus moves one box forward, so typing 1, 2, 3 fills
        // boxes one to three in turn. Deleting text leaves the box empty, so focus never moves
        // back by itself.
        mEt_code1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    mEt_code2.requestFocus();
                }
            }
        });

        mEt_code2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    mEt_code3.requestFocus();
                }
            }
        });

        mEt_code3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    mEt_code4.requestFocus();
                }
            }
        });

        mEt_code4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    mEt_code5.requestFocus();
                }
            }
        });

        mEt_code5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    mEt_code6.requestFocus();
                }
            }
        });

        // The sixth box has no next box, so a non-empty value there submits the code instead of
        // moving focus.
        mEt_code6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!TextUtils.isEmpty(s)){
                    // This runs on every change that leaves box six non-empty, whether or not
                    // boxes one to five are filled.
                    changePhone();
                }
            }
        });
    }

    /** Sends the new number with the six digits; the record that comes back is cached and the account screen refetches. */
    private void changePhone() {
        PhoneBeen phoneBeen = new PhoneBeen();
        // This is the number typed and validated in ChangePhoneActivity; it is null if the
        // activity was started without the extra.
        phoneBeen.mobile = getIntent().getStringExtra("phone");
        // Calling toString on the first Editable makes the expression String concatenation, so
        // each later Editable is appended as text. For example, boxes 1,2,3,4,5,6 give "123456",
        // while an empty third box gives the five-character "12456".
        phoneBeen.code = mEt_code1.getText().toString() + mEt_code2.getText() + mEt_code3.getText()
                + mEt_code4.getText() + mEt_code5.getText() + mEt_code6.getText();
        ProgrssUtil.show(this);
        // The token is read from SpUtil on each submit and passed to updateUser separately from
        // the JSON body.
        String token = SpUtil.getToken(DingDangApplication.mContext);
        HttpManager.init(this).getApiRequest().updateUser(token, new Gson().toJson(phoneBeen)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                // TextUtils.isEmpty catches both a null body from an unsuccessful HTTP response
                // and an empty string; in either case the method returns silently after the
                // progress indicator has closed.
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optInt gives 0 when "code" is missing, which matches neither branch below
                    // and so leads to the msg toast.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // The "data" field is stored as a raw JSON string; optString yields an
                        // empty string if it is absent.
                        SpUtil.putNewUserInfo(DingDangApplication.mContext, jsonObject.optString("data"));
                        // The event is posted before finish, so any subscriber hears about the
                        // change while this screen is still closing.
                        EventBus.getDefault().post(new MemberEvent());
                        finish();
                    } else if (code == 100008 || code == 100002) {
                        // The token is cleared to an empty string before the login screen starts,
                        // so later SpUtil.getToken reads see no token. ActiivtyStack then closes
                        // the screens it tracks for the login flow.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(ChangePhoneCodeActivity.this, OneLoginActivity.class));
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
                // A transport failure closes the progress indicator and shows the generic network
                // error; the typed digits stay in the boxes.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Each box is paired with the underline view of the same index, and the focus listeners depend
     * on that pairing.
     */
    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_option = findViewById(R.id.tv_option);
        mTv_option2 = findViewById(R.id.tv_option2);
        mEt_code1 = findViewById(R.id.et_code1);
        mEt_code2 = findViewById(R.id.et_code2);
        mEt_code3 = findViewById(R.id.et_code3);
        mEt_code4 = findViewById(R.id.et_code4);
        mEt_code5 = findViewById(R.id.et_code5);
        mEt_code6 = findViewById(R.id.et_code6);
        mView_line1 = findViewById(R.id.view_line1);
        mView_line2 = findViewById(R.id.view_line2);
        mView_line3 = findViewById(R.id.view_line3);
        mView_line4 = findViewById(R.id.view_line4);
        mView_line5 = findViewById(R.id.view_line5);
        mView_line6 = findViewById(R.id.view_line6);
    }
}
