/*
 * Shows and hides a blocking progress dialog from the MProgressDialog library; show builds a
 * config the user cannot cancel, so the dialog stays until dismass is called.
 */
package com.talneren.dingdang.util;

import android.app.Activity;
import android.content.Context;

import com.maning.mndialoglibrary.MProgressDialog;
import com.maning.mndialoglibrary.config.MDialogConfig;

public class ProgrssUtil {

    private static Activity mActivity;
    //默认引导时间是500毫秒
    private static int mGraceTime=500;

    public static void show(Context activity)
    {
        MProgressDialog.showProgress(activity, new MDialogConfig.Builder()
                .isCancelable(false)
                .build());
    }

    public static void  dismass(){
        MProgressDialog.dismissProgress();
    }

    public static void show(Context activity,int graceTime){
    }
}
