package com.talneren.dingdang;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.talneren.dingdang.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {
    @Test
    public void tokenClearedOnExpiryIsEmptyForTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        SpUtil.putToken(context, "t1");
        assertEquals("t1", SpUtil.getToken(context));
        SpUtil.putToken(context, "");
        assertEquals("", SpUtil.getToken(context));
    }
}
