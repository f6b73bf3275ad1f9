package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.talneren.dingdang.dialog.PdfDialogDialog;
import com.talneren.dingdang.pg.DingDangReportFileActivity;
import com.talneren.dingdang.pg.ReportActivity;
import com.talneren.dingdang.pg.ReportAreaDetailActivity;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ReportUtils;
import com.talneren.dingdang.util.UsersManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import backend.Backend;

/** The report, its areas, its history and its PDF export, viewed, shared and printed. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportsTest extends AppTest {

    /** Signs in, makes a child and finishes one assessment of the given areas on the server. */
    static String assessed(String mobile, int... areas) throws Exception {
        String token = signIn(mobile);
        post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-03-01\",\"parent\":\"妈妈\",\"gender\":1,\"toy\":\"积木\",\"cohabit\":\"爸爸妈妈\"}", token);
        assess(token, areas);
        return token;
    }

    /** One assessment through the server's scale endpoints, as the assessment screens drive them. */
    static void assess(String token, int... areas) throws Exception {
        int rel = new JSONObject(post("scale/init", "{}", token)).getJSONObject("data").getInt("id");
        for (int a : areas) {
            JSONObject st = new JSONObject(post("scale/start", "{\"relation_id\":" + rel + ",\"area_id\":" + a + "}", token)).getJSONObject("data");
            int result = st.getJSONObject("result").getInt("id");
            for (int i = 0; i < st.getJSONArray("question").length(); i++)
                post("scale/save-response", "{\"result_id\":" + result + ",\"question_id\":" + st.getJSONArray("question").getJSONObject(i).getInt("id")
                        + ",\"option_id\":" + (1 + (a + i) % 4) + "}", token);
            post("scale/finish", "{\"result_id\":" + result + "}", token);
        }
        post("scale/finish-evaluate", "{\"relation_id\":" + rel + ",\"status\":30}", token);
    }

    /** The home screen, once it has stored the user, the child and the reports. */
    static NewHomeActivity home(int reports) {
        NewHomeActivity h = start(NewHomeActivity.class);
        waitUntil(() -> UsersManager.getInstance().getUserInfo(context()) != null && !ChildListUtils.getFileList().isEmpty()
                && ReportUtils.getReportList().size() == reports);
        return h;
    }

    /** Moves the child's last finished assessment back 40 days, past the wait before the next one. */
    @SuppressWarnings("unchecked")
    static void backdate() throws Exception {
        java.lang.reflect.Field f = Backend.class.getDeclaredField("evaluations");
        f.setAccessible(true);
        for (List<JsonObject> l : ((Map<Integer, List<JsonObject>>) f.get(backend)).values())
            for (JsonObject ev : l) if (ev.has("finished_at")) ev.addProperty("finished_at", "2000-01-01 10:00:00");
    }

    static Activity openFromHistory(int position) {
        ReportActivity history = start(ReportActivity.class);
        RecyclerView list = history.findViewById(R.id.recycle_report_study);
        settle(50);
        list.getChildAt(position).findViewById(R.id.ll_report).performClick();
        return follow(history);
    }

    @Test
    public void reportOpensItsAreasHistoryAndExportsAPdfThatIsViewedSharedAndPrinted() throws Exception {
        String mobile = newMobile();
        String token = assessed(mobile, 1, 2, 5);
        home(1);
        Activity report = openFromHistory(0);
        List<String> shown = texts(report.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("豆豆的发展报告") && shown.contains("👦 豆豆") && shown.contains("三领域详情")
                && shown.contains("相对优势") && shown.contains("社交能力得分56分，正在发展。"));
        // the report is marked read
        settle(200);
        assertTrue(post2("scale/get-report-by-user", token).contains("\"read_state\":2"));
        // each area opens its detail
        RecyclerView areas = report.findViewById(R.id.recycle_area_score);
        for (int i = 0; i < 3; i++) {
            areas.getChildAt(i).performClick();
            Intent next = shadowOf(report).getNextStartedActivity();
            assertEquals(ReportAreaDetailActivity.class.getName(), next.getComponent().getClassName());
            Activity detail = start(ReportAreaDetailActivity.class, next);
            assertTrue(texts(detail.getWindow().getDecorView()).contains(new String[]{"67分，正在发展", "56分，正在发展", "67分，正在发展"}[i]));
        }
        // a non-member is led to membership instead of the export
        report.findViewById(R.id.iv_pdf_download).performClick();
        assertEquals(MemberShipActivity.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());

        // a member, 40 days later, assesses again: the history lists both reports
        backend.accounts.get(mobile).level = 1;
        backdate();
        assess(token, 1, 3);
        home(2);
        shadowOf((android.app.Application) context()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        ReportActivity history = start(ReportActivity.class);
        settle(50);
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.recycle_report_study)).getAdapter().getItemCount());
        Activity latest = openFromHistory(1);
        assertTrue(texts(latest.getWindow().getDecorView()).contains("二领域详情"));

        latest.findViewById(R.id.iv_pdf_download).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PdfDialogDialog);
        Dialog saved = ShadowDialog.getLatestDialog();
        assertTrue(texts(saved.getWindow().getDecorView()).toString().contains("Download/DingDang/豆豆-DD"));
        saved.findViewById(R.id.tv_open_pdf).performClick();
        Activity viewer = follow(latest);
        assertEquals(NewShowPdfActivity.class, viewer.getClass());
        Uri pdf = viewer.getIntent().getData();
        try (InputStream in = context().getContentResolver().openInputStream(pdf); PDDocument doc = PDDocument.load(in)) {
            // cover, child, summary, two areas, table, advice, plan and the fixed pages
            assertEquals(14, doc.getNumberOfPages());
        }
        // share
        viewer.findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf((android.app.Application) context()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.ll_share).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(pdf, send.getParcelableExtra(Intent.EXTRA_STREAM));
        // print
        viewer.findViewById(R.id.iv_more).performClick();
        shadowOf((android.app.Application) context()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_print).performClick();
    }

    static String post2(String path, String token) throws Exception {
        return post(path, "{\"children_id\":" + ChildListUtils.getFileList().get(0).id + "}", token);
    }
}
