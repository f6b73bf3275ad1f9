package com.talneren.dingdang;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.talneren.dingdang.fragment.LockDesFragment;
import com.talneren.dingdang.fragment.TrainAidFragment;
import com.talneren.dingdang.fragment.UnLockDesFragment;
import com.talneren.dingdang.trian.LockedDesActivity;
import com.talneren.dingdang.trian.SelectLockTrainActivity;
import com.talneren.dingdang.trian.UnlockDesActivity;
import com.talneren.dingdang.util.StudyToolListUtils;
import com.talneren.dingdang.fragment.TrainsFragment;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Teaching aids, custom and target practices, check-ins, progress, unlocking, study tools. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainingTest extends AppTest {

    /** A new account with one child, at the home screen once it has stored the child list and the user. */
    static NewHomeActivity home(String mobile, int level) throws Exception {
        parent(mobile, level);
        return home();
    }

    /** A new account with one child (nothing stored on the phone yet but the session); returns the child's id. */
    static int parent(String mobile, int level) throws Exception {
        String token = signIn(mobile);
        String child = post("children/save", "{\"name\":\"小明\",\"birthday\":\"2022-03-01\",\"gender\":1}", token);
        backend.accounts.get(mobile).level = level;
        return new org.json.JSONObject(child).getJSONObject("data").getInt("id");
    }

    static NewHomeActivity home() {
        SpUtil.putChildList(context(), "");
        SpUtil.putNewUserInfo(context(), "");
        NewHomeActivity home = start(NewHomeActivity.class);
        waitUntil(() -> !ChildListUtils.getFileList().isEmpty() && UsersManager.getInstance().getUserInfo(context()) != null);
        return home;
    }

    static TrainAidFragment aids(NewHomeActivity home) {
        ((ViewPager2) home.findViewById(R.id.viewpage2)).setCurrentItem(1, false);
        Fragment[] found = new Fragment[1];
        waitUntil(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments())
                if (f instanceof TrainsFragment && f.getView() != null) {
                    ((ViewPager2) f.getView().findViewById(R.id.viewpage2)).setCurrentItem(1, false);
                    for (Fragment c : f.getChildFragmentManager().getFragments())
                        if (c instanceof TrainAidFragment && c.getView() != null) found[0] = c;
                }
            return found[0] != null;
        });
        return (TrainAidFragment) found[0];
    }

    static void clickItem(RecyclerView list, int position) {
        layout(list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        return list;
    }

    @Test
    public void aidsAreListedSearchedOpenedAndFavourited() throws Exception {
        String mobile = newMobile();
        NewHomeActivity home = home(mobile, 1);
        View aid = aids(home).getView();
        RecyclerView rec = aid.findViewById(R.id.recycler_com_trains);
        waitUntil(() -> rec.getAdapter().getItemCount() == 5);
        SplashTest.screenshot(home.getWindow().getDecorView(), "aids.png");

        ((EditText) aid.findViewById(R.id.et_search)).setText("涂色");
        aid.findViewById(R.id.tv_search).performClick();
        RecyclerView found = aid.findViewById(R.id.recycler_search_trains);
        waitUntil(() -> found.getAdapter().getItemCount() == 1 && found.isShown());
        clickItem(found, 0);
        AidShowPdfActivity pdf = (AidShowPdfActivity) follow(home);
        assertEquals("aid-A2.pdf", ((TextView) pdf.findViewById(R.id.tv_pdf_name)).getText().toString());
        assertTrue(new File(context().getFilesDir(), "ashley/DownloadFile/pdf/aid-A2.pdf").length() > 0);
        SplashTest.screenshot(pdf.getWindow().getDecorView(), "aid_pdf.png");

        pdf.findViewById(R.id.ll_collection).performClick();
        waitUntil(() -> backend.accounts.get(mobile) != null && post2("train/collect-list").contains("A2"));
        pdf.findViewById(R.id.ll_share_wechat).performClick();
        Intent share = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    /** Picks the option at this position in the bottom sheet that the row opens. */
    static void option(Activity screen, int row, int position) {
        screen.findViewById(row).performClick();
        android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        RecyclerView list = sheet.findViewById(R.id.recycle_type);
        clickItem(list, position);
    }

    /** Starts a screen and lays it out before the backend (which answers under its own lock) may answer it. */
    static <T extends Activity> T laidOut(Class<T> cls, Intent intent) {
        synchronized (backend) {
            T screen = start(cls, intent);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return screen;
        }
    }

    /** The parent allows the camera and storage when the system asks. */
    static void grant() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the clock (animations, delays) until the condition holds. */
    static void runUntil(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    static NewTrainCteatedActivity custom(int time, int scene, int area, int level) {
        CusTrainsActivity cus = start(CusTrainsActivity.class);
        option(cus, R.id.ll_select_time, time);
        option(cus, R.id.ll_select_scene, scene);
        option(cus, R.id.ll_select_area, area);
        cus.findViewById(level).performClick();
        cus.findViewById(R.id.ll_create_trains).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TrainingActivity training = laidOut(TrainingActivity.class, shadowOf(cus).getNextStartedActivity());
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(training).getNextStartedActivity()) != null);
        return start(NewTrainCteatedActivity.class, next[0]);
    }

    @Test
    public void customPracticesComeBackWithTheirOptionsAndAreRatedSavedAndRepeated() throws Exception {
        String mobile = newMobile();
        home(mobile, 1).finish();
        NewTrainCteatedActivity made = custom(2, 3, 4, R.id.ll_primary);
        List<String> shown = texts(made.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("洗漱时间", "厨房", "情绪理解", "难度初级：先示范，再请孩子尝试")));
        SplashTest.screenshot(made.getWindow().getDecorView(), "custom.png");
        NewTrainCteatedActivity other = custom(0, 5, 1, R.id.ll_senior);
        shown = texts(other.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("起床时间", "公园", "简单互动", "难度高级：先示范，再请孩子尝试")));
        assertFalse(shown.contains("厨房"));

        other.findViewById(R.id.ll_difficut).performClick();
        waitUntil(() -> practices().contains("\"comment\":\"" + context().getString(R.string.difficult) + "\""));
        other.findViewById(R.id.ll_save).performClick();
        TextView save = other.findViewById(R.id.tv_save);
        waitUntil(() -> save.getText().toString().equals(context().getString(R.string.saved)));
        assertTrue(practices().contains("\"is_collected\":1"));

        other.findViewById(R.id.tv_repeat_create).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(CusTrainsActivity.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        made.findViewById(R.id.ll_back).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_level_record).performClick();
        Intent record = shadowOf(made).getNextStartedActivity();
        assertEquals(TrainRecordActivity.class.getName(), record.getComponent().getClassName());
        assertTrue(made.isFinishing());
    }

    @Test
    public void customPracticeIsForMembers() throws Exception {
        home(newMobile(), 0).finish();
        CusTrainsActivity cus = start(CusTrainsActivity.class);
        cus.findViewById(R.id.ll_create_trains).performClick();
        assertEquals(MemberShipActivity.class.getName(), shadowOf(cus).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customPracticeWithAPhotoUploadsItAndGoesOn() throws Exception {
        home(newMobile(), 1).finish();
        CusTrainsActivity cus = start(CusTrainsActivity.class);
        option(cus, R.id.ll_select_time, 0);
        option(cus, R.id.ll_select_scene, 0);
        option(cus, R.id.ll_select_area, 0);
        cus.findViewById(R.id.ll_primary).performClick();
        grant();
        cus.findViewById(R.id.rl_add_pic).performClick();
        // the picture selector ignores a tap within its double-tap time of the device's start
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_gallery).performClick();
        assertNotNull(shadowOf(cus).getNextStartedActivity());
        // the parent picks one photo in the picture selector, which hands it to the listener the screen gave it
        File photo = new File(context().getCacheDir(), "photo.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(photo.getPath());
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(new java.util.ArrayList<>(List.of(picked)));
        assertEquals(View.VISIBLE, cus.findViewById(R.id.rl_selected_pic).getVisibility());

        cus.findViewById(R.id.ll_create_trains).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        // the photo goes to storage under the key the screen made, and the practice opens with its address
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(cus).getNextStartedActivity()) != null);
        assertEquals(TrainingActivity.class.getName(), next[0].getComponent().getClassName());
        String image = new org.json.JSONObject(next[0].getStringExtra("info")).getString("image");
        byte[] kept = backend.stored.get(image.substring(image.indexOf("images/android/")));
        assertArrayEquals(java.nio.file.Files.readAllBytes(photo.toPath()), kept);

        // the parent comes back, removes the photo and makes another: it goes without the photo
        cus.findViewById(R.id.rl_del_pic).performClick();
        cus.findViewById(R.id.ll_create_trains).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("", new org.json.JSONObject(shadowOf(cus).getNextStartedActivity().getStringExtra("info")).getString("image"));
    }

    static <T extends Fragment> T page(androidx.fragment.app.FragmentActivity screen, Class<T> cls) {
        Object[] found = new Object[1];
        waitUntil(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments())
                if (cls.isInstance(f) && f.getView() != null && found[0] == null) found[0] = f;
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }

    @Test
    public void targetPracticeIsMadeFromAnAreasLevel() throws Exception {
        home(newMobile(), 1).finish();
        TrainsProgressActivity progress = start(TrainsProgressActivity.class);
        waitUntil(() -> !SpUtil.getTarget(context()).isEmpty());
        clickItem(progress.findViewById(R.id.recycle_trains_progress), 3);
        TrainsDesActivity levels = (TrainsDesActivity) follow(progress);
        assertEquals("情绪", ((TextView) levels.findViewById(R.id.tv_header_name)).getText().toString());
        assertEquals(3, ((com.google.android.material.tabs.TabLayout) levels.findViewById(R.id.tab_layout)).getTabCount());
        RecyclerView targets = page(levels, com.talneren.dingdang.fragment.TrainDesFragment.class).getView().findViewById(R.id.recycle_des);
        clickItem(targets, 0);
        assertTrue(texts(targets).contains("模仿与跟随"));
        SplashTest.screenshot(levels.getWindow().getDecorView(), "target_levels.png");
        ((android.view.ViewGroup) targets.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.flex_box)).getChildAt(0).performClick();
        TargetCusTrainsActivity target = (TargetCusTrainsActivity) follow(levels);
        target.findViewById(R.id.ll_create_trains).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        TargetTrainingActivity training = laidOut(TargetTrainingActivity.class, shadowOf(target).getNextStartedActivity());
        Intent[] next = new Intent[1];
        runUntil(() -> (next[0] = shadowOf(training).getNextStartedActivity()) != null);
        NewTrainCteatedActivity made = start(NewTrainCteatedActivity.class, next[0]);
        List<String> shown = texts(made.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("能模仿简单动作和声音", "情绪", "模仿与跟随")));
        assertTrue(practices().contains("\"level\":\"L1\""));
    }

    @Test
    public void practiceCheckedInTwiceCountsInProgressAndWeek() throws Exception {
        home(newMobile(), 1).finish();
        int child = ChildListUtils.getFileList().get(0).id;
        post("practice/generate", "{\"children_id\":" + child + ",\"area\":\"情绪\",\"type\":2}", SpUtil.getToken(context()));
        TrainsProgressActivity progress = start(TrainsProgressActivity.class);
        RecyclerView records = progress.findViewById(R.id.recycle_trains_progress);
        RecyclerView list = progress.findViewById(R.id.recycle_trains_record);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        for (int times = 1; times <= 2; times++) {
            clickItem(list, 0);
            TrainDetailActivity detail = (TrainDetailActivity) follow(progress);
            detail.findViewById(R.id.tv_card).performClick();
            TrainRecordActivity record = (TrainRecordActivity) follow(detail);
            record.findViewById(R.id.tv_com_card).performClick();
            waitUntil(record::isFinishing);
            String week = context().getString(R.string.week_remark_time, times);
            waitUntil(() -> texts(layout(records)).contains(week));
        }
        assertTrue(practices().contains("\"completionStatus\":1"));
    }

    /** An assessment of one area (情绪, all answers "已经掌握") finished into a report, as the assessment screens send it. */
    static void assessed(int child) throws Exception {
        String token = SpUtil.getToken(context());
        int relation = new org.json.JSONObject(post("scale/init", "{\"children_id\":" + child + "}", token)).getJSONObject("data").getInt("id");
        org.json.JSONObject area = new org.json.JSONObject(post("scale/start", "{\"relation_id\":" + relation + ",\"area_id\":6}", token)).getJSONObject("data");
        int result = area.getJSONObject("result").getInt("id");
        for (int i = 0; i < area.getJSONArray("question").length(); i++)
            post("scale/save-response", "{\"result_id\":" + result + ",\"question_id\":" + area.getJSONArray("question").getJSONObject(i).getInt("id") + ",\"option_id\":3}", token);
        post("scale/finish", "{\"result_id\":" + result + "}", token);
        post("scale/finish-evaluate", "{\"relation_id\":" + relation + ",\"status\":30}", token);
    }

    @Test
    public void twoTargetsUnlockedShowAsUnlockedWithTheQuotaSpent() throws Exception {
        assessed(parent(newMobile(), 0));
        home().finish();
        waitUntil(() -> SpUtil.getLockDes(context()).contains("模仿与跟随"));
        SelectLockTrainActivity select = start(SelectLockTrainActivity.class);
        TextView need = select.findViewById(R.id.tv_need_des);
        assertEquals(context().getString(R.string.need_select_des, 3), need.getText().toString());
        clickItem(select.findViewById(R.id.recycle_area), 3);
        UnlockDesActivity unlock = (UnlockDesActivity) follow(select);
        assertEquals("情绪", ((TextView) unlock.findViewById(R.id.tv_header_name)).getText().toString());
        RecyclerView groups = layout(page(unlock, UnLockDesFragment.class).getView().findViewById(R.id.recycler_des));
        RecyclerView targets = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recycle_target);
        clickItem(targets, 0);
        clickItem(targets, 1);
        SplashTest.screenshot(unlock.getWindow().getDecorView(), "unlock.png");
        unlock.findViewById(R.id.tv_confirm_select).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil(unlock::isFinishing);

        Intent open = new Intent(context(), LockedDesActivity.class).putExtra("id", 6);
        LockedDesActivity locked = start(LockedDesActivity.class, open);
        LockDesFragment level = page(locked, LockDesFragment.class);
        settle(100);
        List<String> shown = texts(layout(level.getView().findViewById(R.id.recycler_des)));
        assertTrue(shown.toString(), shown.contains("模仿与跟随") && shown.contains("回应名字") && !shown.contains("主动表达"));
        SplashTest.screenshot(locked.getWindow().getDecorView(), "locked.png");
        TextView left = start(SelectLockTrainActivity.class).findViewById(R.id.tv_need_des);
        assertEquals(context().getString(R.string.need_select_des, 1), left.getText().toString());
    }

    @Test
    public void studyToolsListAndOpen() throws Exception {
        home(newMobile(), 0).finish();
        CreateFilesActivity files = start(CreateFilesActivity.class);
        waitUntil(() -> StudyToolListUtils.getStudyList().size() == 10);
        files.findViewById(R.id.ll_studys).performClick();
        StudyToolsActivity tools = (StudyToolsActivity) follow(files);
        RecyclerView list = tools.findViewById(R.id.recycle_study_tools);
        assertEquals(10, list.getAdapter().getItemCount() - 1);  // the first page, and the load-more row
        SplashTest.screenshot(tools.getWindow().getDecorView(), "study_tools.png");
        // scrolling to the end loads page 2 (the adapter checks for a full page 50 ms after it is set, so the clock runs)
        runUntil(() -> list.getChildCount() > 0);
        list.scrollBy(0, 100000);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 100000);
        assertTrue(texts(list).toString(), texts(list).contains("家庭作息安排建议"));
        grant();
        layout(list).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_download).performClick();
        waitUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_pdf) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_pdf).performClick();
        ShowPdfActivity pdf = (ShowPdfActivity) follow(tools);
        waitUntil(() -> post2("train/get").contains("\"read_state\":2"));
    }

    /** This child's custom and target practices as the backend keeps them. */
    static String practices() {
        return post2("practice/my-practice");
    }

    static String post2(String path) {
        try {
            return post(path, "{\"children_id\":" + ChildListUtils.getFileList().get(0).id + "}", SpUtil.getToken(context()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
