package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.talneren.dingdang.util.SpUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** One-tap login, phone and SMS code, the return to login when a session ends. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LoginTest extends AppTest {
    @Test
    public void newNumberLogsInWithTheSmsCodeAndStartsAProfile() throws Exception {
        OneLoginActivity one = (OneLoginActivity) follow(splashRouted());
        one.findViewById(R.id.tv_one_login_other).performClick();
        LoginActivity login = (LoginActivity) follow(one);
        String mobile = newMobile();
        CodeActivity code = askCode(login, mobile);
        type(code.getWindow().getDecorView(), backend.smsCodes.get(mobile));
        waitUntil(code::isFinishing);
        assertTrue(backend.accounts.containsKey(mobile));
        assertEquals(ChildFile1Activity.class, follow(returned(login, code)).getClass());
    }

    @Test
    public void wrongCodeIsRefusedAndCanBeCorrected() throws Exception {
        String mobile = newMobile();
        String old = signIn(mobile);
        post("children/save", "{\"name\":\"小明\",\"birthday\":\"2022-05-01\"}", old);
        SpUtil.putToken(context(), "");
        LoginActivity login = start(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("1390000");
        login.findViewById(R.id.tv_login_get_code).performClick();
        assertEquals(context().getString(R.string.login_phone_error), ShadowToast.getTextOfLatestToast());

        CodeActivity code = askCode(login, mobile);
        String sms = backend.smsCodes.get(mobile);
        String wrong = sms.substring(0, 5) + (char) ('0' + (sms.charAt(5) - '0' + 1) % 10);
        type(code.getWindow().getDecorView(), wrong);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        SplashTest.screenshot(code.getWindow().getDecorView(), "code.png");
        EditText last = code.findViewById(R.id.et_code6);
        assertTrue(last.isEnabled());
        last.setSelection(1);
        last.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertEquals("", last.getText().toString());
        last.setText(sms.substring(5));
        waitUntil(code::isFinishing);
        assertEquals(NewHomeActivity.class, follow(returned(login, code)).getClass());
        assertNotEquals(old, SpUtil.getToken(context()));
    }

    @Test
    public void oneTapLogsTheDevicesNumberIn() {
        String mobile = newMobile();
        System.setProperty("onetap.mobile", mobile);
        try {
            OneLoginActivity one = start(OneLoginActivity.class);
            assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7),
                    ((android.widget.TextView) one.findViewById(R.id.tv_one_login_number)).getText().toString());
            one.findViewById(R.id.tv_one_login).performClick();
            assertEquals(ChildFile1Activity.class, follow(one).getClass());
            assertTrue(backend.accounts.containsKey(mobile));
            assertFalse(SpUtil.getToken(context()).isEmpty());

            System.setProperty("onetap.mobile", "");
            OneLoginActivity noSim = start(OneLoginActivity.class);
            noSim.findViewById(R.id.tv_one_login).performClick();
            assertEquals(LoginActivity.class, follow(noSim).getClass());
        } finally {
            System.clearProperty("onetap.mobile");
        }
    }

    @Test
    public void expiredSessionReturnsToLoginAndTheNextStartGoesHome() throws Exception {
        String mobile = newMobile();
        String token = signIn(mobile);
        post("children/save", "{\"name\":\"小红\",\"birthday\":\"2021-03-01\"}", token);
        SpUtil.putChildId(context(), backend.accounts.get(mobile).children_id);
        signIn(mobile);                         // logged in elsewhere: the stored token is now old
        SpUtil.putToken(context(), token);
        NewHomeActivity home = start(NewHomeActivity.class);
        waitUntil(home::isFinishing);
        assertEquals("", SpUtil.getToken(context()));
        Activity one = follow(home);
        assertEquals(OneLoginActivity.class, one.getClass());

        System.setProperty("onetap.mobile", mobile);
        try {
            one.findViewById(R.id.tv_one_login).performClick();
            assertEquals(NewHomeActivity.class, followTo(NewHomeActivity.class).getClass());
        } finally {
            System.clearProperty("onetap.mobile");
        }
        assertEquals(NewHomeActivity.class, follow(splashRouted()).getClass());
    }

    /** Starts the next screen of this class that was asked for; the session's other calls may each have asked for login. */
    static <T extends Activity> T followTo(Class<T> cls) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf((android.app.Application) context()).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(cls.getName()));
        return start(cls, next[0]);
    }

    /** The splash of a later start, after its 2 s. */
    private static SpashActivity splashRouted() {
        SpUtil.putAgreeProtect(context(), true);
        SpashActivity splash = start(SpashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    private static CodeActivity askCode(LoginActivity login, String mobile) {
        ((EditText) login.findViewById(R.id.et_login_phone)).setText(mobile);
        settle(1000);                            // AntiShakeUtils: one click a second
        login.findViewById(R.id.tv_login_get_code).performClick();
        CodeActivity code = (CodeActivity) follow(login);
        assertEquals(mobile, code.getIntent().getStringExtra("phone"));
        return code;
    }

    /** Hands CodeActivity's result back to the login screen, as the system does when it closes. */
    private static LoginActivity returned(LoginActivity login, CodeActivity code) {
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        shadowOf(login).receiveResult(new Intent(login, CodeActivity.class), shadowOf(code).getResultCode(), shadowOf(code).getResultIntent());
        return login;
    }
}
