package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The titles of the targets finished at one level, stored as a JSON array of strings.
 */
public class FinishTagUtils {

    public static List<String> getTagList(String data) {
        if (TextUtils.isEmpty(data) || "null".equals(data)) {
            return new ArrayList<>();
        }
        List<String> list = new Gson().fromJson(data, new TypeToken<List<String>>() {}.getType());
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
