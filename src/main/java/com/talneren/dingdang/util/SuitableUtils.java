/*
 * Parses a JSON array of strings and joins the items with dots; for example, ["a","b","c"] gives
 * a.b.c. A null parse result gives an empty string.
 */
package com.talneren.dingdang.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class SuitableUtils {
    public static String getSuitableTaboo(String suitable_use) {
        Gson gson = new Gson();
        List<String> list = gson.fromJson(suitable_use, new TypeToken<List<String>>() {
        }.getType());
        String result = "";
        if (list == null) {
            return result;
        }
        for (int i = 0; i < list.size(); i++) {
            // The last element gets no trailing dot, so a one-item list returns that item
            // unchanged.
            if (i == list.size() - 1) {
                result += list.get(i);
            } else {
                result += list.get(i) + ".";
            }
        }
        return result;
    }
}
