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

import com.talneren.dingdang.fragment.TrainAidFragment;
import com.talneren.dingdang.fragment.TrainsFragment;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.UsersManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** J29-J35: teaching aids, custom and target practices, check-ins, progress, unlocking, study tools. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TrainingTest extends AppTest {

    /** A new account with one child, at the home screen once it has stored the child list and the user. */
    static NewHomeActivity home(String mobile, int level) throws Exception {
        String token = signIn(mobile);
        post("children/save", "{\"name\":\"小明\",\"birthday\":\"2022-03-01\",\"gender\":1}", token);
        backend.accounts.get(mobile).level = level;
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
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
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
        System.out.println("PDF " + texts(pdf.getWindow().getDecorView()));

        pdf.findViewById(R.id.ll_collection).performClick();
        waitUntil(() -> backend.accounts.get(mobile) != null && post2("train/collect-list").contains("A2"));
        pdf.findViewById(R.id.ll_share_wechat).performClick();
        Intent share = shadowOf(pdf).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
    }

    static String post2(String path) {
        try {
            return post(path, "{\"children_id\":" + ChildListUtils.getFileList().get(0).id + "}", SpUtil.getToken(context()));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
