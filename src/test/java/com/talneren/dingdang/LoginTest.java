package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.talneren.dingdang.util.SpUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** J2-J4: log in. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends AppTest {

    @Test
    public void newNumberLogsInWithTheSmsCodeAndStartsAProfile() throws Exception {
        SpUtil.putAgreeProtect(context(), true);
        SpashActivity splash = start(SpashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        OneLoginActivity one = (OneLoginActivity) follow(splash);
        SplashTest.screenshot(one.getWindow().getDecorView(), "onelogin.png");
        one.findViewById(R.id.tv_one_login_other).performClick();
        LoginActivity login = (LoginActivity) follow(one);
        String mobile = newMobile();
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        SplashTest.screenshot(login.getWindow().getDecorView(), "login.png");
        login.findViewById(R.id.tv_login_get_code).performClick();
        CodeActivity code = (CodeActivity) follow(login);
        SplashTest.screenshot(code.getWindow().getDecorView(), "code.png");
        String sms = backend.smsCodes.get(mobile);
        int[] boxes = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4, R.id.et_code5, R.id.et_code6};
        for (int i = 0; i < 6; i++) ((EditText) code.findViewById(boxes[i])).setText(sms.substring(i, i + 1));
        waitUntil(code::isFinishing);
        System.out.println("result " + shadowOf(code).getResultCode() + " " + shadowOf(code).getResultIntent().getExtras());
        shadowOf(login).receiveResult(new Intent(login, CodeActivity.class), shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        Activity next = follow(login);
        System.out.println("next " + next);
    }
}
