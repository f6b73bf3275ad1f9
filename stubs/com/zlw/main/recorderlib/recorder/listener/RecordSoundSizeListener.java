/* Stand-in for the recorder library's RecordSoundSizeListener (not served by any registry). */
package com.zlw.main.recorderlib.recorder.listener;

public interface RecordSoundSizeListener {
    /** Loudness of the last buffer in decibels (20·log10 of the RMS sample value), on the main thread. */
    void onSoundSize(int db);
}
