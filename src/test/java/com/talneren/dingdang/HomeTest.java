package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.talneren.dingdang.fragment.HomeFragment;
import com.talneren.dingdang.fragment.SettingFragment;
import com.talneren.dingdang.fragment.TrainsFragment;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** The home shell and its tabs, the settings tab, the account screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest extends AppTest {

    @Test
    public void homeLoadsConfigUserAndPricesAndTheTabsSwitch() throws Exception {
        String mobile = newMobile();
        withChild(mobile, signIn(mobile));
        NewHomeActivity home = (NewHomeActivity) follow(splash());
        waitUntil(() -> !SpUtil.getConfig(context()).isEmpty() && !SpUtil.getPrice(context()).isEmpty()
                && UsersManager.getInstance().getUserInfo(context()) != null);
        assertEquals(mobile, UsersManager.getInstance().getUserInfo(context()).mobile);
        assertNull(ShadowDialog.getLatestDialog());          // the server offers no newer version
        assertTrue(fragment(home, 0) instanceof HomeFragment);
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        tabs.getTabAt(1).select();
        settle(200);
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.viewpage2)).getCurrentItem());
        assertTrue(fragment(home, 1) instanceof TrainsFragment);
        tabs.getTabAt(2).select();
        settle(200);
        assertTrue(fragment(home, 2) instanceof SettingFragment);
        assertTrue(texts(fragment(home, 2).getView()).contains(mobile));
        SplashTest.screenshot(home.getWindow().getDecorView(), "settings.png");
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        JSONObject version = new JSONObject(backend.data.getAsJsonObject("version").toString());
        backend.data.getAsJsonObject("version").addProperty("version_code", 5);
        backend.data.getAsJsonObject("version").addProperty("version_name", "1.0.5");
        try {
            String mobile = newMobile();
            withChild(mobile, signIn(mobile));
            NewHomeActivity home = start(NewHomeActivity.class);
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(texts(dialog.getWindow().getDecorView()).contains(context().getString(R.string.update_title, "1.0.5")));
            dialog.findViewById(R.id.tv_confirm).performClick();
            assertFalse(dialog.isShowing());
            File dir = home.getExternalCacheDir() != null ? home.getExternalCacheDir() : home.getCacheDir();
            File apk = new File(dir, home.getString(R.string.app_name) + ".apk");
            waitUntil(() -> apk.length() > 0);
            settle(100);
            assertEquals("dingdang update package 1.0.5", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        } finally {
            backend.data.getAsJsonObject("version").addProperty("version_code", version.getInt("version_code"));
            backend.data.getAsJsonObject("version").addProperty("version_name", version.getString("version_name"));
        }
    }

    @Test
    public void homeTabShowsTheChildsCardsAndAreasAndEachEntryOpensItsScreen() throws Exception {
        String mobile = newMobile();
        ReportsTest.assessed(mobile, 1, 2);
        String token = SpUtil.getToken(context());
        int child = backend.accounts.get(mobile).children_id;
        SpUtil.putChildId(context(), child);
        JSONObject practice = new JSONObject(post("practice/generate", "{\"children_id\":" + child + ",\"area\":\"玩耍\"}", token)).getJSONObject("data");
        post("practice/finish", "{\"id\":" + practice.getInt("id") + "}", token);

        NewHomeActivity home = (NewHomeActivity) follow(splash());
        View tab = home.findViewById(R.id.ll_have_child_file);
        RecyclerView cards = home.findViewById(R.id.recycle_card_list);
        waitUntil(() -> tab.getVisibility() == View.VISIBLE && cards.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.ll_no_child_file).getVisibility());
        assertEquals(context().getString(R.string.today_card), ((TextView) home.findViewById(R.id.tv_card_title)).getText().toString());
        assertEquals("豆豆", ((TextView) home.findViewById(R.id.tv_child_name)).getText().toString());
        RecyclerView areas = home.findViewById(R.id.recycle_have_file_area);
        assertEquals(9, areas.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        SplashTest.screenshot(home.getWindow().getDecorView(), "home.png");

        assertOpens(home, R.id.rl_add_trains, CusTrainsActivity.class);
        assertOpens(home, R.id.iv_person, FileActivity.class);
        assertOpens(home, R.id.ll_unlock_area, com.talneren.dingdang.trian.SelectLockTrainActivity.class);
        assertOpens(home, R.id.ll_trains_progress, MemberShipActivity.class);             // member-only
        areas.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(MemberShipActivity.class.getName(), next().getComponent().getClassName());
        home.findViewById(R.id.rl_evatation).performClick();                               // just assessed: wait
        assertEquals(com.talneren.dingdang.pg.NewNoticeActivity.class.getName(), waitNext().getComponent().getClassName());

        backend.accounts.get(mobile).level = 1;
        SpUtil.putNewUserInfo(context(), new JSONObject(post("login/get-user", "{}", token)).getJSONObject("data").toString());
        settle(1000);
        assertOpens(home, R.id.ll_trains_progress, com.talneren.dingdang.pg.StatisticsActivity.class);
        areas.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent locked = next();
        assertEquals(com.talneren.dingdang.trian.LockedDesActivity.class.getName(), locked.getComponent().getClassName());
        assertEquals(1, locked.getIntExtra("id", 0));
    }

    @Test
    public void homeTabWithoutAChildOrAnAssessmentLeadsToTheProfileAndTheFirstAssessment() throws Exception {
        String mobile = newMobile();
        String token = signIn(mobile);
        NewHomeActivity empty = start(NewHomeActivity.class);
        waitUntil(() -> fragment(empty, 0) != null && fragment(empty, 0).getView() != null);
        settle(300);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ll_no_child_file).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.ll_have_child_file).getVisibility());
        assertOpens(empty, R.id.ll_create_file, ChildFile1Activity.class);

        withChild(mobile, token);
        NewHomeActivity home = start(NewHomeActivity.class);
        waitUntil(() -> home.findViewById(R.id.ll_no_pg_file).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.ll_have_child_file).getVisibility());
        assertOpens(home, R.id.rl_no_pg_evatation, com.talneren.dingdang.pg.StartPgActivity.class);
    }

    @Test
    public void deletingTheOnlyChildHidesTheFirstAssessmentEntry() throws Exception {
        String mobile = newMobile();
        String token = signIn(mobile);
        withChild(mobile, token);
        NewHomeActivity home = start(NewHomeActivity.class);
        waitUntil(() -> home.findViewById(R.id.ll_no_pg_file).getVisibility() == View.VISIBLE);
        post("children/delete", "{\"id\":" + backend.accounts.get(mobile).children_id + "}", token);
        NewHomeActivity again = start(NewHomeActivity.class);
        waitUntil(() -> again.findViewById(R.id.ll_no_child_file).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.ll_no_pg_file).getVisibility());
    }

    @Test
    public void settingsRenameShowsAfterARestartAndEachEntryOpensItsScreen() throws Exception {
        String mobile = newMobile();
        ReportsTest.assessed(mobile, 1);
        NewHomeActivity home = settings(start(NewHomeActivity.class));
        View tab = fragment(home, 2).getView();
        waitUntil(() -> tab.findViewById(R.id.rl_report).getVisibility() == View.VISIBLE);
        assertEquals("豆豆", ((TextView) tab.findViewById(R.id.tv_report_name)).getText().toString());
        assertOpens(tab, R.id.rl_report, com.talneren.dingdang.pg.DingDangReportFileActivity.class);
        tab.findViewById(R.id.ll_user_name).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.et_hobby);
        name.setText("一二三四五六七八九十一二三四五六七八九十一");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> "昵称不能超过20个字".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        name.setText("豆豆妈妈!");                      // symbols are taken out as typed
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("豆豆妈妈", ((TextView) tab.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("豆豆妈妈", backend.accounts.get(mobile).name);

        assertOpens(tab, R.id.ll_about_us, AboutActivity.class);
        tab.findViewById(R.id.ll_privice).performClick();
        Intent privacy = waitNext();
        assertEquals(LoadUrlActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(0, privacy.getIntExtra("type", -1));
        assertOpens(tab, R.id.ll_open_member, MemberShipActivity.class);
        tab.findViewById(R.id.ll_kf).performClick();
        assertEquals(Intent.ACTION_VIEW, waitNext().getAction());

        SpUtil.putNewUserInfo(context(), "");
        NewHomeActivity again = settings((NewHomeActivity) follow(splash()));
        assertEquals("豆豆妈妈", ((TextView) fragment(again, 2).getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void logoutAndCancellationReturnToLoginAndTheCancelledNumberStartsAnew() throws Exception {
        String mobile = newMobile();
        withChild(mobile, signIn(mobile));
        NewHomeActivity home = settings(start(NewHomeActivity.class));
        fragment(home, 2).getView().findViewById(R.id.ll_exit_login).performClick();
        assertEquals("", SpUtil.getToken(context()));
        assertTrue(home.isFinishing());
        assertEquals(OneLoginActivity.class.getName(), waitNext().getComponent().getClassName());

        withChild(mobile, signIn(mobile));
        home = settings(start(NewHomeActivity.class));
        fragment(home, 2).getView().findViewById(R.id.ll_cancle_accout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(home::isFinishing);
        assertEquals("", SpUtil.getToken(context()));
        assertFalse(backend.accounts.containsKey(mobile));
        OneLoginActivity one = LoginTest.followTo(OneLoginActivity.class);
        System.setProperty("onetap.mobile", mobile);
        try {
            one.findViewById(R.id.tv_one_login).performClick();
            assertEquals(ChildFile1Activity.class, LoginTest.followTo(ChildFile1Activity.class).getClass());
        } finally {
            System.clearProperty("onetap.mobile");
        }
        assertEquals(0, backend.accounts.get(mobile).children_id);
    }

    @Test
    public void accountScreenRenamesOpensMembershipAndCancels() throws Exception {
        String mobile = newMobile();
        String token = signIn(mobile);
        SpUtil.putNewUserInfo(context(), new JSONObject(post("login/get-user", "{}", token)).getJSONObject("data").toString());
        AccountActivity account = start(AccountActivity.class);
        assertEquals(mobile, ((TextView) account.findViewById(R.id.tv_phone)).getText().toString());
        account.findViewById(R.id.ll_change_user).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_hobby)).setText("小雨爸爸");
        dialog.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> !dialog.isShowing());
        assertEquals("小雨爸爸", ((TextView) account.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("小雨爸爸", backend.accounts.get(mobile).name);
        assertOpens(account, R.id.tv_konw_more, MemberShipActivity.class);

        account.findViewById(R.id.ll_account_cancle).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(account::isFinishing);
        assertFalse(backend.accounts.containsKey(mobile));
        assertEquals(OneLoginActivity.class.getName(), waitNext().getComponent().getClassName());
    }

    @Test
    public void accountPhoneRowChangesTheNumberWithTheCodeSentToTheBoundOne() throws Exception {
        String mobile = newMobile(), newer = newMobile();
        SpUtil.putNewUserInfo(context(), new JSONObject(post("login/get-user", "{}", signIn(mobile))).getJSONObject("data").toString());
        AccountActivity account = start(AccountActivity.class);
        account.findViewById(R.id.ll_phone).performClick();
        ChangePhoneActivity change = (ChangePhoneActivity) follow(account);
        ((EditText) change.findViewById(R.id.et_phone)).setText(newer);
        change.findViewById(R.id.tv_change_phone).performClick();
        ChangePhoneCodeActivity code = (ChangePhoneCodeActivity) follow(change);
        assertTrue(texts(code.getWindow().getDecorView()).contains(context().getString(R.string.change_phone_option2, mobile)));
        String sent = backend.smsCodes.get(mobile);
        type(code.getWindow().getDecorView(), sent.equals("000000") ? "111111" : "000000");
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(code.isFinishing());
        assertEquals(mobile, backend.accounts.get(mobile).mobile);
        type(code.getWindow().getDecorView(), sent);
        waitUntil(code::isFinishing);
        assertFalse(backend.accounts.containsKey(mobile));
        assertEquals(newer, backend.accounts.get(newer).mobile);
        waitUntil(() -> newer.equals(((TextView) account.findViewById(R.id.tv_phone)).getText().toString()));
    }

    /** Opens the settings tab and waits for it to show the user. */
    static NewHomeActivity settings(NewHomeActivity home) {
        waitUntil(() -> UsersManager.getInstance().getUserInfo(context()) != null);
        ((TabLayout) home.findViewById(R.id.tab_layout)).getTabAt(2).select();
        waitUntil(() -> fragment(home, 2) != null && fragment(home, 2).getView() != null);
        settle(200);
        while (next() != null) ;
        return home;
    }

    private static void withChild(String mobile, String token) throws Exception {
        post("children/save", "{\"name\":\"小明\",\"birthday\":\"2022-05-01\"}", token);
        SpUtil.putChildId(context(), backend.accounts.get(mobile).children_id);
    }

    static SpashActivity splash() {
        SpUtil.putAgreeProtect(context(), true);
        SpashActivity splash = start(SpashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    static Fragment fragment(NewHomeActivity home, int position) {
        return home.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    static Intent next() {
        return shadowOf((Application) context()).getNextStartedActivity();
    }

    static Intent waitNext() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = next()) != null);
        return next[0];
    }

    static void assertOpens(android.app.Activity screen, int id, Class<?> cls) {
        assertOpens(screen.getWindow().getDecorView(), id, cls);
    }

    static void assertOpens(View screen, int id, Class<?> cls) {
        screen.findViewById(id).performClick();
        assertEquals(cls.getName(), waitNext().getComponent().getClassName());
    }
}
