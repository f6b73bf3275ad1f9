package com.talneren.dingdang;

import android.app.Application;
import android.content.Context;

import com.talneren.dingdang.util.SpUtil;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

public class DingDangApplication extends Application {

    private static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

    public static Context mContext;

    //正在创建的宝宝档案
    public static String name = "";
    public static String birthday = "";
    public static String parent = "";
    public static String sick = "";
    public static int gender;
    public static int monthStatus;
    public static List<String> cohabitList = new ArrayList<>();
    public static List<String> cartoonList = new ArrayList<>();
    public static List<String> toyList = new ArrayList<>();
    public static List<String> foodList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        UMConfigure.preInit(this, UMENG_APPKEY, BuildConfig.FLAVOR);
        //已同意用户协议，启动时即初始化；首次同意时由启动页调用
        if (SpUtil.getAgreeProtect(this)) init();
    }

    /**
     * 需要用户同意协议后才能进行的初始化
     */
    public void init() {
        UMConfigure.init(this, UMENG_APPKEY, BuildConfig.FLAVOR, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
