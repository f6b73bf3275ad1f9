/*
 * Reads the price list cached as a JSON string in shared preferences and picks single entries from
 * it by priceId. Every lookup goes through getPriceList, so each call re-reads and re-parses the
 * stored string.
 */
package com.talneren.dingdang.util;

import android.text.TextUtils;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.been.PriceBeen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PriceUtils {

    /**
     * Missing or empty stored text gives a new empty list, and a stored JSON null makes Gson
     * return null, which is replaced by an empty list, so the result is never null.
     */
    public static List<PriceBeen> getPriceList(){
        String data=SpUtil.getPrice(DingDangApplication.mContext);
        if(TextUtils.isEmpty(data)){
            return new ArrayList<>();
        }
        Gson gson=new Gson();
        List<PriceBeen> priceList=gson.fromJson(data,new TypeToken<List<PriceBeen>>() {}.getType());
        if(priceList==null){
            priceList=new ArrayList<>();
        }
        return priceList;
    }

    /**
     * 月度价格
     * @return
     */
    public static PriceBeen getMonthPrice(){
        List<PriceBeen> list = getPriceList();
        if(list.isEmpty()){
            return null;
        }
        // Returns the first entry whose priceId is 2, or null when nothing matches; the other two
        // lookups scan the same way for 3 and 1.
        for(int i=0;i<list.size();i++){
            if(list.get(i).priceId==2){
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * 年度价格
     * @return
     */
    public static PriceBeen getYearPrice(){
        List<PriceBeen> list = getPriceList();
        if(list.isEmpty()){
            return null;
        }
        for(int i=0;i<list.size();i++){
            if(list.get(i).priceId==3){
                return list.get(i);
            }
        }
        return null;
    }

    public static PriceBeen getRewardPrice(){
        List<PriceBeen> list = getPriceList();
        if(list.isEmpty()){
            return null;
        }
        for(int i=0;i<list.size();i++){
            if(list.get(i).priceId==1){
                return list.get(i);
            }
        }
        return null;
    }

}
