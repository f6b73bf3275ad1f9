package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The profile options from config/children-get, stored by SpUtil.putConfig as the data.list
 * object: one JSON array of names per FileBeen field ("parent", "cohabit", "food", "toy",
 * "cartoon"). Each call returns a new list; the food, toy and cartoon lists end with the
 * R.string.other entry, which NewLableAdapter shows as its "add" item.
 */
public class ConfigUtils {

    public static List<String> getParents() {
        return getList("parent");
    }

    public static List<String> getCohabits() {
        return getList("cohabit");
    }

    public static List<String> getFoods() {
        return withOther(getList("food"));
    }

    public static List<String> getToys() {
        return withOther(getList("toy"));
    }

    public static List<String> getCartoons() {
        return withOther(getList("cartoon"));
    }

    private static List<String> withOther(List<String> list) {
        list.add(DingDangApplication.mContext.getString(R.string.other));
        return list;
    }

    private static List<String> getList(String key) {
        List<String> list = new ArrayList<>();
        String config = SpUtil.getConfig(DingDangApplication.mContext);
        if (TextUtils.isEmpty(config)) {
            return list;
        }
        try {
            JSONArray array = new JSONObject(config).optJSONArray(key);
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    String name = array.optString(i);
                    if (!TextUtils.isEmpty(name)) {
                        list.add(name);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
