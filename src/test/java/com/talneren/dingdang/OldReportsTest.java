package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.talneren.dingdang.util.SpUtil;

import androidx.recyclerview.widget.RecyclerView;

import org.java_websocket.client.WebSocketClient;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.Test;

import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The older report screens, on a consultation report the server keeps. */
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
    public void olderReportScreensOpenOnAConsultationReport() throws Exception {
        String mobile = newMobile();
        int id = consultReport(mobile);
        ReportsTest.home(0);
        // the first page of chat/get-report, stored as the older file screen stores it
        SpUtil.putReportTools(context(), new JSONObject(post("chat/get-report", "{\"page\":1}", SpUtil.getToken(context()))).getJSONObject("data").getString("list"));
        ReportListActivity list = start(ReportListActivity.class);
        RecyclerView rows = list.findViewById(R.id.recycle_report);
        settle(50);
        assertTrue(texts(rows).toString(), texts(rows).contains("豆豆"));
        rows.getChildAt(0).findViewById(R.id.ll_content).performClick();
        Activity detail = follow(list);
        List<String> shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("家长介绍：孩子不太说话，喜欢搭积木") && shown.contains("家长提到了与语言表达相关的情况。"));
        String info = detail.getIntent().getStringExtra("info");

        // the newer detail screen and its copy show the same report
        for (Class<? extends Activity> cls : new Class[]{NewReportDetailActivity.class, NewReportDetailActivity_Bake.class}) {
            Activity a = start(cls, new Intent(context(), cls).putExtra("date", "2026-12-18").putExtra("info", info));
            List<String> t = texts(a.getWindow().getDecorView());
            assertTrue(t.toString(), t.contains("豆豆·男·57个月") && t.contains("家长介绍：孩子不太说话，喜欢搭积木"));
        }

        // the study list, stored as the older home stores it, opens the newer detail screen
        SpUtil.putNewReport(context(), new JSONObject(post("chat/get-report", "{}", SpUtil.getToken(context()))).getJSONObject("data").getString("list"));
        ReportStudyActivity study = start(ReportStudyActivity.class, new Intent(context(), ReportStudyActivity.class)
                .putExtra("child_id", com.talneren.dingdang.util.ChildListUtils.getFileList().get(0).id));
        RecyclerView studyRows = study.findViewById(R.id.recycle_report_study);
        settle(50);
        assertTrue(texts(studyRows).toString(), texts(studyRows).contains("豆豆"));
        studyRows.getChildAt(0).findViewById(R.id.ll_report).performClick();
        Activity newer = follow(study);
        assertEquals(NewReportDetailActivity.class, newer.getClass());
        assertTrue(texts(newer.getWindow().getDecorView()).contains("家长介绍：孩子不太说话，喜欢搭积木"));
        // its "look at all areas" opens the areas of the report's own numbering (语言表达 kept, 玩耍 left out)
        newer.findViewById(R.id.tv_look_all_area).performClick();
        Activity all = follow(newer);
        assertEquals(AllAreaActivity.class, all.getClass());
        settle(50);
        List<String> areas = texts(all.findViewById(R.id.recycle_area));
        assertTrue(areas.toString(), areas.contains("语言表达") && areas.contains("家长提到了与语言表达相关的情况。") && !areas.contains("玩耍"));

        // deleting takes it off the list and off the server
        rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 0);
        assertTrue(post("chat/get-report-by-id?id=" + id, "{}", SpUtil.getToken(context())).contains("报告不存在"));
    }
}
