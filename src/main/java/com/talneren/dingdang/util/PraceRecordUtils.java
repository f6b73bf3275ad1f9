package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.been.PraRecordBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PraceRecordUtils {

    public static List<PraRecordBeen> getPraRecordList(String data) {
        if (TextUtils.isEmpty(data)) {
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<PraRecordBeen> list = gson.fromJson(data, new TypeToken<List<PraRecordBeen>>() {}.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
