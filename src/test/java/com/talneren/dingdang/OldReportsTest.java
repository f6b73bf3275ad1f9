package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talneren.dingdang.util.SpUtil;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** J23: the older report screens, on a consultation report the server keeps. */
public class OldReportsTest extends AppTest {

    /** Signs in with a child and runs a consultation to its report over the chat socket; the report's id. */
    static int consultReport(String mobile) throws Exception {
        post("login/send-sms", "{\"mobile\":\"" + mobile + "\"}", null);
        JSONObject d = new JSONObject(post("login/login-by-code", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + backend.smsCodes.get(mobile) + "\"}", null)).getJSONObject("data");
        String token = d.getString("token");
        SpUtil.putToken(context(), token);
        post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-03-01\",\"gender\":1}", token);
        JSONObject c = new JSONObject(post("chat/init", "{\"open_kf_id\":\"consult\"}", token)).getJSONObject("data");
        String rel = c.getString("relation_id");
        CountDownLatch done = new CountDownLatch(1);
        WebSocketClient ws = new WebSocketClient(new URI(backend.getSocketUrl() + "/v2/chat?user=" + d.getString("user"))) {
            public void onOpen(ServerHandshake h) {
                send("{\"relation_id\":\"" + rel + "\",\"message_id\":\"m1\",\"message\":\"孩子不太说话，喜欢搭积木\",\"state\":24}");
            }
            public void onMessage(String m) {
                if (m.contains("报告已生成")) done.countDown();
            }
            public void onClose(int code, String reason, boolean remote) {
            }
            public void onError(Exception e) {
            }
        };
        ws.connectBlocking();
        assertTrue(done.await(10, TimeUnit.SECONDS));
        ws.closeBlocking();
        return c.getInt("id");
    }

    @Test
    public void explore() throws Exception {
        String mobile = newMobile();
        int id = consultReport(mobile);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        ReportsTest.home(0);
        ReportListActivity list = start(ReportListActivity.class);
        settle(500);
        System.out.println("LIST " + texts(list.getWindow().getDecorView()));
        String info = post("chat/get-report-by-id?id=" + id, "{}", SpUtil.getToken(context()));
        System.out.println("INFO " + info);
        String data = new JSONObject(info).getString("data");
        for (Class<? extends Activity> cls : new Class[]{ReportDetailActivity.class, NewReportDetailActivity.class, NewReportDetailActivity_Bake.class, AllAreaActivity.class}) {
            try {
                Intent in = new Intent(context(), cls).putExtra("date", "2026-12-18").putExtra("info", data).putExtra("position", 0);
                Activity a = start(cls, in);
                settle(300);
                System.out.println("SCREEN " + cls.getSimpleName() + " " + texts(a.getWindow().getDecorView()));
            } catch (Throwable t) {
                System.out.println("SCREEN " + cls.getSimpleName() + " FAILED");
                t.printStackTrace(System.out);
            }
        }
        Activity study = start(ReportStudyActivity.class, new Intent(context(), ReportStudyActivity.class).putExtra("child_id", com.talneren.dingdang.util.ChildListUtils.getFileList().get(0).id));
        settle(300);
        System.out.println("STUDY " + texts(study.getWindow().getDecorView()));
    }
}
