package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.FileReportBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FileReportListUtils {

    public static List<FileReportBeen> getStudyList() {
        String data = SpUtil.getReportTools(DingDangApplication.mContext);
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<FileReportBeen> list = gson.fromJson(data, new TypeToken<List<FileReportBeen>>() {}.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
