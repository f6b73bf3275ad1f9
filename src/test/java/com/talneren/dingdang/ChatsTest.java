package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.been.ChatBeen;
import com.talneren.dingdang.event.SendEvent;
import com.talneren.dingdang.util.SpUtil;

import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The practice assistant, voice talk, consultation and enquiries. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChatsTest extends AppTest {

    /** A new parent signed in as the login screens store it (token and user), with one child; the child's id. */
    static int parent(String mobile) throws Exception {
        String token = signIn(mobile);
        JSONObject c = new JSONObject(post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-03-01\",\"gender\":1}", token));
        // what the home screen stores: the user and the children
        SpUtil.putNewUserInfo(context(), new JSONObject(post("login/get-user", "{}", token)).getString("data"));
        SpUtil.putChildList(context(), new JSONObject(post("children/get", "{}", token)).getJSONObject("data").getString("list"));
        return c.getJSONObject("data").getInt("id");
    }

    /** The child's stored chat records as the server lists them. */
    static String records(int child) {
        try {
            return post("chat/get-record", "{\"children_id\":" + child + ",\"page\":1,\"page_size\":400}", SpUtil.getToken(context()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // declared higher up
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Asks the assistant by typing; returns the answer texts seen on the answer row until it ended. */
    static List<String> ask(AssistantActivity a, String question) throws InterruptedException {
        List<ChatBeen> rows = field(a, "mChatBeens");
        int n = rows.size();
        ((EditText) a.findViewById(R.id.et_question)).setText(question);
        Thread.sleep(1000);  // AntiShakeUtils: one click a second on the send button
        a.findViewById(R.id.tv_send).performClick();
        List<String> seen = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (rows.size() < n + 2 || !rows.get(n + 1).isEnd) {  // one task at a time, to see each piece
            assertTrue("no answer", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) Thread.sleep(5);
            else shadowOf(Looper.getMainLooper()).runOneTask();
            ChatBeen answer = rows.size() < n + 2 ? null : rows.get(n + 1);
            if (answer != null && !answer.isLoading && (seen.isEmpty() || !seen.get(seen.size() - 1).equals(answer.content)))
                seen.add(answer.content);
        }
        assertEquals(question, rows.get(n).content);
        return seen;
    }

    @Test
    public void assistantAnswersTwoQuestionsInPiecesSavesAQuickReplyAndTakesDictation() throws Exception {
        String mobile = newMobile();
        int child = parent(mobile);
        backend.accounts.get(mobile).level = 1;
        Intent intent = new Intent(context(), AssistantActivity.class);
        intent.putExtra("child_id", child);
        intent.putExtra("reply", "[{\"name\":\"孩子不肯开口怎么办？\",\"value\":\"先模仿孩子的声音，再等一等。\"}]");
        AssistantActivity a = start(AssistantActivity.class, intent);
        waitUntil(() -> Boolean.TRUE.equals(field(a, "isWebscoketDis")));

        for (String q : new String[]{"怎样教孩子说谢谢？", "孩子不愿意收玩具怎么办？"}) {
            List<String> seen = ask(a, q);
            String answer = seen.get(seen.size() - 1);
            assertTrue(answer, answer.contains(q));
            assertTrue("pieces: " + seen, seen.size() > 2 && answer.startsWith(seen.get(0)) && seen.get(0).length() < answer.length());
        }

        // a quick reply: both rows at once, and the pair saved in the history
        frames();
        RecyclerView list = a.findViewById(R.id.recycle_assistant);
        list.scrollToPosition(0);
        frames();
        RecyclerView options = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycle_assistant_option);
        frames();
        options.findViewHolderForAdapterPosition(0).itemView.performClick();
        List<ChatBeen> rows = field(a, "mChatBeens");
        assertEquals("先模仿孩子的声音，再等一等。", rows.get(rows.size() - 1).content);
        waitUntil(() -> records(child).contains("孩子不肯开口怎么办？"));
        Intent history = new Intent(context(), TalkActivity.class);
        history.putExtra("KF_ID", "YOUR_OPEN_KF_ID");
        history.putExtra("child_id", child);
        TalkActivity talk = start(TalkActivity.class, history);
        waitUntil(() -> ((List<?>) field(talk, "chatBeenList")).size() == 2);
        frames();
        assertTrue(texts(talk.findViewById(R.id.recycle_talk)).toString(), texts(talk.findViewById(R.id.recycle_talk)).contains("孩子不肯开口怎么办？"));

        // dictation: hold the press area, release on it; the recognised text lands in the box
        System.setProperty("iflytek.asr.text", "宝宝今天会叫妈妈了");
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.findViewById(R.id.iv_sound).performClick();
        frames();
        View press = a.findViewById(R.id.ll_press_voice);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_voice).getVisibility());
        int[] at = new int[2];
        press.getLocationOnScreen(at);
        float x = at[0] + press.getWidth() / 2f, y = at[1] + press.getHeight() / 2f;
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(300);
        press.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        EditText box = a.findViewById(R.id.et_question);
        waitUntil(() -> box.getText().toString().equals("宝宝今天会叫妈妈了"));
        assertEquals(View.GONE, a.findViewById(R.id.rl_voice).getVisibility());
    }

    /** The answer row of the given question, once ended. */
    static ChatBeen answered(AssistantActivity a, String question) {
        List<ChatBeen> rows = field(a, "mChatBeens");
        ChatBeen[] found = new ChatBeen[1];
        waitUntil(() -> {
            for (int i = 0; i + 1 < rows.size(); i++)
                if (question.equals(rows.get(i).content) && rows.get(i + 1).isEnd) found[0] = rows.get(i + 1);
            return found[0] != null;
        });
        return found[0];
    }

    @Test
    public void assistantResendsAfterReconnectAndWhenBusyAndLeadsANonMemberToMembershipAfterTheFreeQuestions() throws Exception {
        String mobile = newMobile();
        int child = parent(mobile);
        Intent intent = new Intent(context(), AssistantActivity.class);
        intent.putExtra("child_id", child);
        AssistantActivity a = start(AssistantActivity.class, intent);
        waitUntil(() -> Boolean.TRUE.equals(field(a, "isWebscoketDis")));

        // the socket drops: the question goes out again once a new one is open
        ((org.java_websocket.client.WebSocketClient) field(a, "jWebSocketClient")).closeBlocking();
        EventBus.getDefault().post(new SendEvent("第一个问题"));
        assertTrue(answered(a, "第一个问题").content.contains("第一个问题"));

        // a question sent while the last is still answered is refused as busy, and sent again 2 s later
        EventBus.getDefault().post(new SendEvent("第二个问题"));
        EventBus.getDefault().post(new SendEvent("第三个问题"));
        answered(a, "第二个问题");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(answered(a, "第三个问题").content.contains("第三个问题"));

        // five free questions a day; the sixth shows the server's message and opens membership
        for (String q : new String[]{"第四个问题", "第五个问题"}) {
            EventBus.getDefault().post(new SendEvent(q));
            answered(a, q);
        }
        assertEquals(0, answered(a, "第五个问题").remain_time);
        shadowOf(a).clearNextStartedActivities();
        EventBus.getDefault().post(new SendEvent("第六个问题"));
        assertEquals("今日免费提问次数已用完，开通会员可继续提问", answered(a, "第六个问题").content);
        assertEquals(MemberShipActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void voiceTalkSendsWhatWasHeardAndSpeaksTheAssistantsReplyThenListensAgain() throws Exception {
        String mobile = newMobile();
        int child = parent(mobile);
        Intent intent = new Intent(context(), AssistantActivity.class);
        intent.putExtra("child_id", child);
        AssistantActivity a = start(AssistantActivity.class, intent);
        waitUntil(() -> Boolean.TRUE.equals(field(a, "isWebscoketDis")));
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.setProperty("iflytek.asr.text", "");  // first nothing is said: it listens again
        a.findViewById(R.id.iv_speak_start).performClick();
        NewTalkingActivity talk = (NewTalkingActivity) follow(a);
        android.widget.TextView option = talk.findViewById(R.id.tv_option);
        assertEquals(talk.getString(R.string.can_speak), option.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));  // the listening ends after its silence limit
        assertEquals(talk.getString(R.string.can_speak), option.getText().toString());
        System.setProperty("iflytek.asr.text", "孩子怎么学数数");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitUntil(() -> option.getText().toString().equals(talk.getString(R.string.talk_speaking)));
        List<ChatBeen> rows = field(a, "mChatBeens");
        assertEquals("孩子怎么学数数", rows.get(0).content);
        assertTrue(rows.get(1).isEnd && rows.get(1).content.contains("孩子怎么学数数"));
        for (int i = 0; i < 30 && option.getText().toString().equals(talk.getString(R.string.talk_speaking)); i++)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // spoken to the end
        assertEquals(talk.getString(R.string.can_speak), option.getText().toString());

        // the older talking screen opens and speaks its text on a tap
        TalkingActivity old = start(TalkingActivity.class);
        old.findViewById(R.id.iv_speak_control).performClick();
        frames();
        assertTrue(!old.isFinishing());
    }

    /** Paused with the toggle, the talking screen stays paused when it comes back, not "can speak" while dropping what it hears. */
    @Test
    public void voiceTalkPausedByTheUserStaysPausedWhenTheScreenComesBack() {
        org.robolectric.android.controller.ActivityController<NewTalkingActivity> screen = org.robolectric.Robolectric.buildActivity(NewTalkingActivity.class).setup();
        NewTalkingActivity talk = screen.get();
        android.widget.TextView option = talk.findViewById(R.id.tv_option);
        talk.findViewById(R.id.iv_speak_control).performClick();
        assertEquals(talk.getString(R.string.pause_speak), option.getText().toString());
        screen.pause().resume();  // another app on top, then back
        frames();
        assertEquals(talk.getString(R.string.pause_speak), option.getText().toString());
        talk.findViewById(R.id.iv_speak_control).performClick();
        assertEquals(talk.getString(R.string.can_speak), option.getText().toString());
    }

    /** A consultation opened as the child picker opens it, answered to its report, which opens. */
    @Test
    public void consultationRunsThroughItsStatesToAReportCardThatOpens() throws Exception {
        String mobile = newMobile();
        parent(mobile);
        int child = com.talneren.dingdang.util.ChildListUtils.getFileList().get(0).id;
        JSONObject data = new JSONObject(get("chat/init?children_id=" + child)).getJSONObject("data");
        Intent intent = new Intent(context(), ConsultationActivity.class);
        intent.putExtra("position", 0);
        intent.putExtra("Relation_id", data.getString("relation_id"));
        intent.putExtra("info", data.toString());
        ConsultationActivity c = start(ConsultationActivity.class, intent);
        android.widget.TextView gpt = c.findViewById(R.id.tv_gpt_question);
        waitUntil(() -> gpt.getText().toString().startsWith("您好，我们开始吧。") && this.<Integer>field(c, "mStatus") == 11);
        String[] answers = {"孩子喜欢搭积木", "会说简单的句子", "不高兴时会哭"};
        for (String answer : answers) {
            int before = field(c, "mStatus");
            ((EditText) c.findViewById(R.id.et_question)).setText(answer);
            Thread.sleep(1000);
            c.findViewById(R.id.tv_send).performClick();
            waitUntil(() -> this.<Integer>field(c, "mStatus") != before && Boolean.TRUE.equals(field(c, "flag")));
        }
        assertEquals(22, (int) field(c, "mStatus"));  // all asked: go on or finish
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_finish_go_on).getVisibility());
        c.findViewById(R.id.tv_go_talk).performClick();  // one more question (21), answered -> 23 with the choice spelled out
        waitUntil(() -> this.<Integer>field(c, "mStatus") == 21 && Boolean.TRUE.equals(field(c, "flag")));
        ((EditText) c.findViewById(R.id.et_question)).setText("喜欢和小朋友玩");
        Thread.sleep(1000);
        c.findViewById(R.id.tv_send).performClick();
        waitUntil(() -> this.<Integer>field(c, "mStatus") == 23 && Boolean.TRUE.equals(field(c, "flag")));
        assertEquals(c.getString(R.string.report_option, "补充咨询", "生成报告"),
                ((android.widget.TextView) c.findViewById(R.id.tv_report_option)).getText().toString());
        c.findViewById(R.id.tv_finish_to_report).performClick();  // 24 -> report (100) -> closed (101)
        waitUntil(() -> Boolean.TRUE.equals(field(c, "isToHome")));
        assertEquals(View.VISIBLE, c.findViewById(R.id.ll_create_report).getVisibility());
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals("报告日期 " + today, ((android.widget.TextView) c.findViewById(R.id.tv_date)).getText().toString());
        Thread.sleep(1000);
        c.findViewById(R.id.ll_child_report).performClick();
        Activity report = follow(c);
        assertTrue(report instanceof ReportDetailActivity);
        assertTrue(texts(report.getWindow().getDecorView()).toString(), texts(report.getWindow().getDecorView()).contains("家长介绍：" + String.join("；", answers) + "；喜欢和小朋友玩"));

        // "more" -> talk record: what was said, oldest first
        c.findViewById(R.id.iv_more).performClick();
        android.widget.PopupWindow more = field(c, "mPopWindow");
        more.getContentView().findViewById(R.id.ll_delete_file).performClick();
        TalkActivity talk = (TalkActivity) follow(c);
        List<ChatBeen> said = field(talk, "chatBeenList");
        waitUntil(() -> said.size() == 10);
        assertTrue(said.get(0).content, said.get(0).content.startsWith("您好，我们开始吧。"));
        assertEquals(answers[0], said.get(1).content);
    }

    static String get(String path) throws Exception {
        okhttp3.Request r = new okhttp3.Request.Builder().url(backend.getBaseUrl() + path).header("Authorization", SpUtil.getToken(context())).build();
        return new okhttp3.OkHttpClient().newCall(r).execute().body().string();
    }

    /** From the older home: an enquiry chat, its history by date and the day's record; then the free consultation (only one) runs to its report. */
    @Test
    public void enquiryChatsAndListsItsHistoryByDateAndTheFreeConsultationStillRunsToItsReport() throws Exception {
        String mobile = newMobile();
        parent(mobile);
        HomeActivity home = start(HomeActivity.class);
        frames();
        Thread.sleep(1000);
        home.findViewById(R.id.rl_can_wx).performClick();
        NewInsqurieActivity e = (NewInsqurieActivity) follow(home);
        waitUntil(() -> e.findViewById(R.id.recycle_chat) != null && ((RecyclerView) e.findViewById(R.id.recycle_chat)).getAdapter().getItemCount() == 1
                && field(e, "jWebSocketClient") != null && ((org.java_websocket.client.WebSocketClient) field(e, "jWebSocketClient")).isOpen());
        ((EditText) e.findViewById(R.id.et_chat)).setText("孩子晚上不睡觉怎么办？");
        e.findViewById(R.id.tv_chat_send).performClick();
        List<ChatBeen> rows = field(e, "mChatBeens");
        waitUntil(() -> rows.size() == 3 && rows.get(2).isEnd);
        assertTrue(rows.get(2).content, rows.get(2).content.startsWith("关于“孩子晚上不睡觉怎么办？”"));
        Thread.sleep(1000);
        e.findViewById(R.id.tv_chat_record).performClick();
        InquiriesActivity list = (InquiriesActivity) follow(e);
        RecyclerView days = list.findViewById(R.id.recycle_inquiries);
        waitUntil(() -> days.getAdapter().getItemCount() == 1);
        frames();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue(texts(days).toString(), texts(days).toString().contains(today));
        days.findViewHolderForAdapterPosition(0).itemView.performClick();
        TalkActivity talk = (TalkActivity) follow(list);
        List<ChatBeen> said = field(talk, "chatBeenList");
        waitUntil(() -> said.size() == 2);
        assertEquals("孩子晚上不睡觉怎么办？", said.get(0).content);
        assertTrue(said.get(1).content, said.get(1).content.startsWith("关于“孩子晚上不睡觉怎么办？”"));

        // a non-member's free consultation is still there after an enquiry
        Thread.sleep(1000);
        home.findViewById(R.id.rl_can_pg).performClick();
        Activity consult = follow(home);
        assertTrue(consult.getClass().getName(), consult instanceof NewConsultationActivity);
        Thread.sleep(1000);
        home.findViewById(R.id.rl_can_pg).performClick();  // the free one is used: membership
        assertEquals(MemberShipActivity.class.getName(), follow(home).getClass().getName());
        waitUntil(() -> this.<Integer>field(consult, "mStatus") == 11);
        for (String answer : new String[]{"喜欢画画", "会自己吃饭", "怕黑"}) {
            int before = field(consult, "mStatus");
            ((EditText) consult.findViewById(R.id.et_chat)).setText(answer);
            Thread.sleep(1000);
            consult.findViewById(R.id.tv_chat_send).performClick();
            waitUntil(() -> this.<Integer>field(consult, "mStatus") != before);
        }
        assertEquals(View.VISIBLE, consult.findViewById(R.id.ll_chat_decide).getVisibility());  // 22: go on or finish
        consult.findViewById(R.id.tv_chat_finish).performClick();
        waitUntil(() -> consult.findViewById(R.id.ll_chat_report).getVisibility() == View.VISIBLE);
        consult.findViewById(R.id.ll_chat_report).performClick();
        Activity report = follow(consult);
        assertTrue(texts(report.getWindow().getDecorView()).toString(), texts(report.getWindow().getDecorView()).contains("家长介绍：喜欢画画；会自己吃饭；怕黑"));
    }

    @Test
    public void strategiesListTheGivenTextsWithoutEmptyOnesAndTheQuestionsScreenListsItsAnswers() {
        Intent intent = new Intent(context(), StrategyActivity.class);
        intent.putExtra("strategy_support", "[{\"name\":\"1\",\"value\":\"先示范再请孩子做\"},{\"name\":\"2\",\"value\":\"\"},{\"name\":\"3\",\"value\":\"做到了马上表扬\"}]");
        StrategyActivity strategy = start(StrategyActivity.class, intent);
        frames();
        RecyclerView cvs = strategy.findViewById(R.id.recycle_cv_assitant);
        assertEquals(2, cvs.getAdapter().getItemCount());
        assertTrue(texts(cvs).toString(), texts(cvs).contains("做到了马上表扬"));

        QuestionAnswerActivity qa = start(QuestionAnswerActivity.class);
        frames();
        RecyclerView list = qa.findViewById(R.id.recycle_que_ans);
        assertTrue(texts(list).toString(), texts(list).contains(qa.getString(R.string.question1_ans)));
    }
}
