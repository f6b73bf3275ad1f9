package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.gson.Gson;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.fragment.HomeFragment;
import com.talneren.dingdang.pg.AidTestActivity;
import com.talneren.dingdang.pg.DingDangReportFileActivity;
import com.talneren.dingdang.pg.NewNoticeActivity;
import com.talneren.dingdang.pg.StartPgActivity;
import com.talneren.dingdang.pg.SupplementActivity;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The assessment, its follow-up chat and report, and the notices. */
public class AssessmentTest extends AppTest {

    /** A new account with one child, signed in, its user and child stored as the home screen stores them. */
    static String signedInWithChild() throws Exception {
        String token = signIn(newMobile());
        post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-03-01\",\"parent\":\"妈妈\",\"gender\":1}", token);
        SpUtil.putChildList(context(), new JSONObject(post("children/get", "{}", token)).getJSONObject("data").getString("list"));
        SpUtil.putNewUserInfo(context(), new JSONObject(post("login/get-user", "{}", token)).getString("data"));
        return token;
    }

    static int childId() {
        return ChildListUtils.getFileList().get(0).id;
    }

    /** Answers every area on the server as the question screens do: area 1 all A, area 4 all D, the rest all C. */
    static int assessAllAreas(String token) throws Exception {
        int id = new JSONObject(post("scale/init", "{\"children_id\":" + childId() + "}", token)).getJSONObject("data").getInt("id");
        for (int area = 1; area <= 9; area++) {
            JSONObject d = new JSONObject(post("scale/start", "{\"relation_id\":" + id + ",\"area_id\":" + area + "}", token)).getJSONObject("data");
            int result = d.getJSONObject("result").getInt("id");
            JSONArray qs = d.getJSONArray("question");
            for (int i = 0; i < qs.length(); i++)
                post("scale/save-response", "{\"result_id\":" + result + ",\"question_id\":" + qs.getJSONObject(i).getInt("id")
                        + ",\"option_id\":" + (area == 1 ? 1 : area == 4 ? 4 : 3) + "}", token);
            post("scale/finish", "{\"result_id\":" + result + "}", token);
        }
        return id;
    }

    static NewHomeActivity home() {
        NewHomeActivity home = start(NewHomeActivity.class);
        waitUntil(() -> UsersManager.getInstance().getUserInfo(context()) != null && !ChildListUtils.getFileList().isEmpty()
                && homeTab(home).getView() != null);
        return home;
    }

    static HomeFragment homeTab(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return (HomeFragment) f;
        throw new AssertionError("no home tab");
    }

    /** Clicks the home tab's evaluate entry (the one its layout shows) and returns the screen it leads to. */
    static Activity evaluate(NewHomeActivity home) {
        View tab = homeTab(home).getView();
        View entry = tab.findViewById(R.id.ll_have_child_file).getVisibility() == View.VISIBLE
                ? tab.findViewById(R.id.rl_evatation) : tab.findViewById(R.id.rl_no_pg_evatation);
        entry.performClick();
        return follow(home);
    }

    static View item(View root, int id, int position) {
        RecyclerView list = root.findViewById(id);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Picks the area at this place in the grid and starts it. */
    static AidTestActivity startArea(Activity select, int position) {
        item(select.getWindow().getDecorView(), R.id.recycle_area, position).performClick();
        select.findViewById(R.id.tv_start_evaluation).performClick();
        return (AidTestActivity) follow(select);
    }

    /** Answers the open question with option 0..3 (A..D) and waits until the screen has moved on. */
    static void answer(AidTestActivity aid, int option) {
        ViewPager2 pages = aid.findViewById(R.id.viewpage2);
        int before = aid.getAnswerBeens().size();
        Fragment f = aid.getSupportFragmentManager().findFragmentByTag("f" + pages.getCurrentItem());
        item(f.getView(), R.id.recycler_ans, option).performClick();
        waitUntil(() -> aid.getAnswerBeens().size() > before);
        idle(100);
    }

    /** Answers the rest of the area with one option, submits it and returns the areas screen. */
    static Activity finishArea(AidTestActivity aid, int option) {
        ViewPager2 pages = aid.findViewById(R.id.viewpage2);
        while (aid.getAnswerBeens().size() < pages.getAdapter().getItemCount()) answer(aid, option);
        aid.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        return follow(aid);
    }

    /** The device's calendar, as far as the reminder uses it: the events written, kept in memory. */
    public static class DeviceCalendar extends ContentProvider {
        static final List<ContentValues> events = new ArrayList<>();
        private long next = 1;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return new MatrixCursor(new String[]{"_id"}); }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        @Override public Uri insert(Uri uri, ContentValues v) {
            if (uri.getPath().equals("/events")) events.add(v);
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), next++);
        }
    }

    @Test
    public void assessesAreasLeavesMidAreaResumesAndFinishesAll() throws Exception {
        signedInWithChild();
        NewHomeActivity home = home();
        Activity startPg = evaluate(home);
        assertTrue(startPg instanceof StartPgActivity);
        startPg.findViewById(R.id.tv_start_evaluation).performClick();
        Activity select = follow(startPg);
        assertFalse(select.findViewById(R.id.tv_start_evaluation).isEnabled());

        select = finishArea(startArea(select, 0), 0);          // 玩耍 (area 1): all A
        assertTrue(text(select, R.id.tv_title).contains("玩耍"));
        select = finishArea(startArea(select, 1), 3);          // 语言理解 (area 4): all D
        item(select.getWindow().getDecorView(), R.id.recycle_area, 0).performClick();
        assertFalse("a finished area can't be picked again", select.findViewById(R.id.tv_start_evaluation).isEnabled());

        AidTestActivity aid = startArea(select, 2);            // 语言表达 (area 5): one answer, then leave
        answer(aid, 1);
        aid.findViewById(R.id.iv_back).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(aid.isFinishing());

        aid = (AidTestActivity) evaluate(home);                // resumes at the second question
        assertEquals("语言表达", text(aid, R.id.tv_area_name));
        assertEquals(context().getString(R.string.question_num, 2), text(aid, R.id.tv_ques_num));
        select = finishArea(aid, 1);
        for (int p = 3; p < 9; p++) select = finishArea(startArea(select, p), 2);
        assertEquals(context().getString(R.string.start_pg_option7), text(select, R.id.tv_title));
        select.findViewById(R.id.tv_start_evaluation).performClick();
        assertTrue(follow(select) instanceof SupplementActivity);
    }

    @Test
    public void chatsTypedAndSpokenThenGetsTheReportOfTheAnswers() throws Exception {
        String token = signedInWithChild();
        assessAllAreas(token);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity select = evaluate(home());
        select.findViewById(R.id.tv_start_evaluation).performClick();
        SupplementActivity sup = (SupplementActivity) follow(select);
        assertEquals(context().getString(R.string.re_remians, 5), text(sup, R.id.tv_remain_time));

        sup.findViewById(R.id.iv_add_key_box).performClick();
        ((TextView) sup.findViewById(R.id.et_msg)).setText("孩子喜欢搭积木");
        sup.findViewById(R.id.tv_send_msg).performClick();
        waitUntil(() -> text(sup, R.id.tv_msg).endsWith("可以再补充4次。"));          // the reply, as its pieces arrive
        assertTrue(text(sup, R.id.tv_msg).contains("孩子喜欢搭积木"));
        assertEquals(context().getString(R.string.re_remians, 4), text(sup, R.id.tv_remain_time));

        try {
            View voice = sup.findViewById(R.id.rl_voice);
            for (String heard : new String[]{"", "晚上睡得很好"}) {  // first a press with nothing said
                System.setProperty("iflytek.asr.text", heard);
                long t = SystemClock.uptimeMillis();
                voice.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
                idle(300);
                voice.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 5, 5, 0));
                waitUntil(() -> sup.findViewById(R.id.ll_input).getVisibility() == View.VISIBLE);
                assertEquals(heard, text(sup, R.id.et_msg));
                if (heard.isEmpty()) sup.findViewById(R.id.iv_change_voice).performClick();
            }
        } finally {
            System.clearProperty("iflytek.asr.text");
        }
        sup.findViewById(R.id.tv_send_msg).performClick();
        waitUntil(() -> text(sup, R.id.tv_msg).endsWith("可以再补充3次。"));
        assertTrue(text(sup, R.id.tv_msg).contains("晚上睡得很好"));

        sup.findViewById(R.id.tv_skip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> sup.findViewById(R.id.ll_reported).getVisibility() == View.VISIBLE);
        assertEquals("豆豆", text(sup, R.id.tv_report_name));
        sup.findViewById(R.id.tv_look_report).performClick();
        Intent report = shadowOf(sup).getNextStartedActivity();
        assertEquals(DingDangReportFileActivity.class.getName(), report.getComponent().getClassName());
        NewReportDetailBeen bean = (NewReportDetailBeen) report.getSerializableExtra("info");
        Map<Integer, Integer> scores = new HashMap<>();
        for (NewReportDetailBeen.ReportContentBean c : bean.reportContent) scores.put(c.areaId, c.score);
        assertEquals(9, scores.size());
        assertEquals(0, (int) scores.get(1));
        assertEquals(100, (int) scores.get(4));
        assertEquals(67, (int) scores.get(7));
        String general = new Gson().toJson(bean.reportGeneral);
        assertTrue(general, general.contains("孩子喜欢搭积木") && general.contains("晚上睡得很好"));
    }

    @Test
    public void secondEvaluationBeforeTheIntervalShowsTheDaysAndAddsAReminder() throws Exception {
        String token = signedInWithChild();
        int id = assessAllAreas(token);
        post("scale/finish-evaluate", "{\"relation_id\":" + id + ",\"status\":30}", token);
        SpUtil.putChildList(context(), new JSONObject(post("children/get", "{}", token)).getJSONObject("data").getString("list"));
        NewHomeActivity home = home();
        Activity notice = evaluate(home);
        assertTrue(notice instanceof NewNoticeActivity);
        assertEquals(context().getString(R.string.finished_pg_option, 30), text(notice, R.id.tv_remain_day));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        notice.findViewById(R.id.tv_add_calendar).performClick();
        assertEquals(context().getString(R.string.add_calander_success), ShadowToast.getTextOfLatestToast());
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 30);
        boolean found = false;
        for (ContentValues e : DeviceCalendar.events) {
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(e.getAsLong(CalendarContract.Events.DTSTART));
            found |= start.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR) && start.get(Calendar.HOUR_OF_DAY) == 0;
        }
        assertTrue("a reminder 30 days ahead", found);

        notice.findViewById(R.id.tv_open_member).performClick();
        assertEquals(MemberShipActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());

        backend.data.getAsJsonObject("rules").addProperty("reassess_days", 0);
        try {
            assertTrue("after the interval a new evaluation is for members", evaluate(home) instanceof MemberShipActivity);
        } finally {
            backend.data.getAsJsonObject("rules").addProperty("reassess_days", 30);
        }

        Intent i = new Intent(context(), InsquireNoticeActivity.class).putExtra("remain_day", 5).putExtra("remain_area", "语言表达");
        Activity insquire = start(InsquireNoticeActivity.class, i);
        assertTrue(texts(insquire.getWindow().getDecorView()).toString(),
                texts(insquire.getWindow().getDecorView()).containsAll(java.util.Arrays.asList(
                        context().getString(R.string.insquire_notice_day, 5), context().getString(R.string.insquire_notice_area, "语言表达"))));
        insquire.findViewById(R.id.tv_insquire_notice_ok).performClick();
        assertTrue(insquire.isFinishing());
    }

    /** The report's polling stops with the screen left before the report is ready; a chat that fails stops waiting and says so. */
    @Test
    public void followUpLeftWhileTheReportIsMadeStopsAskingAndAFailedChatStopsWaiting() throws Exception {
        String token = signedInWithChild();
        int id = assessAllAreas(token);
        post("scale/finish-evaluate", "{\"relation_id\":" + id + ",\"status\":20}", token);
        Intent making = new Intent(context(), SupplementActivity.class).putExtra("IS_END", true).putExtra("Relation_id", id);
        org.robolectric.android.controller.ActivityController<SupplementActivity> left = Robolectric.buildActivity(SupplementActivity.class, making).create();
        left.get().finish();
        left.destroy();
        settle(1500);  // long enough for the answer "not ready yet" to come
        android.os.Handler polling = ChatsTest.field(left.get(), "mHandler");
        assertFalse(polling.hasCallbacks(ChatsTest.field(left.get(), "mRunnable")));

        Activity sup = evaluate(home());
        String mobile = new JSONObject(post("login/get-user", "{}", token)).getJSONObject("data").getString("mobile");
        post("login/send-sms", "{\"mobile\":\"" + mobile + "\"}", null);  // signed in on another phone: this session ends
        post("login/login-by-code", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + backend.smsCodes.get(mobile) + "\"}", null);
        sup.findViewById(R.id.iv_add_key_box).performClick();
        ((TextView) sup.findViewById(R.id.et_msg)).setText("孩子喜欢搭积木");
        sup.findViewById(R.id.tv_send_msg).performClick();
        assertEquals(View.VISIBLE, sup.findViewById(R.id.ll_msg_waiting).getVisibility());
        waitUntil(() -> sup.findViewById(R.id.ll_msg_waiting).getVisibility() == View.GONE);
        assertEquals(context().getString(R.string.net_erro), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumedFollowUpWithNoChatsLeftCreatesTheReport() throws Exception {
        String token = signedInWithChild();
        int id = assessAllAreas(token);
        post("scale/finish-evaluate", "{\"relation_id\":" + id + ",\"status\":20}", token);
        for (int n = 1; n <= 5; n++) post("scale/chat", "{\"relation_id\":" + id + ",\"message\":\"补充" + n + "\"}", token);
        Activity sup = evaluate(home());
        assertTrue(sup instanceof SupplementActivity);
        assertEquals(context().getString(R.string.re_remians, 0), text(sup, R.id.tv_remain_time));
        assertTrue(text(sup, R.id.tv_msg).contains("补充5"));
        assertEquals(View.GONE, sup.findViewById(R.id.tv_skip).getVisibility());
        sup.findViewById(R.id.tv_create_report).performClick();
        waitUntil(() -> sup.findViewById(R.id.ll_reported).getVisibility() == View.VISIBLE);
        String report = new JSONObject(post("scale/get-report", "{\"relation_id\":" + id + "}", token)).getJSONObject("data").toString();
        assertTrue(report.contains("补充1") && report.contains("补充5"));
    }
}
