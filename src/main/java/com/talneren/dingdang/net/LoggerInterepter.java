/*
 * Logs each request and its response to the Android log as the call passes through the OkHttp
 * chain, then returns the response as received. It records the URL, method, header names and
 * whether an Authorization header is present, times the rest of the chain, and writes out the
 * whole response body.
 */
package com.talneren.dingdang.net;

import android.util.Log;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class LoggerInterepter implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        request.newBuilder().addHeader("Cookie","aaaa");
        Log.d("hxa","url:" + request.url());
        Log.d("hxa","mehod:" + request.method());
        Log.d("hxa","request-body:" + request.body());
        Headers headers = request.headers();
        // token values are not written to the log
        Log.d("hxa","authorization:" + (headers.get("Authorization") != null ? "<redacted>" : null));
        Log.d("hxa","headers1:" + headers.names());

        // The measured span covers everything after this interceptor in the chain, network time
        // included.
        long t1 = System.nanoTime();


        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            throw e;
        }

        long t2 = System.nanoTime();
        Log.d("hxa","耗时:" + TimeUnit.NANOSECONDS.toMillis(t2 - t1) + "ms");

        Log.d("hxa","headers==========");

        response.headers();

        // read the whole body into the source buffer and log a copy, leaving the body consumable
        ResponseBody responseBody = response.body();
        BufferedSource source = responseBody.source();
        // This pulls the entire body into memory before logging, whatever its size.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        Buffer clonedBuffer = buffer.clone();

        // The copy is decoded as UTF-8 whatever charset the response declares.
        Log.d("hxa","response:" + clonedBuffer.readString(Charset.forName("UTF-8")));
        return response;
    }

}
