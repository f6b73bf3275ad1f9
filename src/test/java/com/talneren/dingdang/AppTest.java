package com.talneren.dingdang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talneren.dingdang.util.SpUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Runs the app under Robolectric against one backend stand-in, which the app's setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final Backend backend = startBackend();
    private static final AtomicInteger numbers = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);

    private static Backend startBackend() {
        try {
            // Retrofit picks its Android platform (answers delivered on the main looper) only on this VM name.
            System.setProperty("java.vm.name", "Dalvik");
            Backend b = new Backend();
            b.start(0);
            System.setProperty("dingdang.server", b.getBaseUrl());
            return b;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Screens left open by a test stay subscribed; the next test starts with a fresh event bus. */
    @After
    public void freshEventBus() throws Exception {
        Field f = EventBus.class.getDeclaredField("defaultInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A mobile number no other test uses. */
    protected static String newMobile() {
        return "139" + String.format("%08d", numbers.incrementAndGet());
    }

    /** Runs the main looper until the condition holds, while the network answers on its threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(context(), cls));
    }

    /** Starts the screen the given one asked for, once it asks. */
    protected static Activity follow(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return start(cls, next[0]);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static String post(String path, String json, String token) throws Exception {
        Request.Builder b = new Request.Builder().url(backend.getBaseUrl() + path)
                .post(RequestBody.create(json, MediaType.get("application/json")));
        if (token != null) b.header("Authorization", token);
        return new OkHttpClient().newCall(b.build()).execute().body().string();
    }

    /** Signs a new number in on the server as the login screens do, and stores the session as they do. */
    protected static String signIn(String mobile) throws Exception {
        post("login/send-sms", "{\"mobile\":\"" + mobile + "\"}", null);
        String answer = post("login/login-by-code", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + backend.smsCodes.get(mobile) + "\"}", null);
        JSONObject data = new JSONObject(answer).getJSONObject("data");
        String token = data.getString("token");
        SpUtil.putToken(context(), token);
        SpUtil.putUseId(context(), data.getString("user"));
        return token;
    }

    /** Types a code into the six boxes of a code dialog or screen. */
    protected static void type(View root, String code) {
        int[] boxes = {R.id.et_code1, R.id.et_code2, R.id.et_code3, R.id.et_code4, R.id.et_code5, R.id.et_code6};
        for (int i = 0; i < 6; i++) ((TextView) root.findViewById(boxes[i])).setText(code.substring(i, i + 1));
    }

    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView && root.getVisibility() == View.VISIBLE) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
