/*
 * Stand-in for the mobile carrier's one-tap login SDK (a sign-in service that can't be had here).
 * The carrier's service knows the number of the SIM in the device and hands the app a token that
 * the app's server exchanges for that number. This stand-in takes the device's number from the
 * system property "onetap.mobile" (default 13800000000; set it empty for a device without a SIM)
 * and hands back the token "onetap:" + number, which the backend stand-in signs in at
 * POST login/login-by-token.
 */
package onetap;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class OneTapLogin {

    public interface TokenListener {
        void onToken(String token);

        void onFailure(String msg);
    }

    private static final OneTapLogin INSTANCE = new OneTapLogin();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static OneTapLogin getInstance() {
        return INSTANCE;
    }

    /** The device's number as the carrier knows it, or "" when there is none. */
    public String getMobile() {
        String mobile = System.getProperty("onetap.mobile", "13800000000").trim();
        return mobile.matches("1\\d{10}") ? mobile : "";
    }

    /** The number as a login page may show it before sign-in, e.g. 138****0000. */
    public String getMaskedNumber() {
        String mobile = getMobile();
        return mobile.isEmpty() ? "" : mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    /** Asks for a token for the device's number; the answer comes on the main thread. */
    public void getToken(final String appId, final String appKey, final TokenListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String mobile = getMobile();
                if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
                    listener.onFailure("一键登录未配置");
                } else if (mobile.isEmpty()) {
                    listener.onFailure("未能获取本机号码，请使用其他手机号登录");
                } else {
                    listener.onToken("onetap:" + mobile);
                }
            }
        });
    }
}
