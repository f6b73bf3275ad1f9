package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.talneren.dingdang.WheelPicker.WheelPicker;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.dingdang.weight.SlideLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Child profiles, created in four steps, viewed, edited, listed and deleted; the old dashboard. */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChildProfileTest extends AppTest {

    @Test
    public void newUserCreatesAProfileInFourStepsAndSeesEveryAnswer() throws Exception {
        signIn(newMobile());
        SpUtil.putAgreeProtect(context(), true);
        SpashActivity splash = start(SpashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ChildFile1Activity step1 = (ChildFile1Activity) follow(splash);
        UseWelcomeActivity welcome = createThroughSteps(step1, "小明");
        waitUntil(() -> SpUtil.getChildId(context()) != 0);
        welcome.findViewById(R.id.tv_open_dingdang).performClick();
        Activity home = follow(welcome);
        assertEquals(NewHomeActivity.class, home.getClass());
        home.findViewById(R.id.iv_person).performClick();
        FileActivity file = (FileActivity) follow(home);
        List<String> shown = texts(file.getWindow().getDecorView());
        for (String answer : new String[]{"小明", "妈妈", "爸爸,奶奶", "南瓜粥", "积木", "汪汪队", "过敏性鼻炎", "是"}) {
            assertTrue(answer + " in " + shown, shown.contains(answer));
        }
        assertTrue(shown.toString(), shown.toString().contains("男·"));
    }

    /** Fills the four steps as a user does (with a custom food and an illness) and submits; returns the welcome screen. */
    static UseWelcomeActivity createThroughSteps(ChildFile1Activity step1, String name) {
        waitUntil(() -> !SpUtil.getConfig(context()).isEmpty());
        View next = step1.findViewById(R.id.tv_next);
        ((EditText) step1.findViewById(R.id.et_name)).setText(name);
        step1.findViewById(R.id.ll_birth).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        WheelPicker year = birth.findViewById(R.id.wp_picker_year);
        year.setSelectedItemPosition(year.getCurrentItemPosition() - 3);
        birth.findViewById(R.id.tv_confirm).performClick();
        step1.findViewById(R.id.ll_family).performClick();
        clickText(popup(), "妈妈");
        assertFalse("no gender chosen yet", next.isEnabled());
        step1.findViewById(R.id.ll_sex).performClick();
        clickText(popup(), context().getString(R.string.male));
        next.performClick();

        ChildFile2Activity step2 = (ChildFile2Activity) follow(step1);
        assertFalse(step2.findViewById(R.id.tv_next).isEnabled());
        clickText(step2.findViewById(R.id.recycle_family), "爸爸");
        clickText(step2.findViewById(R.id.recycle_family), "奶奶");
        step2.findViewById(R.id.tv_next).performClick();

        ChildFile3Activity step3 = (ChildFile3Activity) follow(step2);
        clickText(step3.findViewById(R.id.recycle_lables), context().getString(R.string.other));
        Dialog hobby = ShadowDialog.getLatestDialog();
        ((EditText) hobby.findViewById(R.id.et_hobby)).setText("南瓜粥");
        hobby.findViewById(R.id.tv_confirm).performClick();
        clickText(step3.findViewById(R.id.recycle_boy), "积木");
        assertFalse("no cartoon chosen yet", step3.findViewById(R.id.tv_next).isEnabled());
        clickText(step3.findViewById(R.id.recycle_carton), "汪汪队");
        step3.findViewById(R.id.tv_next).performClick();

        ChildFile4Activity step4 = (ChildFile4Activity) follow(step3);
        step4.findViewById(R.id.ll_month_yes).performClick();
        assertFalse("no answer on illness yet", step4.findViewById(R.id.tv_next).isEnabled());
        step4.findViewById(R.id.ll_sick_yes).performClick();
        Dialog sick = ShadowDialog.getLatestDialog();
        ((EditText) sick.findViewById(R.id.et_hobby)).setText("过敏性鼻炎");
        sick.findViewById(R.id.tv_confirm).performClick();
        step4.findViewById(R.id.tv_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(texts(confirm.getWindow().getDecorView()).toString().contains(name));
        confirm.findViewById(R.id.tv_confirm).performClick();
        return (UseWelcomeActivity) follow(step4);
    }

    @Test
    public void profilePageShowsTheProfileAndDeletesIt() throws Exception {
        saveChild(signIn(newMobile()), "小红");
        Activity home = home();
        home.findViewById(R.id.iv_person).performClick();
        FileActivity file = (FileActivity) follow(home);
        List<String> shown = texts(file.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(List.of("小红", "米饭", "积木", "汪汪队", "妈妈")));
        assertEquals(context().getString(R.string.no), ((TextView) file.findViewById(R.id.tv_sick)).getText().toString());

        file.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.ll_delete_file).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(file::isFinishing);
        assertTrue(ChildListUtils.getFileList().isEmpty());
        home();
        assertTrue(ChildListUtils.getFileList().isEmpty());  // gone on the server too
    }

    @Test
    public void editsEveryPageOfAProfileAndTheChangesOutliveARestart() throws Exception {
        saveChild(signIn(newMobile()), "小红");
        Activity home = home();
        home.findViewById(R.id.iv_person).performClick();
        FileActivity file = (FileActivity) follow(home);

        file.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.ll_edit_file).performClick();
        EditChildFile1Activity edit1 = (EditChildFile1Activity) follow(file);
        ((EditText) edit1.findViewById(R.id.et_name)).setText("小红红");
        edit1.findViewById(R.id.tv_save).performClick();
        waitUntil(edit1::isFinishing);
        file.findViewById(R.id.iv_edit1).performClick();
        edit1 = (EditChildFile1Activity) follow(file);
        edit1.findViewById(R.id.tv_next).performClick();
        EditChildFile2Activity edit2 = (EditChildFile2Activity) follow(edit1);  // the next page edits the same profile
        clickText(edit2.findViewById(R.id.recycle_family), "爸爸");
        edit2.findViewById(R.id.tv_save).performClick();
        waitUntil(edit2::isFinishing);
        file.findViewById(R.id.iv_edit2).performClick();
        EditChildFile3Activity edit3 = (EditChildFile3Activity) follow(file);
        clickText(edit3.findViewById(R.id.recycle_boy), "皮球");
        edit3.findViewById(R.id.tv_save).performClick();
        waitUntil(edit3::isFinishing);
        file.findViewById(R.id.iv_edit_sick).performClick();
        EditChildFile4Activity edit4 = (EditChildFile4Activity) follow(file);
        edit4.findViewById(R.id.ll_sick_yes).performClick();
        Dialog sick = ShadowDialog.getLatestDialog();
        ((EditText) sick.findViewById(R.id.et_hobby)).setText("湿疹");
        sick.findViewById(R.id.tv_confirm).performClick();
        edit4.findViewById(R.id.tv_save).performClick();
        waitUntil(edit4::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(file);
        List<String> edited = texts(file.getWindow().getDecorView());
        assertTrue(edited.toString(), edited.containsAll(List.of("小红红", "妈妈,爸爸", "皮球", "湿疹")));

        home = home();  // a restart on a fresh install: only the server knows the profile
        home.findViewById(R.id.iv_person).performClick();
        file = (FileActivity) follow(home);
        assertEquals(edited, texts(file.getWindow().getDecorView()));
    }

    @Test
    public void stepOneRefusesABirthdayUnderAMonthAgoAndStripsSymbolsFromTheName() throws Exception {
        signIn(newMobile());
        ChildFile1Activity step1 = start(ChildFile1Activity.class);
        EditText name = step1.findViewById(R.id.et_name);
        name.setText("小@明！");
        assertEquals("小明", name.getText().toString());
        step1.findViewById(R.id.ll_birth).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        birth.findViewById(R.id.tv_confirm).performClick();  // today
        assertEquals(context().getString(R.string.select_birth_option), ShadowToast.getTextOfLatestToast());
        assertTrue(birth.isShowing());
        assertEquals("", ((TextView) step1.findViewById(R.id.tv_birth)).getText().toString());
        assertFalse(step1.findViewById(R.id.tv_next).isEnabled());
    }

    @Test
    public void listCreatesWithinTheQuotaAndDeletesBySwipe() throws Exception {
        saveChild(signIn(newMobile()), "甲");
        home();
        FileListActivity list = start(FileListActivity.class);
        View create = list.findViewById(R.id.ll_create_file);
        assertTrue(create.isEnabled());
        create.performClick();
        createThroughSteps((ChildFile1Activity) follow(list), "乙");
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        settle(100);
        RecyclerView rows = list.findViewById(R.id.recy_files);
        assertEquals(2, rows.getAdapter().getItemCount());
        assertFalse("a free account holds two profiles", create.isEnabled());

        View row = rows.getLayoutManager().findViewByPosition(0);
        swipeLeft(row.findViewById(R.id.sl_slide));
        assertTrue(((SlideLayout) row.findViewById(R.id.sl_slide)).isOpen());
        row.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> rows.getAdapter().getItemCount() == 1);
        assertTrue("the freed place can be used at once", create.isEnabled());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertTrue(create.isEnabled());
        settle(100);
        assertEquals("乙", ((TextView) rows.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void oldDashboardListsProfilesAndStartsAConsultationForTheChosenChild() throws Exception {
        String mobile = newMobile();
        String token = signIn(mobile);
        saveChild(token, "甲");
        saveChild(token, "乙");
        backend.accounts.get(mobile).fee_level = 5;  // a member may hold more profiles
        CreateFilesActivity dashboard = start(CreateFilesActivity.class);
        TextView count = dashboard.findViewById(R.id.tv_file_nums);
        waitUntil(() -> count.getText().toString().contains("2") && UsersManager.getInstance().getUserInfo(context()) != null);
        dashboard.findViewById(R.id.ll_files).performClick();
        FileListActivity list = (FileListActivity) follow(dashboard);
        assertTrue(list.findViewById(R.id.ll_create_file).isEnabled());

        dashboard.findViewById(R.id.iv_bt_file).performClick();
        SelectChildActivity select = (SelectChildActivity) follow(dashboard);
        View confirm = select.findViewById(R.id.tv_confirm);
        assertFalse(confirm.isEnabled());
        clickText(select.findViewById(R.id.recycle_child), "乙");
        confirm.performClick();
        Intent[] consult = new Intent[1];
        waitUntil(() -> (consult[0] = shadowOf(select).getNextStartedActivity()) != null);
        assertEquals(ConsultationActivity.class.getName(), consult[0].getComponent().getClassName());
        assertEquals(1, consult[0].getIntExtra("position", -1));
        assertFalse(consult[0].getStringExtra("Relation_id").isEmpty());

        dashboard.findViewById(R.id.ll_exit_login).performClick();
        assertEquals("", SpUtil.getToken(context()));
        assertEquals(LoginActivity.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredSessionOnTheFirstStepReturnsToLogin() throws Exception {
        String mobile = newMobile();
        String old = signIn(mobile);
        signIn(mobile);  // signed in elsewhere: the first token is no longer valid
        SpUtil.putToken(context(), old);
        ChildFile1Activity step1 = start(ChildFile1Activity.class);
        assertEquals(OneLoginActivity.class, follow(step1).getClass());
        assertEquals("", SpUtil.getToken(context()));
    }

    // ------------------------------------------------------------------ helpers

    static void swipeLeft(View v) {
        long t = SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        float x = v.getWidth() * 0.9f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * x / 6, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 5 * x / 6, y, 0));
        settle(300);
    }

    /** A profile saved on the server as the creation screens save it. */
    static void saveChild(String token, String name) throws Exception {
        post("children/save", "{\"name\":\"" + name + "\",\"birthday\":\"2022-03-05\",\"parent\":\"妈妈\",\"gender\":2,"
                + "\"cohabit\":\"妈妈\",\"food\":\"米饭\",\"toy\":\"积木\",\"cartoon\":\"汪汪队\",\"mature\":1,\"sick\":\"-1\"}", token);
    }

    /**
     * The home screen, started as the splash starts it for a user with a child, on a device that holds no profiles
     * (as after a fresh install); its home tab loads them from the server.
     */
    static Activity home() {
        SpUtil.putChildList(context(), "[{\"name\":\"not loaded\"}]");
        SpUtil.putChildId(context(), 1);
        Activity home = start(NewHomeActivity.class);
        waitUntil(() -> !SpUtil.getChildList(context()).contains("not loaded"));
        settle(100);
        return home;
    }

    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the list item that shows this text. */
    static void clickText(View root, String text) {
        settle(20);
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        settle(20);
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        return null;
    }
}
