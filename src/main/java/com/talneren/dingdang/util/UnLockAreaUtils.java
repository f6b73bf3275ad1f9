/*
 * Reads one stored JSON string of unlock progress from preferences and pulls separate pieces out
 * of it: the area list from "target_q", one area's detail list from "target_info", finished area
 * ids from "area_locked", and a practice count. Each method re-reads and re-parses the stored
 * string on its own, so nothing is cached between calls. A missing or empty preference gives an
 * empty list or zero. Malformed top-level JSON is rethrown as a RuntimeException.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;
import android.util.Log;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.UnLockDesBeen;
import com.talneren.dingdang.been.UnlockAreaBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnLockAreaUtils {

    public static List<UnlockAreaBeen> getUnlockArea() {
        String lockDes = SpUtil.getLockDes(DingDangApplication.mContext);
        if (TextUtils.isEmpty(lockDes)) {
            return new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(lockDes);
            // optString returns "" when the key is absent, and Gson parses "" to null, so that
            // case falls into the empty-list branch below; an array value is turned into its JSON
            // text and then parsed by Gson.
            String targetQ = jsonObject.optString("target_q");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<UnlockAreaBeen>>() {
            }.getType();
            List<UnlockAreaBeen> data = gson.fromJson(targetQ, listType);
            if (data == null) {
                data = new ArrayList<>();
            }
            return data;
        } catch (JSONException e) {
            // Only the outer JSONObject parse and the array reads can throw JSONException; a Gson
            // syntax error in the inner string is unchecked and is not caught here.
            throw new RuntimeException(e);
        }
    }

    /**
     * Scans "target_info" for an entry whose area_id equals id and parses that entry's
     * "target_detail" into beans; optInt reads a missing area_id as 0, so id 0 also matches such
     * entries.
     */
    public static List<UnLockDesBeen.TargetDetailBean> getUnlockDes(int id) {
        Log.d("Jimmy_unlock","id:" + id);
        String lockDes = SpUtil.getLockDes(DingDangApplication.mContext);
        if (TextUtils.isEmpty(lockDes)) {
            return new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(lockDes);
            JSONArray targetDetail = jsonObject.optJSONArray("target_info");
            if (targetDetail == null) {
                return new ArrayList<>();
            }
            Log.d("Jimmy_unlock", "targetDetail.length():" + targetDetail.length());
            if (targetDetail.length() == 0) {
                return new ArrayList<>();
            }
            for (int i = 0; i < targetDetail.length(); i++) {
                // A non-object element makes getJSONObject throw, which ends the whole lookup with
                // a RuntimeException rather than skipping that element.
                JSONObject jsonDetail = targetDetail.getJSONObject(i);
                int areaId = jsonDetail.optInt("area_id");
                Log.d("Jimmy_unlock", "area_id:" + areaId);
                // The first matching entry wins, and any later entries with the same area_id are
                // never read.
                if (areaId == id) {
                    String targetDetail_ = jsonDetail.optString("target_detail");
                    Gson gson = new Gson();
                    Type listType = new TypeToken<List<UnLockDesBeen.TargetDetailBean>>() {
                    }.getType();
                    List<UnLockDesBeen.TargetDetailBean> data = gson.fromJson(targetDetail_, listType);
                    if (data == null) {
                        data = new ArrayList<>();
                    }
                    return data;
                }
            }
            return new ArrayList<>();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    public static List<Integer> getFinishArea() {
        String lockDes = SpUtil.getLockDes(DingDangApplication.mContext);
        if (TextUtils.isEmpty(lockDes)) {
            return new ArrayList<>();
        }
        try {
            JSONObject jsonObject = new JSONObject(lockDes);
            // For example, "[1,3]" becomes [1, 3].
            String finihshArea = jsonObject.optString("area_locked");
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            List<Integer> data = gson.fromJson(finihshArea, listType);
            if (data == null) {
                data = new ArrayList<>();
            }
            return data;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }


    public static int getNumLock() {
        String lockDes = SpUtil.getLockDes(DingDangApplication.mContext);
        if (TextUtils.isEmpty(lockDes)) {
            return 0;
        }
        try {
            JSONObject jsonObject = new JSONObject(lockDes);
            // A missing or non-numeric value also reads as 0, the same as when no preference is
            // stored.
            return jsonObject.optInt("practice_nums_unlock");
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

}
