/*
 * Runs a voice-conversation screen that records microphone audio in segments ended by silence,
 * sends each finished segment to the iFlytek recognizer as a file source, and, on a button tap,
 * speaks a fixed text while appending the streamed PCM to a file. onCreate finds the views, wires
 * the clicks, configures the recorder, then creates the recognizer and synthesizer. Recording
 * begins only once the synthesizer reports a successful init. The sound-size callback, mRunnable
 * and hasVoice together decide when a segment ends, and each result restarts recording while
 * isSpeaking is true.
 */
package com.talneren.dingdang;

import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.talneren.dingdang.been.AudioParseBeen;
import com.talneren.dingdang.event.MessageEvent;
import com.talneren.dingdang.util.FileUtils;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordSoundSizeListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TalkingActivity extends BaseActivity {

    private ImageView mIv_back;
    private ImageView mIv_close;
    private ImageView mIv_speak_control;
    /**
     * Starts true, so recording restarts after each recognized segment until the user toggles it
     * off; it also chooses the control icon.
     */
    private boolean isSpeaking = true;

    /**
     * Shared recorder: initAudio sets its config and listeners, and start and stop are called from
     * the synthesizer init listener, mRunnable and the result callback.
     */
    RecordManager recordManager = RecordManager.getInstance();
    private SpeechRecognizer mIat;
    /**
     * Absolute path of the last finished recording, which tranferAudit passes to the recognizer as
     * its file source.
     */
    private String mRecord_path;
    private SpeechSynthesizer mTts;

    String texts="12345, 上山打老虎，老虎不在家，打打小松鼠";
    /**
     * Target of appendFile for streamed synthesis audio; it is set in the click handler before
     * startSpeaking, so buffer events never see it null.
     */
    private File mPcmFile;
    //合成语音录制参数
    private String voicer = "x4_lingxiaowan_en";
    private String mEngineType = "cloud";

    /**
     * True while the last sound-size sample was above 50; mRunnable reads it to tell whether sound
     * resumed during the wait.
     */
    private boolean hasVoice = false;
    private Handler mHandler = new Handler();
    // 静音持续一段时间后停止录音
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops only if no loud sample arrived during the 2000 ms since the level dropped; a
            // loud sample also removes this callback, so both checks keep speech from being cut
            // off.
            if (!hasVoice) {
                recordManager.stop();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking);
        // Views must be found before initEvent attaches listeners, and the recorder must be
        // configured in initAudio before initIta's success callback starts it.
        initView();
        initEvent();
        initAudio();
        initIta();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mIv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mIv_speak_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Setting a new click listener replaces the earlier one, so only this handler runs on the
        // control.
        mIv_speak_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSpeaking = !isSpeaking;
                if (isSpeaking) {
                    mIv_speak_control.setImageResource(R.mipmap.speak_on);
                    recordManager.start();
                } else {
                    mIv_speak_control.setImageResource(R.mipmap.speak_stop);
                }
                //每次合成前都会清空之前的音频buffer
                File file = new File(getFilesDir(), "fcm");
                mPcmFile = new File(file, "tts_pcmFile.pcm");
                // Returns false without error when the file is absent, as on the first tap.
                mPcmFile.delete();
                setParam();
                //开始合成
                int code = mTts.startSpeaking(texts, mTtsListener);
                // code is only the synthesizer's immediate return value; playback and buffer
                // events arrive later through mTtsListener.
                Log.d("Talk_voice", "code:" + code);
            }
        });
    }


    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mIv_close = findViewById(R.id.iv_close);
        mIv_speak_control = findViewById(R.id.iv_speak_control);
    }

    private void initIta() {
        // Both engines report readiness asynchronously through their InitListener, and only the
        // synthesizer's success triggers recording.
        mIat = SpeechRecognizer.createRecognizer(TalkingActivity.this, mInitListener);
        Log.d("Talk_voice", "mIat:" + mIat);
        mTts = SpeechSynthesizer.createSynthesizer(TalkingActivity.this, mTtsInitListener);
    }

    private void initAudio() {
        File filesDir = FileUtils.getAppRecordDir(TalkingActivity.this);
        String dir = filesDir.toString();
        Log.d("qegfadgfafdfadasda", "dir:" + dir);
        recordManager.changeRecordDir(dir);
        // Each change reads the current config, alters one field and applies it again, giving
        // 16000 Hz 16-bit PCM recordings for the recognizer.
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                mRecord_path = result.getAbsolutePath();
                Log.d("Talk_voice", "result:" + result.getAbsolutePath());
                try {
                    long fileSize = FileUtils.getFileSize(new File(mRecord_path));
                    // An empty or unreadable recording returns early without transcription, but
                    // recording is still resumed while isSpeaking.
                    if (fileSize == 0) {
                        hasVoice = false;
                        if (isSpeaking) recordManager.start();
                        return;
                    }
                    Log.d("Talk_voice", "fileSize:" + fileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Talk_voice", "e:" + e);
                    hasVoice = false;
                    if (isSpeaking) recordManager.start();
                    return;
                }
                // Transcription starts first using mRecord_path; hasVoice is then cleared so the
                // next segment starts silent, and recording resumes only while isSpeaking.
                tranferAudit();
                hasVoice = false;
                if (isSpeaking) recordManager.start();
            }
        });
        recordManager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
            @Override
            public void onSoundSize(int db) {
                // Example: samples 62, 40 and 38 arrive. 62 sets hasVoice and cancels any pending
                // stop. 40 clears hasVoice and schedules mRunnable in 2000 ms. 38 does nothing
                // because hasVoice is already false, so the stop fires 2 s after the first quiet
                // sample unless a louder one comes.
                if (db > 50) {
                    Log.d("Talk_voice50", "大于50:" + db);
                    hasVoice = true;
                    mHandler.removeCallbacks(mRunnable);
                } else {
                    if (hasVoice) {
                        hasVoice = false;
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 2000);
                    }
                }
            }
        });

    }

    private void tranferAudit() {
        // Clearing every parameter first keeps settings from an earlier session from carrying
        // over, so each recording gets a fresh set.
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        mIat.setParameter("vad_bos", "60000");
        mIat.setParameter("vad_eos", "60000");

        // 设置音频源为外部文件
        mIat.setParameter("audio_source", "-2");

        // 设置音频文件路径
        mIat.setParameter("asr_source_path", mRecord_path);
        mIat.setParameter("asr_ptt", "1");
        // Each call starts one recognition over the whole file, and results come back
        // asynchronously to this listener.
        mIat.startListening(new RecognizerListener() {
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {

            }

            @Override
            public void onBeginOfSpeech() {
                Log.d("Talk_voice", "onBeginOfSpeech:");
            }

            @Override
            public void onEndOfSpeech() {
                Log.d("Talk_voice", "onEndOfSpeech:");
            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                String resultString = recognizerResult.getResultString();
                Log.d("Talk_voice", "resultString:" + resultString);
                try {
                    Gson gson = new Gson();
                    AudioParseBeen audioParseBeen = gson.fromJson(resultString, AudioParseBeen.class);
                    String parseStr = "";
                    // Concatenates the trimmed first candidate word of each segment in the JSON
                    // result; any parse failure is swallowed by the empty catch.
                    for (AudioParseBeen.WsBean item : audioParseBeen.ws) {
                        parseStr = parseStr + item.cw.get(0).w.trim();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                Log.d("Talk_voice", "speechError:" + speechError);
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }


    /**
     * 合成回调监听。
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d("Talk_voice", "开始播放");
        }

        @Override
        public void onSpeakPaused() {
            Log.d("Talk_voice", "暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.d("Talk_voice", "继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            // 合成进度
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            // 播放进度
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        @Override
        public void onCompleted(SpeechError error) {
            Log.d("Talk_voice", "播放完成");
            // error is null on normal completion; otherwise its plain description is logged.
            if (error != null) {
                Log.d("Talk_voice", "error.getPlainDescription(true):" + error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            // 获取与云端的会话id
            if (20001 == eventType) {

                String sid = obj.getString("session_id");
                Log.d("Talk_voice", "session id =" + sid);
            }

            //实时音频流输出，追加到文件
			if (21001 == eventType) {
				// Each event carries one chunk of synthesized PCM, and chunks are appended in
				// arrival order, so the file grows in playback order.
				byte[] buf = obj.getByteArray("buffer");
				Log.e("Talk_voice", "EVENT_TTS_BUFFER = " + buf.length);
				appendFile(mPcmFile, buf);
            }
        }
    };

    /**
     * 识别初始化监听。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("Talk_voice", "code:" + code);
            if (code != 0) {
                Log.d("Talk_voice", "code:" + code);
            }
        }
    };


    /**
     * 初始化监听器。
     */
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("Talk_voice", "InitListener init() code = " + code);
            // On success, the activity subscribes to EventBus once, since EventBus rejects a
            // second registration of the same subscriber, and then the first recording starts.
            if (code == 0) {
                if (!EventBus.getDefault().isRegistered(TalkingActivity.this)) {
                    EventBus.getDefault().register(TalkingActivity.this);
                }
                recordManager.start();
            }
        }
    };

    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            mTts.setParameter("engine_type", "cloud");
            // 设置在线合成发音人
            mTts.setParameter("tts_data_notify", "1");
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "40");
            //设置合成音量
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            //设置本地合成发音人
            mTts.setParameter("voice_name", "");
        }
        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频时不打断音乐播放
        mTts.setParameter("request_audio_focus", "false");

        // 设置音频格式和保存路径
        mTts.setParameter("audio_format", "pcm");
        File file = new File(getFilesDir(), "fcm");
        // The complete synthesized audio is saved as tts.pcm in the same directory as mPcmFile,
        // separate from the streamed copy written by appendFile.
        mTts.setParameter("tts_audio_path", file.getAbsolutePath() + "/tts.pcm");
    }

    /**
     * 追加文件：使用RandomAccessFile
     *
     * @param file    文件
     * @param content 追加的内容
     */
    private void appendFile(File file, byte[] content) {
        try {
            if (!file.exists()) {
                // The parent directory is created first when missing; any IOException is caught
                // below and only printed.
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
            long fileLength = file.length();
            // Seeking to the current length makes the write an append: a 3200-byte file plus a
            // 640-byte chunk gets bytes 3200 to 3839 and ends at 3840.
            randomFile.seek(fileLength);
            randomFile.write(content);
            randomFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removing the pending stop keeps mRunnable from calling the recorder after the activity
        // is gone.
        mHandler.removeCallbacks(mRunnable);
        isSpeaking = false;
        recordManager.stop();
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        // Runs on the main thread for each posted MessageEvent while the activity is registered,
        // which happens only after a successful synthesizer init.
        String msg = event.message;
    }
}
