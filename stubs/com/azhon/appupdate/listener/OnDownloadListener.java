/* Stand-in for the AppUpdate library's OnDownloadListener (not served by any registry). */
package com.azhon.appupdate.listener;

import java.io.File;

/** Called on the main thread. */
public interface OnDownloadListener {
    void start();

    /** max: total bytes (-1 when unknown); progress: bytes so far. */
    void downloading(int max, int progress);

    void done(File apk);

    void cancel();

    void error(Throwable e);
}
