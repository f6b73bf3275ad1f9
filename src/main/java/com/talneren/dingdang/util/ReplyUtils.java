/*
 * Parses a JSON array string of replies into a list; empty input or a JSON null yields a new empty
 * list, never null, while malformed JSON lets Gson's exception through.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.been.ReplyBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ReplyUtils {

    public static List<ReplyBeen> getReplyList(String data){
        if(TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson=new Gson();
        List<ReplyBeen> list=gson.fromJson(data,new TypeToken<List<ReplyBeen>>() {}.getType());
        if(list==null){
            list=new ArrayList<>();
        }
        return list;
    }

}
