package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.FileBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ChildListUtils {

    public static List<FileBeen> getFileList() {
        String data = SpUtil.getChildList(DingDangApplication.mContext);
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<FileBeen> list = gson.fromJson(data, new TypeToken<List<FileBeen>>() {}.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
