/*
 * Loads report details cached in shared preferences through SpUtil.getNewReport2, a different
 * stored value from the one ReportTrainUtils reads, and parses them into NewReportDetailBeen
 * records. Missing text or a JSON null gives an empty list, never null.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ReportUtils {

    public static List<NewReportDetailBeen> getReportList(){
        String data=SpUtil.getNewReport2(DingDangApplication.mContext);
        if(TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson=new Gson();
        List<NewReportDetailBeen> list=gson.fromJson(data,new TypeToken<List<NewReportDetailBeen>>() {}.getType());
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

}
