/* Stand-in for the iFlytek speech SDK's ErrorCode (not served by any registry). */
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;

    private ErrorCode() {
    }
}
