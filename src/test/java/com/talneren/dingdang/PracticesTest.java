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
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.fragment.PracticeFragment;
import com.talneren.dingdang.fragment.TrainsFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J24-J28: the practice library, detail, guided steps, rating and my practices. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PracticesTest extends AppTest {

    /** A new parent with one child at the home screen, which stores the child and the user itself. */
    static NewHomeActivity home(String mobile, int level) throws Exception {
        String token = signIn(mobile);
        post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-03-01\",\"gender\":1}", token);
        backend.accounts.get(mobile).level = level;
        com.talneren.dingdang.util.SpUtil.putChildList(context(), "");
        com.talneren.dingdang.util.SpUtil.putNewUserInfo(context(), "");
        NewHomeActivity home = start(NewHomeActivity.class);
        waitUntil(() -> !com.talneren.dingdang.util.ChildListUtils.getFileList().isEmpty()
                && com.talneren.dingdang.util.UsersManager.getInstance().getUserInfo(context()) != null);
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

    static void clickItem(RecyclerView list, int position) {
        frames();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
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

        ((EditText) v.findViewById(R.id.et_search)).setText("豆子");
        v.findViewById(R.id.tv_search).performClick();
        waitUntil(() -> v.findViewById(R.id.ll_search_trains).getVisibility() == View.VISIBLE);
        frames();
        assertEquals(1, found.getAdapter().getItemCount());
        assertTrue(texts(found).contains("捏豆子"));
        assertEquals(View.GONE, v.findViewById(R.id.ll_rec_trains).getVisibility());

        ((EditText) v.findViewById(R.id.et_search)).setText("");
        v.findViewById(R.id.ll_filter).performClick();
        View filter = home.getWindow().getDecorView().findViewById(R.id.recycle_area);
        clickItem((RecyclerView) filter, 7);  // 情绪
        home.getWindow().getDecorView().findViewById(R.id.tv_filter_search).performClick();
        waitUntil(() -> found.getAdapter().getItemCount() == 1 && texts(found).contains("情绪小脸"));
        SplashTest.screenshot(home.getWindow().getDecorView(), "library.png");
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
                shadowOf(RuntimeEnvironment_app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                prepare.getView().findViewById(R.id.iv_download).performClick();
                Dialog[] pdf = new Dialog[1];
                waitUntil(() -> (pdf[0] = ShadowDialog.getLatestDialog()) instanceof com.talneren.dingdang.dialog.PdfDialogDialog);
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
                assertEquals(QuestionAnswerActivity.class.getName(), started(practicing));
                prepare.getView().findViewById(R.id.ll_assistant).performClick();
                assertEquals(AssistantActivity.class.getName(), started(practicing));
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

            shadowOf(detail).callOnResume();  // back on the detail screen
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

    static android.app.Application RuntimeEnvironment_app() {
        return (android.app.Application) context();
    }
}
