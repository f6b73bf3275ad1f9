/*
 * Looks up target data saved by SpUtil.putTarget. getTargetList parses the token-scoped
 * child_target JSON, and each lookup narrows one level further: getTarget matches by id,
 * getLevelData matches a level title within that target, and getDesList matches a title and then a
 * description. Each call re-reads and re-parses the stored JSON, and a miss at any level gives an
 * empty list, or null from getTarget.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.TargetBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class TargetUtils {
    public static List<TargetBeen> getTargetList() {
        String data = SpUtil.getTarget(DingDangApplication.mContext);
        if (TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson = new Gson();
        List<TargetBeen> result = gson.fromJson(data, new TypeToken<List<TargetBeen>>() {
        }.getType());
        if (result == null){
            return new ArrayList<>();
        }
        return result;
    }

    /**
     * Linear scan that returns the first target with a matching id; duplicates after it are never
     * reached.
     */
    public static TargetBeen getTarget(int id) {
        List<TargetBeen> list = getTargetList();
        if (list.size() == 0){
            return null;
        }
        for (TargetBeen eachBeen : list) {
            if (eachBeen.id == id) {
                return eachBeen;
            }
        }
        return null;
    }

    /**
     * Matches level against each entry's title with equals and returns that entry's content list
     * as stored, which may itself be null.
     */
    public static List<TargetBeen.ContentBeanXXX.ContentBeanXX> getLevelData(int id, String level) {
        TargetBeen been = getTarget(id);
        if (been == null) {
            return new ArrayList<>();
        }
        List<TargetBeen.ContentBeanXXX> list = been.content;
        if (list == null || list.size() == 0) {
            return new ArrayList<>();
        }
        for (TargetBeen.ContentBeanXXX eachBeen : list) {
            if (eachBeen.title.equals(level)) {
                return eachBeen.content;
            }
        }
        return new ArrayList<>();
    }

    /**
     * Walks two more nested levels below getLevelData: title selects an entry, then des selects a
     * child whose content list is returned.
     */
    public static List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean>
    getDesList(int id, String level, String title, String des) {
        List<TargetBeen.ContentBeanXXX.ContentBeanXX> list = getLevelData(id, level);
        if (list == null || list.size() == 0) {
            return new ArrayList<>();
        }


        // If a matching title has no child matching des, the scan moves on to later entries with
        // the same title. But a matching title whose content list is empty ends the search at once
        // with an empty list.
        for (TargetBeen.ContentBeanXXX.ContentBeanXX eachBeen : list) {
            if (eachBeen.title.equals(title)) {
                List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX> newList = eachBeen.content;
                if (newList == null || newList.size() == 0) {
                    return new ArrayList<>();
                }
                for (TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX earhBeen2 : newList) {
                    if (earhBeen2.title.equals(des)) {
                        return earhBeen2.content;
                    }
                }

            }
        }

        return new ArrayList<>();
    }
}
