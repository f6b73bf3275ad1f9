/*
 * Stand-in for the recorder library's RecordManager (not served by any registry): records mono
 * PCM from the microphone through android.media.AudioRecord into a .pcm file in the record
 * folder, reports the loudness of each buffer while recording and the file once stopped.
 */
package com.zlw.main.recorderlib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RecordManager {
    private static final String TAG = "RecordManager";
    private static final RecordManager INSTANCE = new RecordManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private RecordConfig mConfig = new RecordConfig();
    private String mRecordDir;
    private RecordResultListener mResultListener;
    private RecordSoundSizeListener mSoundSizeListener;
    /** The running recording's token; null when none runs. */
    private volatile Object mSession;

    public static RecordManager getInstance() {
        return INSTANCE;
    }

    public void changeRecordDir(String dir) {
        mRecordDir = dir;
    }

    public RecordConfig getRecordConfig() {
        return mConfig;
    }

    public void changeRecordConfig(RecordConfig config) {
        mConfig = config;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        mResultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        mSoundSizeListener = listener;
    }

    /** Starts a new recording; does nothing while one is running. */
    public synchronized void start() {
        if (mSession != null) {
            return;
        }
        Object session = new Object();
        mSession = session;
        String name = "record_" + new SimpleDateFormat("yyyyMMdd_HH_mm_ss_SSS", Locale.US).format(new Date()) + ".pcm";
        File file = new File(mRecordDir, name);
        RecordConfig config = mConfig;
        new Thread(() -> record(session, file, config), "RecordManager").start();
    }

    /** Ends the running recording; its file then goes to the result listener. */
    public void stop() {
        mSession = null;
    }

    private void record(Object session, File file, RecordConfig config) {
        int rate = config.getSampleRate();
        int encoding = config.getEncodingConfig();
        int bytesPerSample = encoding == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
        int size = Math.max(AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, encoding), rate * bytesPerSample / 10);
        AudioRecord audioRecord = null;
        boolean ok = false;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO, encoding, size);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                throw new IOException("AudioRecord could not be initialised");
            }
            audioRecord.startRecording();
            byte[] buffer = new byte[size];
            long started = System.nanoTime();
            long written = 0;
            while (mSession == session) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n < 0) {
                    throw new IOException("AudioRecord read error " + n);
                }
                out.write(buffer, 0, n);
                written += n;
                int db = decibels(buffer, n, bytesPerSample);
                mMainHandler.post(() -> {
                    if (mSoundSizeListener != null) {
                        mSoundSizeListener.onSoundSize(db);
                    }
                });
                // A real microphone blocks in read(); never run ahead of real time.
                long ahead = written * 1000 / ((long) rate * bytesPerSample) - (System.nanoTime() - started) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
            ok = true;
        } catch (IOException | RuntimeException | InterruptedException e) {
            Log.e(TAG, "recording failed", e);
        } finally {
            synchronized (this) {
                if (mSession == session) {
                    mSession = null;
                }
            }
            if (audioRecord != null) {
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
            }
        }
        if (ok) {
            mMainHandler.post(() -> {
                if (mResultListener != null) {
                    mResultListener.onResult(file);
                }
            });
        }
    }

    /** 20·log10 of the RMS of the samples; 0 for silence. */
    static int decibels(byte[] data, int length, int bytesPerSample) {
        double sum = 0;
        int count = 0;
        for (int i = 0; i + bytesPerSample <= length; i += bytesPerSample) {
            int sample = bytesPerSample == 1 ? (data[i] & 0xff) - 128 : (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
            count++;
        }
        if (count == 0 || sum == 0) {
            return 0;
        }
        return (int) Math.max(0, 20 * Math.log10(Math.sqrt(sum / count)));
    }
}
