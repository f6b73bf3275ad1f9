/*
 * Callbacks for an upload's progress, completion and failure.
 */
package com.talneren.dingdang.util;

public interface UploadCallbacks {
    void onProgressUpdate(int currentUpload);

    void onFinish();

    void onError();
}
