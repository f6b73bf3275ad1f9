package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talneren.dingdang.fragment.HomeFragment;

import org.junit.Test;

public class AssessmentTest extends AppTest {

    static HomeFragment home(FragmentActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof HomeFragment) return (HomeFragment) f;
        throw new AssertionError("no home tab");
    }

    @Test
    public void explore() throws Exception {
        String mobile = newMobile();
        String token = signIn(mobile);
        post("children/save", "{\"name\":\"豆豆\",\"birthday\":\"2022-03-01\",\"parent\":\"妈妈\",\"gender\":1}", token);
        NewHomeActivity homeA = start(NewHomeActivity.class);
        waitUntil(() -> com.talneren.dingdang.util.UsersManager.getInstance().getUserInfo(context()) != null
                && !com.talneren.dingdang.util.ChildListUtils.getFileList().isEmpty());
        HomeFragment h = home(homeA);
        System.out.println("HOME " + texts(h.getView()));
        h.getView().findViewById(R.id.rl_no_pg_evatation).performClick();
        Activity startPg = follow(homeA);
        System.out.println("STARTPG " + startPg + texts(startPg.getWindow().getDecorView()));
        startPg.findViewById(R.id.tv_start_evaluation).performClick();
        Activity select = follow(startPg);
        System.out.println("SELECT " + texts(select.getWindow().getDecorView()));
    }
}
