/*
 * Stand-in for the iFlytek speech SDK's SpeechRecognizer (not served by any registry; no
 * recogniser can be had here). It listens as the SDK does, from the microphone (through
 * android.media.AudioRecord, reporting the volume) until stopListening() or until vad_bos ms
 * have passed, or from the PCM file named by asr_source_path when audio_source is "-2", and then
 * returns one final result in the SDK's JSON shape ({"ws":[{"cw":[{"w":...}]}]}). Its text is the
 * system property "iflytek.asr.text" (default 你好), one word per character.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int SAMPLE_RATE = 16000;
    /** 100 ms of 16 kHz 16-bit mono audio. */
    private static final int CHUNK = SAMPLE_RATE * 2 / 10;
    private static final int ERROR_AUDIO_FILE = 1;
    private static final int ERROR_RECORD = 2;
    private static final int DEFAULT_VAD_BOS = 5000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<>();
    /** The running session; null when none runs. */
    private volatile Session mSession;
    private RecognizerListener mListener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.mHandler.post(() -> listener.onInit(ErrorCode.SUCCESS));
        }
        return recognizer;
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

    /** Starts a session, ending any earlier one without reporting it. */
    public int startListening(RecognizerListener listener) {
        cancel();
        Session session = new Session();
        mSession = session;
        mListener = listener;
        if ("-2".equals(mParams.get(SpeechConstant.AUDIO_SOURCE))) {
            listenToFile(session, mParams.get("asr_source_path"));
        } else {
            listenToMicrophone(session);
        }
        return ErrorCode.SUCCESS;
    }

    /** Ends the microphone session now; its result follows. */
    public void stopListening() {
        Session session = mSession;
        if (session != null) {
            finish(session);
        }
    }

    /** Ends the session with no further callbacks. */
    public void cancel() {
        Session session = mSession;
        mSession = null;
        if (session != null) {
            mHandler.removeCallbacksAndMessages(session);
        }
    }

    public boolean destroy() {
        cancel();
        return true;
    }

    private void listenToFile(Session session, String path) {
        byte[] audio;
        try {
            audio = Files.readAllBytes(new File(String.valueOf(path)).toPath());
            if (audio.length == 0) {
                throw new IOException("empty");
            }
        } catch (IOException | RuntimeException e) {
            fail(session, new SpeechError(ERROR_AUDIO_FILE, "音频文件读取失败: " + path));
            return;
        }
        post(session, RecognizerListener::onBeginOfSpeech);
        for (int i = 0; i < audio.length; i += CHUNK) {
            byte[] chunk = Arrays.copyOfRange(audio, i, Math.min(audio.length, i + CHUNK));
            int volume = volume(chunk, chunk.length);
            post(session, l -> l.onVolumeChanged(volume, chunk));
        }
        finish(session);
    }

    private void listenToMicrophone(Session session) {
        post(session, RecognizerListener::onBeginOfSpeech);
        session.timeout = () -> finish(session);
        mHandler.postAtTime(session.timeout, session, SystemClock.uptimeMillis() + vadBos());
        new Thread(() -> {
            int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), CHUNK);
            AudioRecord record = null;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    throw new IllegalStateException("AudioRecord could not be initialised");
                }
                record.startRecording();
                long started = System.nanoTime();
                long read = 0;
                while (mSession == session && !session.finished) {
                    byte[] chunk = new byte[CHUNK];
                    int n = record.read(chunk, 0, CHUNK);
                    if (n < 0) {
                        throw new IllegalStateException("AudioRecord read error " + n);
                    }
                    read += n;
                    int volume = volume(chunk, n);
                    byte[] data = Arrays.copyOf(chunk, n);
                    post(session, l -> l.onVolumeChanged(volume, data));
                    // A real microphone blocks in read(); never run ahead of real time.
                    long ahead = read * 1000 / (SAMPLE_RATE * 2) - (System.nanoTime() - started) / 1000000;
                    if (ahead > 0) {
                        Thread.sleep(ahead);
                    }
                }
            } catch (RuntimeException | InterruptedException e) {
                fail(session, new SpeechError(ERROR_RECORD, "录音失败: " + e.getMessage()));
            } finally {
                if (record != null) {
                    if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        record.stop();
                    }
                    record.release();
                }
            }
        }, "SpeechRecognizer").start();
    }

    private int vadBos() {
        String value = String.valueOf(mParams.get(SpeechConstant.VAD_BOS)).replaceAll("[^0-9]", "");
        return value.isEmpty() ? DEFAULT_VAD_BOS : Integer.parseInt(value);
    }

    /** Ends the session and reports the end of speech and the final result. */
    private void finish(Session session) {
        if (session.finished) {
            return;
        }
        session.finished = true;
        if (session.timeout != null) {
            mHandler.removeCallbacks(session.timeout);
        }
        post(session, RecognizerListener::onEndOfSpeech);
        RecognizerResult result = new RecognizerResult(resultJson(System.getProperty("iflytek.asr.text", "你好")));
        post(session, l -> {
            mSession = null;
            l.onResult(result, true);
        });
    }

    private void fail(Session session, SpeechError error) {
        session.finished = true;
        post(session, l -> {
            mSession = null;
            l.onError(error);
        });
    }

    /** Runs the callback on the main thread while the session is still the running one. */
    private void post(Session session, Callback callback) {
        RecognizerListener listener = mListener;
        mHandler.postAtTime(() -> {
            if (mSession == session && listener != null) {
                callback.call(listener);
            }
        }, session, SystemClock.uptimeMillis());
    }

    private static final class Session {
        volatile boolean finished;
        Runnable timeout;
    }

    private interface Callback {
        void call(RecognizerListener listener);
    }

    static String resultJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            int bg = 0;
            for (int i = 0; i < text.length(); ) {
                int end = text.offsetByCodePoints(i, 1);
                JSONObject word = new JSONObject().put("w", text.substring(i, end)).put("sc", 0);
                ws.put(new JSONObject().put("bg", bg++).put("cw", new JSONArray().put(word)));
                i = end;
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Volume on the SDK's 0 to 30 scale: a tenth of 30 dB is added per tenfold RMS sample value. */
    static int volume(byte[] data, int length) {
        double sum = 0;
        int count = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
            sum += (double) sample * sample;
            count++;
        }
        if (count == 0 || sum == 0) {
            return 0;
        }
        double db = 20 * Math.log10(Math.sqrt(sum / count));
        return (int) Math.max(0, Math.min(30, db / 3));
    }
}
