/* Stand-in for the iFlytek speech SDK's InitListener (not served by any registry). */
package com.iflytek.cloud;

public interface InitListener {
    /** code: ErrorCode.SUCCESS when the engine is ready. */
    void onInit(int code);
}
