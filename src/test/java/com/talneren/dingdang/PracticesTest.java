package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.dialog.PdfDialogDialog;
import com.talneren.dingdang.fragment.MyPracticeFragment;
import com.talneren.dingdang.fragment.PracticeFragment;
import com.talneren.dingdang.fragment.TrainsFragment;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The practice library, detail, guided steps, rating and my practices. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PracticesTest extends AppTest {

    /** A new parent with one child at the home screen, which stores the child and the user itself. */
    static NewHomeActivity home(String mobile, int level) throws Exception {
        String token = signIn(mobile);
        post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-03-01\",\"gender\":1}", token);
        backend.accounts.get(mobile).level = level;
        SpUtil.putChildList(context(), "");
        SpUtil.putNewUserInfo(context(), "");
        NewHomeActivity home = start(NewHomeActivity.class);
        waitUntil(() -> !ChildListUtils.getFileList().isEmpty()
                && UsersManager.getInstance().getUserInfo(context()) != null);
        return home;
    }

    /** The tab of the training page (0 library, 2 my practices), once its view stands. */
    static <T extends Fragment> T tab(NewHomeActivity home, int index, Class<T> cls) {
        ((ViewPager2) home.findViewById(R.id.viewpage2)).setCurrentItem(1, false);
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof TrainsFragment && f.getView() != null) {
                    ((ViewPager2) f.getView().findViewById(R.id.viewpage2)).setCurrentItem(index, false);
                    for (Fragment c : f.getChildFragmentManager().getFragments())
                        if (cls.isInstance(c) && c.getView() != null) found[0] = c;
                }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    /** Lets the pending frames lay the screens out. */
    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Binds the list's row as the list does and clicks it (or its view with the given id). */
    static void clickItem(RecyclerView list, int position, int id) {
        @SuppressWarnings("unchecked") RecyclerView.Adapter<RecyclerView.ViewHolder> a = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(position));
        a.bindViewHolder(holder, position);
        (id == 0 ? holder.itemView : holder.itemView.findViewById(id)).performClick();
    }

    static void clickItem(RecyclerView list, int position) {
        clickItem(list, position, 0);
    }


    static <T extends Fragment> T page(FragmentActivity a, int index) {
        ViewPager2 pager = a.findViewById(R.id.viewpage2);
        pager.setCurrentItem(index, false);
        Object[] f = new Object[1];
        waitUntil(() -> (f[0] = a.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(index))) != null
                && ((Fragment) f[0]).getView() != null);
        @SuppressWarnings("unchecked") T t = (T) f[0];
        return t;
    }

    static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void libraryListsSearchesAndFilters() throws Exception {
        NewHomeActivity home = home(newMobile(), 1);
        PracticeFragment lib = tab(home, 0, PracticeFragment.class);
        View v = lib.getView();
        RecyclerView rec = v.findViewById(R.id.recycler_com_trains);
        RecyclerView found = v.findViewById(R.id.recycler_search_trains);
        waitUntil(() -> rec.getAdapter().getItemCount() == 8);
        frames();
        SplashTest.screenshot(home.getWindow().getDecorView(), "library.png");

        ((EditText) v.findViewById(R.id.et_search)).setText("豆子");
        v.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> v.findViewById(R.id.ll_search_trains).getVisibility() == View.VISIBLE);
        frames();
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(found).contains("捏豆子"));
        assertEquals(View.GONE, v.findViewById(R.id.ll_rec_trains).getVisibility());

        ((EditText) v.findViewById(R.id.et_search)).setText("");
        v.findViewById(R.id.ll_filter).performClick();
        RecyclerView areas = home.getWindow().getDecorView().findViewById(R.id.recycle_area);
        clickItem(areas, 7, R.id.tv_label);  // 情绪
        home.getWindow().getDecorView().findViewById(R.id.tv_filter_search).performClick();
        waitUntil(() -> found.getAdapter().getItemCount() == 1 && texts(found).contains("情绪小脸"));

        ((EditText) v.findViewById(R.id.et_search)).setText("没有这个练习");
        v.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> v.findViewById(R.id.ll_no_search_option).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_rec_trains).getVisibility());
        assertEquals(context().getString(R.string.interested), ((TextView) v.findViewById(R.id.tv_res_title)).getText().toString());
    }

    @Test
    public void practiceIsCollectedStartedWalkedAndRatedTwice() throws Exception {
        NewHomeActivity home = home(newMobile(), 1);
        PracticeFragment lib = tab(home, 0, PracticeFragment.class);
        RecyclerView rec = lib.getView().findViewById(R.id.recycler_com_trains);
        waitUntil(() -> rec.getAdapter().getItemCount() == 8);
        clickItem(rec, 4);  // 颜色配对, two steps
        PraDetailActivity detail = (PraDetailActivity) follow(home);
        TextView name = detail.findViewById(R.id.tv_name);
        waitUntil(() -> "颜色配对".equals(name.getText().toString()));
        SplashTest.screenshot(detail.getWindow().getDecorView(), "detail.png");

        detail.findViewById(R.id.ll_pra_heart).performClick();
        TextView heart = detail.findViewById(R.id.tv_pra_heart);
        waitUntil(() -> heart.getText().toString().equals(context().getString(R.string.collectioned)));

        for (int round = 1; round <= 2; round++) {
            detail.findViewById(R.id.tv_start_pra).performClick();
            PracticingActivity practicing = (PracticingActivity) follow(detail);
            ViewPager2 pager = practicing.findViewById(R.id.viewpage2);
            waitUntil(() -> pager.getAdapter() != null);
            assertEquals("2", ((TextView) practicing.findViewById(R.id.tv_total)).getText().toString());
            assertEquals(2, pager.getAdapter().getItemCount());
            Fragment prepare = page(practicing, 0);
            if (round == 1) {
                shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                prepare.getView().findViewById(R.id.iv_download).performClick();
                Dialog[] pdf = new Dialog[1];
                waitUntil(() -> (pdf[0] = ShadowDialog.getLatestDialog()) instanceof PdfDialogDialog);
                pdf[0].findViewById(R.id.tv_open_pdf).performClick();
                Activity shown = follow(practicing);
                assertEquals(NewShowPdfActivity.class, shown.getClass());
                SplashTest.screenshot(shown.getWindow().getDecorView(), "pdf.png");

                prepare.getView().findViewById(R.id.tv_cv_assistant).performClick();
                StrategyActivity strategy = (StrategyActivity) follow(practicing);
                frames();
                assertTrue(texts(strategy.getWindow().getDecorView()).contains("大人先把一个颜色放进对应的盒子"));
                prepare.getView().findViewById(R.id.tv_level_assistant).performClick();
                PraLevelActivity levels = (PraLevelActivity) follow(practicing);
                frames();
                assertTrue(texts(levels.getWindow().getDecorView()).contains("三色：增加到三种颜色"));
                prepare.getView().findViewById(R.id.iv_go_ques).performClick();
                assertEquals(QuestionAnswerActivity.class, follow(practicing).getClass());
                prepare.getView().findViewById(R.id.ll_assistant).performClick();
                assertEquals(AssistantActivity.class, follow(practicing).getClass());
            }
            practicing.findViewById(R.id.tv_next).performClick();
            Fragment last = page(practicing, 1);
            last.getView().findViewById(R.id.tv_finish_pra).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
            FinishPraActivity finish = (FinishPraActivity) follow(practicing);
            assertTrue(practicing.isFinishing());

            SeekBar bar = finish.findViewById(R.id.pra_seekbar);
            bar.setProgress(round == 1 ? 75 : 25);
            shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, bar.getProgress(), true);
            finish.findViewById(R.id.iv_start_record).performClick();
            ((EditText) finish.findViewById(R.id.et_bx)).setText("能配对两种颜色" + round);
            ((EditText) finish.findViewById(R.id.et_jb)).setText("比上次快");
            ((EditText) finish.findViewById(R.id.et_gx)).setText("很开心");
            finish.findViewById(R.id.tv_finish).performClick();
            waitUntil(finish::isFinishing);

            InstrumentationRegistry.getInstrumentation().callActivityOnResume(detail);  // back on the detail screen
            TextView count = detail.findViewById(R.id.tv_pra_num);
            int n = round;
            waitUntil(() -> count.getText().toString().equals(context().getString(R.string.all_record, n)));
        }
        RecyclerView records = detail.findViewById(R.id.recycle_record);
        assertEquals(2, records.getAdapter().getItemCount());
        clickItem(records, 0);
        PraRecordDetailActivity record = (PraRecordDetailActivity) follow(detail);
        String shown = String.join("|", texts(record.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("能配对两种颜色1") && shown.contains("比上次快") && shown.contains("很开心"));
        assertTrue(shown, shown.contains(context().getString(R.string.level4_des)));
    }

    @Test
    public void collectedPracticeShowsUnderMyPractices() throws Exception {
        NewHomeActivity home = home(newMobile(), 1);
        int child = ChildListUtils.getFileList().get(0).id;
        PracticeActivity list = start(PracticeActivity.class, new Intent(context(), PracticeActivity.class).putExtra("child_id", child));
        TextView first = list.findViewById(R.id.tv_re_name);
        waitUntil(() -> "看图说名称".equals(first.getText().toString()));
        list.findViewById(R.id.fl_pra_header).performClick();
        PraDetailActivity detail = (PraDetailActivity) follow(list);
        waitUntil(() -> "看图说名称".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        detail.findViewById(R.id.ll_pra_heart).performClick();
        TextView heart = list.findViewById(R.id.tv_pra_heart);  // the list hears of it (CollectionEvent)
        waitUntil(() -> heart.getText().toString().equals(context().getString(R.string.collectioned)));

        list.findViewById(R.id.tv_look_all).performClick();
        MyPraticeActivity mine = (MyPraticeActivity) follow(list);
        Fragment collected = page(mine, 1);
        RecyclerView rv = collected.getView().findViewById(R.id.recycle_pra);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);
        clickItem(rv, 0);
        assertEquals(101L, shadowOf(mine).getNextStartedActivity().getLongExtra("id", 0));

        MyPracticeFragment my = tab(home, 2, MyPracticeFragment.class);
        RecyclerView coll = my.getView().findViewById(R.id.recycle_collection_trains);
        waitUntil(() -> coll.getAdapter().getItemCount() == 1);
        clickItem(coll, 0);
        assertEquals(101L, shadowOf(home).getNextStartedActivity().getLongExtra("id", 0));

        NewPracticeActivity generated = start(NewPracticeActivity.class, new Intent(context(), NewPracticeActivity.class).putExtra("child_id", child));
        TextView top = generated.findViewById(R.id.tv_re_name);
        waitUntil(() -> "看图说名称".equals(top.getText().toString()));
        assertEquals(context().getString(R.string.collectioned), ((TextView) generated.findViewById(R.id.tv_pra_heart)).getText().toString());
    }

    /** Left before its list arrives, a practice list screen lets the late answer go instead of loading its images. */
    @Test
    public void practiceListsLeftBeforeTheirListArrives() throws Exception {
        home(newMobile(), 1);
        int child = ChildListUtils.getFileList().get(0).id;
        for (Class<? extends Activity> cls : java.util.Arrays.asList(PracticeActivity.class, NewPracticeActivity.class)) {
            org.robolectric.android.controller.ActivityController<? extends Activity> screen =
                    org.robolectric.Robolectric.buildActivity(cls, new Intent(context(), cls).putExtra("child_id", child)).create();
            screen.get().finish();
            screen.destroy();
            settle(1500);  // long enough for the answer to come
        }
    }

    @Test
    public void nonMemberIsLedToMembership() throws Exception {
        NewHomeActivity home = home(newMobile(), 0);
        PracticeFragment lib = tab(home, 0, PracticeFragment.class);
        EditText search = lib.getView().findViewById(R.id.et_search);
        assertFalse(search.isEnabled());
        assertEquals(context().getString(R.string.no_member_option), search.getHint().toString());

        MyPracticeFragment my = tab(home, 2, MyPracticeFragment.class);
        assertEquals(View.GONE, my.getView().findViewById(R.id.nest_lock).getVisibility());
        my.getView().findViewById(R.id.ll_unclok).performClick();
        assertEquals(MemberShipActivity.class.getName(), started(home));

        // one free practice a day: the second start leads to membership
        int child = ChildListUtils.getFileList().get(0).id;
        PraDetailActivity detail = start(PraDetailActivity.class, new Intent(context(), PraDetailActivity.class).putExtra("id", 103L).putExtra("child_id", child));
        waitUntil(() -> "轮流滚球".equals(((TextView) detail.findViewById(R.id.tv_name)).getText().toString()));
        detail.findViewById(R.id.tv_start_pra).performClick();
        assertEquals(PracticingActivity.class, follow(detail).getClass());
        detail.findViewById(R.id.tv_start_pra).performClick();
        waitUntil(() -> MemberShipActivity.class.getName().equals(started(detail)));
    }

    @Test
    public void expiredSessionReturnsToLogin() throws Exception {
        String mobile = newMobile();
        String old = signIn(mobile);
        signIn(mobile);  // a new login elsewhere replaces the session
        SpUtil.putToken(context(), old);
        PraDetailActivity detail = start(PraDetailActivity.class, new Intent(context(), PraDetailActivity.class).putExtra("id", 101L).putExtra("child_id", 1));
        waitUntil(() -> OneLoginActivity.class.getName().equals(started(detail)));
        assertEquals("", SpUtil.getToken(context()));
    }
}
