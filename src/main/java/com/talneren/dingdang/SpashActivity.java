/*
 * Splash screen that decides where each launch goes. On first use it shows a non-cancelable
 * agreement dialog. Agreeing saves the flag, runs the application's init and routes by token;
 * disagreeing closes this screen. Once the flag is saved, later launches wait two seconds and then
 * route by token, stored mobile number and child id to login, the home screen or the first
 * child-profile screen.
 */
package com.talneren.dingdang;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * 启动页
 */
public class SpashActivity extends BaseActivity {
    /**
     * This Handler is bound to the main thread's looper and is used only to delay routing in
     * goToApp.
     */
    private Handler mHandler = new Handler();
    private AlertDialog mProtectDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spash);
        setMPageName("启动页");
        // 创建保护用户协议弹窗
        if (SpUtil.getAgreeProtect(DingDangApplication.mContext)) goToApp();
        else showProtectDialog();
    }

    //主页
    private void goToApp() {
        // Routing runs 2000 ms after it is posted, which keeps the splash layout on screen for
        // that time.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //未登录
                String token = SpUtil.getToken(DingDangApplication.mContext);
                UserBeen mUserBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
                Log.d("Jimmy_userInfo", "userInfo:" + mUserBeen);

                // No token means not logged in, which always leads to OneLoginActivity.
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(SpashActivity.this, OneLoginActivity.class);
                    startActivity(intent);
                } else {
                    // A user record with no mobile number is also sent to login, while a null
                    // record skips this check and is routed by child id. This branch finishes the
                    // splash activity and returns early.
                    if (mUserBeen != null && TextUtils.isEmpty(mUserBeen.mobile)) {
                        Intent intent = new Intent(SpashActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    //已经登录
                    if (SpUtil.getChildId(DingDangApplication.mContext) != 0) {
                        Intent intent = new Intent(SpashActivity.this, NewHomeActivity.class);
                        startActivity(intent);
                    }else {//未添加小孩
                        //清空小孩信息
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
                        Intent intent = new Intent(SpashActivity.this, ChildFile1Activity.class);
                        startActivity(intent);
                    }
                }
                finish();
            }
        }, 2000);
    }

    private void showProtectDialog() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_agree, null);
        TextView tv_agree_content = inflate.findViewById(R.id.tv_agree_content);
        TextView tv_disagree = inflate.findViewById(R.id.tv_disagree);
        TextView tv_agree = inflate.findViewById(R.id.tv_agree);
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                mProtectDialog.dismiss();
                // Disagreeing saves nothing, so the dialog appears again on the next launch.
                finish();
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;

                mProtectDialog.dismiss();
                // The agreement flag is saved first so later launches take the goToApp path; the
                // application's init is run afterwards.
                SpUtil.putAgreeProtect(SpashActivity.this, true);
                ((DingDangApplication) getApplicationContext()).init();
                //未登录
                String token = SpUtil.getToken(DingDangApplication.mContext);
                // Unlike goToApp, this path checks only the token. It skips the mobile number and
                // child id checks, sends a logged-in user straight to NewHomeActivity, and has no
                // delay.
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(SpashActivity.this, OneLoginActivity.class);
                    startActivity(intent);
                } else {
                    //已经登录
                    Intent intent = new Intent(SpashActivity.this, NewHomeActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        String agree_content = getString(R.string.agree_content);
        String agree_content2 = getString(R.string.aggrement2);
        String agree_content3 = getString(R.string.aggrement4);
        SpannableString spannedString = new SpannableString(agree_content);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpashActivity.this, LoadUrlActivity.class);
                // The link over the aggrement2 text passes type 1 to LoadUrlActivity, and the link
                // over aggrement4 passes type 0.
                intent.putExtra("type", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The underline is turned off, so the link is marked only by the blue colour span
                // added below.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SpashActivity.this, LoadUrlActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Link ranges are found by searching for the two string resources inside agree_content, so
        // both must appear in it exactly as written. Otherwise indexOf returns -1 and setSpan
        // rejects the range. Example: if aggrement2 starts at index 10 and is 6 characters long,
        // its spans cover 10 to 16.
        int start2 = agree_content.indexOf(agree_content2);
        int start3 = agree_content.indexOf(agree_content3);
        spannedString.setSpan(clickableSpan1, start2, agree_content2.length() + start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(clickableSpan2, start3, agree_content3.length() + start3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#165DFF")), start2, agree_content2.length() + start2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(new ForegroundColorSpan(Color.parseColor("#165DFF")), start3, agree_content3.length() + start3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // colour stops a tapped link from being shaded.
        tv_agree_content.setMovementMethod(LinkMovementMethod.getInstance());
        tv_agree_content.setText(spannedString);
        tv_agree_content.setHighlightColor(ContextCompat.getColor(this, android.R.color.transparent));

        mProtectDialog = new AlertDialog.Builder(this, R.style.MyUsualDialog2).create();
        // The dialog is not cancelable, so neither back nor an outside tap can close it; the user
        // must choose agree or disagree.
        mProtectDialog.setCancelable(false);
        if (!mProtectDialog.isShowing()) mProtectDialog.show();
        // Window settings are applied after show(). window.setContentView replaces the dialog's
        // own content with the inflated layout, and the transparent background leaves only that
        // layout visible, centered and full width.
        Window window = mProtectDialog.getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(attributes);
        window.setContentView(inflate);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
