/*
 * Loads the report list cached in shared preferences through SpUtil.getNewReport and parses it
 * into ReportTrainBeen records, re-reading the stored string each call. Missing text or a JSON
 * null gives an empty list instead of null.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.ReportTrainBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ReportTrainUtils {

    public static List<ReportTrainBeen> getReportStudyList(){
        String data=SpUtil.getNewReport(DingDangApplication.mContext);
        if(TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson=new Gson();
        List<ReportTrainBeen> list=gson.fromJson(data,new TypeToken<List<ReportTrainBeen>>() {}.getType());
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

}
