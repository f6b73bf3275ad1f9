package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start. Also the README's start command: prints the first screen's texts and saves a screenshot. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashTest extends AppTest {

    @Test
    public void firstStartAsksConsentThenLoginAndLaterStartsSkipIt() throws Exception {
        SpashActivity splash = start(SpashActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View content = dialog.findViewById(R.id.tv_agree_content);
        String agreement = ((android.widget.TextView) content).getText().toString();
        assertTrue(agreement.contains(context().getString(R.string.aggrement2)));
        assertTrue(agreement.contains(context().getString(R.string.aggrement4)));
        System.out.println("First screen: " + texts(splash.getWindow().getDecorView()) + " " + texts(dialog.getWindow().getDecorView()));
        screenshot(dialog.getWindow().getDecorView(), "splash.png");

        dialog.findViewById(R.id.tv_agree).performClick();
        assertEquals(OneLoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SpashActivity again = start(SpashActivity.class);
        settle(100);
        assertTrue(ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog() == dialog);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(OneLoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingClosesTheApp() {
        SpashActivity splash = start(SpashActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_disagree).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    static void screenshot(View view, String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
