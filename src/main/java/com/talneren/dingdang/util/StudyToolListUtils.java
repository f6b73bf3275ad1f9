/*
 * Reads the token-scoped study_tools string through SpUtil using the application context, then
 * parses it into a list of StudyFileBeen. A missing value or a null parse result gives a new empty
 * list.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.StudyFileBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StudyToolListUtils {
    public static List<StudyFileBeen> getStudyList() {
        String data = SpUtil.getStudyTools(DingDangApplication.mContext);
        if (TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<StudyFileBeen> result = gson.fromJson(data, new TypeToken<List<StudyFileBeen>>() {
        }.getType());
        if (result == null){
            return new ArrayList<>();
        }
        return result;
    }
}
