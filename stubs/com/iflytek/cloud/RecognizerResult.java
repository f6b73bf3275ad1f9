/* Stand-in for the iFlytek speech SDK's RecognizerResult (not served by any registry): the result text as given. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
