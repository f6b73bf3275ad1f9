/*
 * Reads one child's cached remark data from shared preferences as a JSON object and extracts
 * either its "today" field as integers or its "area" field as week remark records. Both methods
 * re-read the stored string on every call and return an empty list, never null, on missing data or
 * a JSONException.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;
import android.util.Log;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.WeekRemarkBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemarkUtils {

    public static List<Integer> getTodayRemark(int child_id){
        String data= SpUtil.getChildRemark(DingDangApplication.mContext,child_id);
        if(TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        try {
            JSONObject jsonObject=new JSONObject(data);
            // optString gives an empty string for an absent key and the text "null" for a JSON
            // null value, so both are checked before Gson sees the field.
            String today=jsonObject.optString("today");
            if(TextUtils.isEmpty(today)||"null".equals(today)){
                return new ArrayList<>();
            }
            Gson gson=new Gson();
            // optString turns a nested array into its JSON text for Gson to parse; a Gson syntax
            // error is not a JSONException and is not caught below.
            List<Integer> list=gson.fromJson(today,new TypeToken<List<Integer>>() {}.getType());
            if(list==null){
                list=new ArrayList<>();
            }
            return list;
        }catch (JSONException e){
            return new ArrayList<>();
        }
    }

    public static List<WeekRemarkBeen> getWeekRemark(int child_id){
        String data= SpUtil.getChildRemark(DingDangApplication.mContext,child_id);
        if(TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        try {
            JSONObject jsonObject=new JSONObject(data);
            String area=jsonObject.optString("area");
            Log.d("Jimmy_area","area:"+area);
            if(TextUtils.isEmpty(area)||"null".equals(area)){
                return new ArrayList<>();
            }
            Gson gson=new Gson();
            List<WeekRemarkBeen> list=gson.fromJson(area,new TypeToken<List<WeekRemarkBeen>>() {}.getType());
            if(list==null){
                list=new ArrayList<>();
            }
            return list;
        }catch (JSONException e){
            return new ArrayList<>();
        }
    }

}
