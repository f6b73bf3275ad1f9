package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.been.AidDetailBeen;
import com.talneren.dingdang.been.NewPraceBeen;
import com.talneren.dingdang.been.PraceBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the practice and teaching-aid lists that the server sends as JSON arrays.
 */
public class PraceUtils {

    public static List<PraceBeen> getPraList(String data) {
        return parse(data, new TypeToken<List<PraceBeen>>() {}.getType());
    }

    public static List<NewPraceBeen> getNewPraList(String data) {
        return parse(data, new TypeToken<List<NewPraceBeen>>() {}.getType());
    }

    public static List<AidDetailBeen> getAidList(String data) {
        return parse(data, new TypeToken<List<AidDetailBeen>>() {}.getType());
    }

    private static <T> List<T> parse(String data, Type type) {
        if (TextUtils.isEmpty(data) || "null".equals(data)) {
            return new ArrayList<>();
        }
        List<T> list = new Gson().fromJson(data, type);
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }
}
