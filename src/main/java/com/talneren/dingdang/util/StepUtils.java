/*
 * Parses a JSON array string into a list of StepBeen with Gson. An empty input, or a JSON null
 * that Gson turns into null, gives a new empty list, so callers never receive null.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.been.StepBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StepUtils {
    public static List<StepBeen> getPraList(String data) {
        if (TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<StepBeen> result = gson.fromJson(data, new TypeToken<List<StepBeen>>() {
        }.getType());
        if (result == null){
            return new ArrayList<>();
        }
        return result;
    }
}
