/*
 * Shows a welcome screen with two words of its option text recolored, fetches the current user's
 * profile from the server with the stored token, and opens the home screen when the user taps the
 * start button. onCreate must set the layout before initView looks up views, and initView must run
 * before initEvent, which attaches a listener to a view that initView finds. The server reply
 * either stores the user data and child id, or, for codes 100008 and 100002, clears the token and
 * sends the user to login.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.event.AddFileEvent;
import com.talneren.dingdang.net.HttpManager;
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

public class UseWelcomeActivity extends BaseActivity {

    private TextView mTv_option;
    private TextView mTvOpenDingdang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_welcome);
        initView();
        // Must follow initView, because mTvOpenDingdang is only assigned there and
        // setOnClickListener on a null view would throw.
        initEvent();
        getUserInfo();
    }

    private void initEvent() {
        //点击开启叮当
        mTvOpenDingdang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(UseWelcomeActivity.this, NewHomeActivity.class);
                // Marks this launch with the action "Add_file" for the started activity to read.
                intent.setAction("Add_file");
                startActivity(intent);

                //增加档案
                EventBus.getDefault().post(new AddFileEvent());
                // Finishing after starting the next screen takes the welcome screen off the back
                // stack, so pressing back does not return to it.
                finish();
            }
        });
    }

    private void initView() {
        mTv_option = (TextView)findViewById(R.id.tv_option);
        String option = getString(R.string.welcome_option);
        String dingdang = getString(R.string.dingdang);
        String best_aid = getString(R.string.best_aid);
        SpannableStringBuilder builder = new SpannableStringBuilder(option);
        // Each span covers only the first occurrence of the word; for option "Use X now" and word
        // "X", indexOf gives 4 and the span is 4 to 5. Both words must appear in the option
        // string, because indexOf returns -1 otherwise and setSpan rejects a negative start.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1D2129")), option.indexOf(dingdang), option.indexOf(dingdang)+dingdang.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#1D2129")), option.indexOf(best_aid), option.indexOf(best_aid)+best_aid.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_option.setText(builder);

        mTvOpenDingdang = (TextView)findViewById(R.id.tv_open_dingdang);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * 根据token去拿用户信息
     */
    private void getUserInfo() {
        // The call runs asynchronously, and both callbacks dismiss the progress indicator before
        // doing anything else.
        HttpManager.init(this).getApiRequest().getUserInfo(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Alex_user", "body:" + body);
                // A null or empty body, as body() returns for a non-success HTTP status, is
                // ignored with no message.
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");
                        String data = jsonObject.optString("data");
                        // The raw data string is saved first and then read back through
                        // UsersManager, so children_id comes from the info just stored.
                        if (code == 200) {//请求成功
                            //保存用户信息
                            SpUtil.putNewUserInfo(DingDangApplication.mContext, data);

                            //在这里获取用户信息
                            UserBeen userInfo = UsersManager.getInstance().getUserInfo(UseWelcomeActivity.this);
                            SpUtil.putChildId(DingDangApplication.mContext, userInfo.children_id);
                        } else if (code == 100008 || code == 100002) {//token失效，重新登录
                            // Other codes fall through with no action; these two wipe the token so
                            // a later launch does not reuse it before login opens.
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            startActivity(new Intent(UseWelcomeActivity.this, OneLoginActivity.class));
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the screen stays as it is.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                // Shows a network error toast on transport failure; no retry is made.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

}
