/*
 * Stand-in for the iFlytek speech SDK's SpeechSynthesizer (not served by any registry; no speech
 * service can be had here): plays no sound, but reports to its listener as if the text were
 * spoken at about five characters a second: begin, buffer and speaking progress, completion.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final long MS_PER_CHAR = 200;
    private static final int ERROR_EMPTY_TEXT = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    /** Token of the utterance being spoken; null when none is. */
    private Object mUtterance;
    private SynthesizerListener mListener;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return synthesizer;
    }

    /** "params" clears every parameter; a null value removes one. */
    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key)) {
            mParams.clear();
        } else if (value == null) {
            mParams.remove(key);
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    /** Starts speaking the text, ending any earlier utterance without reporting it. */
    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        Object utterance = new Object();
        mUtterance = utterance;
        mListener = listener;
        long now = SystemClock.uptimeMillis();
        if (text == null || text.isEmpty()) {
            at(utterance, now, () -> {
                mUtterance = null;
                listener.onCompleted(new SpeechError(ERROR_EMPTY_TEXT, "合成文本为空"));
            });
            return ErrorCode.SUCCESS;
        }
        int length = text.length();
        at(utterance, now, () -> {
            listener.onBufferProgress(100, 0, length, null);
            listener.onSpeakBegin();
        });
        for (int i = 1; i <= length; i++) {
            int pos = i;
            at(utterance, now + i * MS_PER_CHAR, () -> listener.onSpeakProgress(pos * 100 / length, pos - 1, pos));
        }
        at(utterance, now + length * MS_PER_CHAR, () -> {
            mUtterance = null;
            listener.onCompleted(null);
        });
        return ErrorCode.SUCCESS;
    }

    /** Stops the utterance where it is and reports the pause. */
    public void pauseSpeaking() {
        Object utterance = mUtterance;
        if (utterance != null) {
            stopSpeaking();
            mListener.onSpeakPaused();
        }
    }

    /** Stops the utterance with no further callbacks. */
    public void stopSpeaking() {
        if (mUtterance != null) {
            mHandler.removeCallbacksAndMessages(mUtterance);
            mUtterance = null;
        }
    }

    public boolean destroy() {
        stopSpeaking();
        return true;
    }

    private void at(Object utterance, long uptime, Runnable runnable) {
        mHandler.postAtTime(runnable, utterance, uptime);
    }
}
