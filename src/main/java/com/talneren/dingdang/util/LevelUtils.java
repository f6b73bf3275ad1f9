package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * A practice's level_support: a JSON array with one description per level, first level first.
 */
public class LevelUtils {

    public static List<String> getLevelList(String data) {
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
