package com.talneren.dingdang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import onetap.OneTapLogin;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 一键登录：本机号码经运营商认证取得token，服务器据此登录
 */
public class OneLoginActivity extends BaseActivity {

    private TextView mTv_number;
    private TextView mTv_one_login;
    private TextView mTv_other_login;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_login);
        setMPageName("一键登录界面");
        mTv_number = findViewById(R.id.tv_one_login_number);
        mTv_one_login = findViewById(R.id.tv_one_login);
        mTv_other_login = findViewById(R.id.tv_one_login_other);
        setAgreement(this, (TextView) findViewById(R.id.tv_one_login_agree));
        mTv_number.setText(OneTapLogin.getInstance().getMaskedNumber());

        mTv_one_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                oneLogin();
            }
        });
        mTv_other_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                startActivity(new Intent(OneLoginActivity.this, LoginActivity.class));
            }
        });
    }

    private void oneLogin() {
        ProgrssUtil.show(this);
        OneTapLogin.getInstance().getToken(BuildConfig.APP_ID, BuildConfig.APP_KEY, new OneTapLogin.TokenListener() {
            @Override
            public void onToken(String token) {
                loginByToken(token);
            }

            @Override
            public void onFailure(String msg) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                startActivity(new Intent(OneLoginActivity.this, LoginActivity.class));
            }
        });
    }

    private void loginByToken(String token) {
        JSONObject request = new JSONObject();
        try {
            request.put("token", token);
            request.put("user", RomdomUtils.getUser());
            request.put("is_login_free", 1);
            request.put("source", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManager.init(this).getApiRequest().oneLogin(request.toString()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Robin_one_login", "login response code:" + response.code());
                if (body == null) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        SpUtil.putToken(DingDangApplication.mContext, data.optString("token"));
                        SpUtil.putUseId(DingDangApplication.mContext, data.optString("user"));
                        int children_id = data.optInt("children_id");
                        SpUtil.putChildId(DingDangApplication.mContext, children_id);
                        goHome(OneLoginActivity.this, children_id);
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

    /**
     * 登录后的去向，与启动页相同：已有小孩进首页，否则清空草稿去建档第一步
     */
    public static void goHome(Activity activity, int childId) {
        if (childId != 0) {
            activity.startActivity(new Intent(activity, NewHomeActivity.class));
        } else {
            DingDangApplication.name = "";
            DingDangApplication.birthday = "";
            DingDangApplication.parent = "";
            DingDangApplication.cohabitList = new ArrayList<>();
            DingDangApplication.cartoonList = new ArrayList<>();
            DingDangApplication.toyList = new ArrayList<>();
            DingDangApplication.foodList = new ArrayList<>();
            DingDangApplication.gender = 0;
            DingDangApplication.monthStatus = 0;
            DingDangApplication.sick = "";
            activity.startActivity(new Intent(activity, ChildFile1Activity.class));
        }
    }

    /**
     * 协议文字：《用户协议》打开type 1，《隐私政策》打开type 0
     */
    public static void setAgreement(final Activity activity, TextView textView) {
        String content = activity.getString(R.string.one_login_agree);
        SpannableString spannable = new SpannableString(content);
        String[] links = {activity.getString(R.string.one_login_user_agreement), activity.getString(R.string.one_login_privacy)};
        for (int i = 0; i < links.length; i++) {
            final int type = i == 0 ? 1 : 0;
            int start = content.indexOf(links[i]);
            if (start < 0) continue;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(activity, LoadUrlActivity.class);
                    intent.putExtra("type", type);
                    activity.startActivity(intent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                }
            }, start, start + links[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#165DFF")), start, start + links[i].length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(spannable);
        textView.setHighlightColor(Color.TRANSPARENT);
    }
}
