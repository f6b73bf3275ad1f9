package com.talneren.dingdang.util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * Turns plain form fields into the parts of a multipart request.
 */
public class FromDataUtils {

    public static Map<String, RequestBody> generateRequestBody(Map<String, String> params) {
        Map<String, RequestBody> map = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            map.put(entry.getKey(), RequestBody.create(MediaType.parse("text/plain"), value));
        }
        return map;
    }
}
