/*
 * Eager singleton that rebuilds the user record from the JSON string kept in preferences,
 * returning null when nothing is stored. Nothing is cached, so each call parses afresh and returns
 * a new object.
 */
package com.talneren.dingdang.util;

import android.content.Context;
import android.text.TextUtils;

import com.talneren.dingdang.been.UserBeen;
import com.google.gson.Gson;

public class UsersManager {
    private static final UsersManager ourInstance = new UsersManager();

    public static UsersManager getInstance() {
        return ourInstance;
    }

    private UsersManager() {
    }

    public UserBeen getUserInfo(Context context) {
        String userBen = SpUtil.getNewUserInfo(context);
        if (TextUtils.isEmpty(userBen)) {
            return null;
        }
        Gson gson = new Gson();
        UserBeen userBeen = gson.fromJson(userBen, UserBeen.class);
        return userBeen;
    }
}
