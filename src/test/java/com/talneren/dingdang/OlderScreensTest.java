package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pelnotec.xinstall.util.EmulatorDetector;
import com.pelnotec.xinstall.util.JsonLineFile;
import com.pelnotec.xinstall.util.ThreadPools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The older home and the test screens; the install utilities as the README shows them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OlderScreensTest extends AppTest {

    static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void olderHomeShowsTheChildPagerDrawerAndLinksAndTheTestScreensOpen() throws Exception {
        ChatsTest.parent(newMobile());
        HomeActivity home = start(HomeActivity.class);
        frames();
        ViewPager pager = home.findViewById(R.id.viewpage_file);
        assertTrue(pager.getAdapter().getCount() >= 1);
        assertTrue(texts(pager).toString(), texts(pager).contains("豆豆"));
        home.findViewById(R.id.iv_setting).performClick();
        android.view.View decor = home.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {  // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            decor.draw(canvas);
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawerlayout)).isDrawerVisible(Gravity.START));
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.ll_account).performClick();
        assertEquals(AccountActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        start(TestActivity.class);
        TestChartActivity chart = start(TestChartActivity.class);
        chart.findViewById(R.id.tv_month).performClick();
        TestRecycleviewActivity list = start(TestRecycleviewActivity.class);
        frames();
        RecyclerView rows = list.findViewById(R.id.recyclerview);
        assertEquals(21, rows.getAdapter().getItemCount());  // all 20 in view: the loading row, and 20 more 2 s later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertTrue(rows.getAdapter().getItemCount() >= 40);
    }

    /** The README's examples, as written there. */
    @Test
    public void installUtilitiesAnswerAppendAndReadBackAndRunWork() throws Exception {
        android.content.Context context = context();
        boolean emulator = EmulatorDetector.isEmulator(context);
        assertTrue("no phone props, telephony or bluetooth here", emulator);

        File file = new File(context.getFilesDir(), "events.jsonl");
        JsonLineFile.appendJsonLine(file, () -> new JSONObject(Collections.singletonMap("event", "open")));
        JSONArray lines = JsonLineFile.readJsonLines(file);
        assertEquals("open", lines.getJSONObject(lines.length() - 1).getString("event"));

        AtomicReference<String> shown = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        ThreadPools.getCpuPool().execute(() -> {
            String work = Thread.currentThread().getName();
            ThreadPools.getMainExecutor().execute(() -> shown.set(work));
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        waitUntil(() -> shown.get() != null);
        assertTrue(shown.get(), shown.get().startsWith("pool-"));
    }
}
