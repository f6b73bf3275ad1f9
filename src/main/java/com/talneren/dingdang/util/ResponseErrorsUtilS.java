/*
 * Shows an error response as a centered toast: the text comes from the response's "msg" field when
 * it parses as a JSON object, and otherwise from the app's network error string.
 */
package com.talneren.dingdang.util;

import android.content.Context;
import android.util.Log;

import com.talneren.dingdang.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseErrorsUtilS {

    public static void parseError(Context context,String error) {
        Log.d("asdasdasdasdas", "error:" + error);
        Log.d("afafadfasdas", "context:" + context);
        try {
            JSONObject jsonObject = new JSONObject(error);
            String msg = jsonObject.optString("msg");
            ToastUtil.showCenterToast(context, msg);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showCenterToast(context, context.getString(R.string.net_erro));
        }
    }
}
