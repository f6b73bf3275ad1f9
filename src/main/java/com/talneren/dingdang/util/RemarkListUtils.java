/*
 * Turns a JSON array string of remark records into a list; empty input or a JSON null gives a new
 * empty list rather than null.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;
import android.util.Log;

import com.talneren.dingdang.been.RemarkRecordBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RemarkListUtils {

    public static List<RemarkRecordBeen> getRemarkList(String data){
        if(TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson=new Gson();
        Log.d("Jimmy_remark","data:"+data);
        // Malformed JSON is not caught here, so Gson's exception reaches the caller.
        List<RemarkRecordBeen> list=gson.fromJson(data,new TypeToken<List<RemarkRecordBeen>>() {}.getType());
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

}
