package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.WheelPicker.WheelPicker;
import com.talneren.dingdang.util.SpUtil;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** J5-J9: child profiles. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChildProfileTest extends AppTest {

    @Test
    public void createsAProfileInFourSteps() throws Exception {
        String mobile = newMobile();
        signIn(mobile);
        SpUtil.putAgreeProtect(context(), true);
        SpashActivity splash = start(SpashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ChildFile1Activity step1 = (ChildFile1Activity) follow(splash);
        waitUntil(() -> !SpUtil.getConfig(context()).isEmpty());
        View next = step1.findViewById(R.id.tv_next);
        ((EditText) step1.findViewById(R.id.et_name)).setText("小明");
        step1.findViewById(R.id.ll_birth).performClick();
        Dialog birth = ShadowDialog.getLatestDialog();
        WheelPicker year = birth.findViewById(R.id.wp_picker_year);
        year.setSelectedItemPosition(year.getCurrentItemPosition() - 3);
        birth.findViewById(R.id.tv_confirm).performClick();
        step1.findViewById(R.id.ll_family).performClick();
        clickText(popup(), "妈妈");
        assertFalse(next.isEnabled());
        step1.findViewById(R.id.ll_sex).performClick();
        clickText(popup(), context().getString(R.string.male));
        System.out.println("STEP1 " + texts(step1.getWindow().getDecorView()) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(next.isEnabled());
        SplashTest.screenshot(step1.getWindow().getDecorView(), "child1.png");
        next.performClick();

        ChildFile2Activity step2 = (ChildFile2Activity) follow(step1);
        clickText(step2.findViewById(R.id.recycle_family), "爸爸");
        clickText(step2.findViewById(R.id.recycle_family), "奶奶");
        SplashTest.screenshot(step2.getWindow().getDecorView(), "child2.png");
        step2.findViewById(R.id.tv_next).performClick();

        ChildFile3Activity step3 = (ChildFile3Activity) follow(step2);
        settle(50);
        clickText(step3.findViewById(R.id.recycle_lables), context().getString(R.string.other));
        Dialog hobby = ShadowDialog.getLatestDialog();
        ((EditText) hobby.findViewById(R.id.et_hobby)).setText("南瓜粥");
        hobby.findViewById(R.id.tv_confirm).performClick();
        clickText(step3.findViewById(R.id.recycle_boy), "积木");
        clickText(step3.findViewById(R.id.recycle_carton), "汪汪队");
        SplashTest.screenshot(step3.getWindow().getDecorView(), "child3.png");
        step3.findViewById(R.id.tv_next).performClick();

        ChildFile4Activity step4 = (ChildFile4Activity) follow(step3);
        step4.findViewById(R.id.ll_month_yes).performClick();
        step4.findViewById(R.id.ll_sick_yes).performClick();
        Dialog sick = ShadowDialog.getLatestDialog();
        ((EditText) sick.findViewById(R.id.et_hobby)).setText("过敏性鼻炎");
        sick.findViewById(R.id.tv_confirm).performClick();
        SplashTest.screenshot(step4.getWindow().getDecorView(), "child4.png");
        step4.findViewById(R.id.tv_next).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        System.out.println("Confirm: " + texts(confirm.getWindow().getDecorView()));
        SplashTest.screenshot(confirm.getWindow().getDecorView(), "confirm.png");
    }

    static View popup() {
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Clicks the list item (or view) that shows this text. */
    static void clickText(View root, String text) {
        settle(20);
        View v = find(root, text);
        if (v == null) throw new AssertionError("no " + text + " in " + texts(root));
        while (v.getParent() instanceof View && !(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        if (!(v.getParent() instanceof RecyclerView)) v = find(root, text);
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
