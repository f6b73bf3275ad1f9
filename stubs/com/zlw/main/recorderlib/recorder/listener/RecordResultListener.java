/* Stand-in for the recorder library's RecordResultListener (not served by any registry). */
package com.zlw.main.recorderlib.recorder.listener;

import java.io.File;

public interface RecordResultListener {
    /** The finished recording, on the main thread. */
    void onResult(File result);
}
