package com.talneren.dingdang.util;

import android.app.Activity;

import com.talneren.dingdang.CodeActivity;
import com.talneren.dingdang.LoginActivity;
import com.talneren.dingdang.OneLoginActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens that are open, in the order they were opened; BaseActivity pushes and pops them.
 */
public class ActiivtyStack {
    private static final ActiivtyStack instance = new ActiivtyStack();
    private final List<Activity> activities = new ArrayList<>();

    private ActiivtyStack() {
    }

    public static ActiivtyStack getScreenManager() {
        return instance;
    }

    public void pushActivity(Activity activity) {
        activities.add(activity);
    }

    public void popActivity(Activity activity) {
        activities.remove(activity);
    }

    /** The session ended: closes every screen but the login ones. */
    public void exitLoginActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!(activity instanceof OneLoginActivity || activity instanceof LoginActivity
                    || activity instanceof CodeActivity)) {
                activity.finish();
            }
        }
    }

    public void clearAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
