/* Stand-in for the iFlytek speech SDK's RecognizerListener (not served by any registry); called on the main thread. */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    /** volume: 0 to 30; data: the audio just heard. */
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
