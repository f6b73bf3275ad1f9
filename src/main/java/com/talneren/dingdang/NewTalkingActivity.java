/*
 * Runs a hands-free voice conversation screen. The recognizer listens to the user, and the final
 * transcript is posted on the EventBus as a SendEvent. A reply that arrives as a MessageEvent is
 * then spoken by the synthesizer. The screen cycles through listening, thinking and speaking
 * states; startListener, startThinking and startSpeak each switch the same icons, label and
 * animations to match one state. Recognizer and synthesizer callbacks drive the cycle: a final
 * result moves to thinking or back to listening, playback start moves to speaking, and playback
 * completion returns to listening, while the toggle button and onPause stop it through
 * pauseListener.
 */
package com.talneren.dingdang;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dingdang.been.AudioParseBeen;
import com.talneren.dingdang.event.MessageEvent;
import com.talneren.dingdang.event.SendEvent;
import com.talneren.dingdang.weight.AudioLumpView;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewTalkingActivity extends BaseActivity {
    private SpeechRecognizer mIat;
    private SpeechSynthesizer mTts;
    private int mRet;
    /**
     * Starts true and is flipped only by the control button. While it is false, onResult drops
     * every incoming result and clears parseContent.
     */
    private boolean isSpeaking = true;//是否可以让用户说话
    private int mIndex;

    private ImageView mIv_speaking;
    private AudioLumpView mAudioLumpView;
    private ImageView mIv_speak_control;
    private ImageView mIv_prepare;
    private ObjectAnimator mAnimator;
    private AnimatorSet mAnimSet;
    private ImageView mIv_thinking;
    private ImageView mIv_pause;
    private TextView mTv_option;
    private ImageView mIv_back;
    private ImageView mIv_close;

    /**
     * Collects word fragments across the onResult calls of one session. It is reset to an empty
     * string after each final result and whenever a result arrives while paused.
     */
    String parseContent;//经过解析后的文字
    private String voicer = "xiaoyan";
    /**
     * Receives the synthesized audio buffers through appendFile. It is deleted in initIta, and it
     * is a separate file from the tts.pcm path handed to the synthesizer.
     */
    private File mPcmFile;
    private String resultType = "json";
    private String mEngineType = "cloud";
    private int[] mVolumes = new int[16];
    /**
     * Playback callbacks: the screen moves into the speaking state when audio starts and back to
     * listening when it ends.
     */
    private SynthesizerListener mTtsListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d("Jimmy_voice", "开始播放");
            startSpeak();
        }

        @Override
        public void onSpeakPaused() {
            Log.d("Jimmy_voice", "暂停播放");
        }

        @Override
        public void onSpeakResumed() {
            Log.d("Jimmy_voice", "继续播放");
        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos,
                                     String info) {
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.e("MscSpeechLog_", "percent =" + percent);
        }

        @Override
        public void onCompleted(SpeechError error) {
            // Listening restarts whether playback finished normally or with an error, so the
            // conversation continues even after a failed reply.
            startListener();//开启监听
            Log.d("Jimmy_voice", "播放完成");
            if (error != null) {
                Log.d("Jimmy_voice", "error.getPlainDescription(true):" + error.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
            Log.d("Jimmy_arg", "arg1:" + arg1);
            Log.d("Jimmy_arg", "arg2:" + arg2);
            // 获取与云端的会话id
            if (20001 == eventType) {
                String sid = obj.getString("session_id");
                Log.d("Jimmy_voice", "session id =" + sid);
            }
            Log.d("Jimmy_event", "eventType:" + eventType);
            // 合成音频数据回调，追加写入pcm文件
            if (21001 == eventType) {
                // Buffers are appended in the order they arrive, so the file holds every reply
                // spoken by this activity, one after another.
                byte[] buf = obj.getByteArray("buffer");
                Log.e("Jimmy_voice", "EVENT_TTS_BUFFER = " + buf.length);
                Log.d("Jimmy_event", "EVENT_TTS_BUFFER = " + buf.length);
                appendFile(mPcmFile, buf);
            }
        }
    };
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("Jimmy_listen", "code:" + code);
            if (code != 0) {
                Log.d("Jimmy_listen", "code:" + code);
            } else {
                // 初始化成功
                Log.d("Jimmy_listen", "startListening:");
            }
        }
    };
    private InitListener mTtsInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("Jimmy_voice", "InitListener init() code = " + code);
        }
    };

    /**
     * Recognition callbacks. onResult builds the transcript and decides whether to hand it off or
     * listen again, and onVolumeChanged feeds the wave view.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
            // 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
            mIndex = 0;
            Log.d("Jimmy_listen", "开始说话:");
        }

        @Override
        public void onError(SpeechError error) {
            mIndex = 0;
            Log.d("Jimmy_listen", "onError " + error.getPlainDescription(true));
            if (isSpeaking) {
                startListener();
            }
        }

        @Override
        public void onEndOfSpeech() {
            mIndex = 0;
            Log.d("Jimmy_listen", "onEndOfSpeech");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            if (!isSpeaking) {
                parseContent = "";
                return;
            }
            String resultStr = results.getResultString();
            Log.d("Jimmy_listen", "results.getResultString():" + results.getResultString());
            try {
                Gson gson = new Gson();
                // Each result is JSON with a ws array of words, and only the first candidate in
                // each word's cw list is trimmed and appended. A result that fails to parse is
                // caught by the empty catch and adds nothing.
                AudioParseBeen audioParseBeen = gson.fromJson(resultStr, AudioParseBeen.class);
                for (AudioParseBeen.WsBean word : audioParseBeen.ws) {
                    String hz = word.cw.get(0).w.trim();
                    parseContent = parseContent + hz;
                }
            } catch (Exception ignored) {
            }
            Log.d("Jimmy_listen", "isLast:" + isLast);
            // Partial results only accumulate; the transcript is acted on only when the recognizer
            // marks the last result of the session.
            if (isLast) {
                Log.d("Jimmy_listen", "onResult 结束");
                Log.d("Jimmy_parse", "parseContent:" + parseContent);
                Log.d("Jimmy_content", "parseContent:" + parseContent);
                // parseContent初始为null，拼接后会带上"null"
                String s = String.valueOf(parseContent).replace("null", "");
                // Example: partial results with the words "he" and "llo" leave parseContent as
                // "nullhello". The cleanup above yields "hello", so the screen switches to
                // thinking and a SendEvent carrying "hello" is posted. An empty transcript instead
                // restarts listening straight away.
                if (!TextUtils.isEmpty(s)) {
                    startThinking();
                    EventBus.getDefault().post(new SendEvent(s));
                } else {
                    startListener();
                }
                parseContent = "";
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (volume != 0) {
                Log.d("Jimmy_Volume", "volume:" + volume);
            }
            // Every volume update, including zero, is forwarded together with the raw audio, so
            // the wave view keeps redrawing even during silence.
            mAudioLumpView.setWaveData(volume, data);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talking);
        initView();
        initEvent();
        initThinkAnimal();
        initIta();
    }

    private void initThinkAnimal() {
        // Thinking spinner: one full turn every 2000 ms at constant speed, repeating until it is
        // cancelled.
        mAnimator = ObjectAnimator.ofFloat(mIv_thinking, "rotation", 0, 360);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());

        // Speaking pulse: the icon grows to about 1.073 times its size and back, while its tint
        // runs from blue to white and back to blue.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mIv_speaking, View.SCALE_X, 1f, 1.072797f, 1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mIv_speaking, View.SCALE_Y, 1f, 1.072797f, 1f);
        objectAnimatorX.setRepeatCount(ValueAnimator.INFINITE);
        objectAnimatorY.setRepeatCount(ValueAnimator.INFINITE);

        ValueAnimator colorAnimator = ValueAnimator.ofArgb(Color.parseColor("#165DFF"),
                Color.WHITE, Color.parseColor("#165DFF"));
        colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        colorAnimator.addUpdateListener(animation -> {
            int color = (int) animation.getAnimatedValue();
            mIv_speaking.setColorFilter(color);
        });
        mAnimSet = new AnimatorSet();
        mAnimSet.playTogether(objectAnimatorX, objectAnimatorY, colorAnimator);
        // A duration set on the AnimatorSet applies to each child, so one pulse lasts 1600 ms. The
        // children repeat on their own because each carries its own INFINITE repeat count.
        mAnimSet.setDuration(1600);
    }

    /*
     * 事件
     * */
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
        // Flips isSpeaking, then either starts a new listening session or pauses both recognition
        // and playback.
        mIv_speak_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSpeaking = !isSpeaking;
                if (isSpeaking) {
                    // 开始监听
                    startListener();
                } else {
                    pauseListener();
                }
            }
        });
    }

    /**
     * Paused state: cancels the current recognition session, hides the prepare, thinking and
     * speaking icons, stops the pulse and pauses any reply being spoken.
     */
    private void pauseListener() {
        // 停止监听，暂停播放
        mIv_speak_control.setImageResource(R.mipmap.speak_stop);
        mIat.cancel();//取消监听
        Log.d("Jimmy_content", "stopListening");
        mIv_prepare.setVisibility(View.GONE);
        mIv_pause.setVisibility(View.VISIBLE);
        mIv_thinking.setVisibility(View.GONE);
        mTv_option.setText(getString(R.string.pause_speak));
        mIv_speaking.setVisibility(View.GONE);
        mAnimSet.cancel();
        mTts.pauseSpeaking();
    }

    /**
     * Ready state. It is reached on resume, after each spoken reply, after an empty transcript and
     * from the toggle.
     */
    private void startListener() {
        Log.d("Jimmy_listen", "startListener");
        // 开始监听
        mIv_speak_control.setImageResource(R.mipmap.speak_on);

        // Each call opens a new recognition session that reports to mRecognizerListener.
        mIat.startListening(mRecognizerListener);

        Log.d("Jimmy_content", "startListening");
        mIv_prepare.setVisibility(View.VISIBLE);
        mIv_pause.setVisibility(View.GONE);
        mIv_thinking.setVisibility(View.GONE);
        // Both animators are cancelled here, because listening can follow either the thinking or
        // the speaking state.
        mAnimator.cancel();
        mAudioLumpView.setVisibility(View.VISIBLE);
        mTv_option.setText(getString(R.string.can_speak));
        mIv_speaking.setVisibility(View.GONE);
        mAnimSet.cancel();
    }

    /*
     * view
     * */
    private void initView() {
        mAudioLumpView = (AudioLumpView) findViewById(R.id.audioLumpView);
        mIv_speaking = (ImageView) findViewById(R.id.iv_speaking);
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mIv_close = (ImageView) findViewById(R.id.iv_close);
        mIv_speak_control = (ImageView) findViewById(R.id.iv_speak_control);
        mIv_prepare = (ImageView) findViewById(R.id.iv_prepare);
        mIv_pause = (ImageView) findViewById(R.id.iv_pause);
        mIv_thinking = (ImageView) findViewById(R.id.iv_thinking);
        mTv_option = (TextView) findViewById(R.id.tv_option);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A return to the foreground restarts listening and resets the controls to the ready
        // state, unless the user paused with the toggle.
        if (isSpeaking) {
            startListener();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Follows the same pause path as the toggle but leaves isSpeaking unchanged.
        pauseListener();
    }

    /*
     * 讯飞ita听写
     * */
    private void initIta() {
        //识别组件
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // The recognizer has to exist before setSoundParam runs, because that method writes
        // parameters onto mIat.
        Log.d("Jimmy_listen", "mIat:" + mIat);
        setSoundParam();
        //TTS

        mTts = SpeechSynthesizer.createSynthesizer(this, mTtsInitListener);
        File file = new File(getFilesDir(), "fcm");
        mPcmFile = new File(file, "tts_pcmFile.pcm");
        // Removing any previous file means appendFile starts from an empty file for this activity
        // instance.
        mPcmFile.delete();
        setParam();
        // Registration happens only after mTts exists, because a MessageEvent calls
        // mTts.startSpeaking at once.
        EventBus.getDefault().register(this);
    }

    /*
     * 开始思考
     * */
    private void startThinking() {
        // Thinking state: hides the wave view and starts the spinner while a reply is awaited as a
        // MessageEvent.
        mIv_prepare.setVisibility(View.GONE);
        mIv_pause.setVisibility(View.GONE);
        mIv_thinking.setVisibility(View.VISIBLE);
        mTv_option.setText(getString(R.string.think_speak));
        mIv_speaking.setVisibility(View.GONE);
        mAnimSet.cancel();
        mAudioLumpView.setVisibility(View.GONE);
        // Tells the wave view it has no data while it is hidden.
        mAudioLumpView.isData(false);
        mAnimator.start();
    }

    /*
     * 听写参数
     * */
    public void setSoundParam() {
        // 清空参数
        mIat.setParameter("params", null);

        // 设置听写引擎
        mIat.setParameter("engine_type", mEngineType);
        // 设置返回结果格式
        mIat.setParameter("result_type", resultType);

        // 设置语言
        mIat.setParameter("language", "zh_cn");
        // 设置语言区域
        mIat.setParameter("accent", "mandarin");
        Log.e("Jimmy_voice", "last language:" + mIat.getParameter("language"));

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter("vad_bos", "4000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter("vad_eos", "1000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter("asr_ptt", "1");

        // 设置音频保存路径和格式
        mIat.setParameter("audio_format", "pcm");
        // The recognizer's own recording is saved as iat.pcm inside the fcm directory under the
        // app's private files.
        File file = new File(getFilesDir(), "fcm");
        mIat.setParameter("asr_audio_path", file.getAbsolutePath() + "/iat.pcm");
    }

    /*
     * 语音播放
     * */
    private void setParam() {
        // 清空参数
        mTts.setParameter("params", null);
        // 根据合成引擎设置相应参数
        if (mEngineType.equals("cloud")) {
            // mEngineType is initialised to "cloud" and is not reassigned in this class, so this
            // branch is the one taken.
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("tts_data_notify", "1");
            // 设置在线合成发音人
            mTts.setParameter("voice_name", voicer);
            //设置合成语速
            mTts.setParameter("speed", "50");
            //设置合成音调
            mTts.setParameter("pitch", "40");
            //设置合成音量
            mTts.setParameter("volume", "50");
        } else {
            mTts.setParameter("engine_type", "local");
            // 本地合成发音人为空
            mTts.setParameter("voice_name", "");
        }

        //设置播放器音频流类型
        mTts.setParameter("stream_type", "3");
        // 设置播放合成音频不打断音乐播放
        mTts.setParameter("request_audio_focus", "false");

        // 设置音频保存路径和格式
        mTts.setParameter("audio_format", "pcm");
        File file = new File(getFilesDir(), "fcm");
        // The synthesizer's own copy of the audio goes to tts.pcm, which is a different file from
        // mPcmFile.
        mTts.setParameter("tts_audio_path", file.getAbsolutePath() + "/tts.pcm");
    }

    /*
     * 追加写入文件
     * */
    private void appendFile(File file, byte[] bytes) {
        // Opens the file, seeks to its current length and writes there, so successive buffers are
        // appended in call order.
        try {
            if (!file.exists()) {
                //创建文件
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            //以读写模式打开一个随机访问文件流
            RandomAccessFile accessFile = new RandomAccessFile(file, "rw");
            try {
                //开始写入文件
                long length = file.length();//返回此抽象路径名表示的文件的长度
                //将此文件指针设置在文件的末尾
                accessFile.seek(length);
                //写入
                accessFile.write(bytes);
            } finally {
                accessFile.close();//关闭此随机访问文件流并释放与此流关联的所有系统资源。
            }
        } catch (IOException e) {
            // An IOException is only printed, so a failed write loses that buffer and playback
            // carries on.
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further MessageEvents from reaching mTts, which is destroyed
        // below.
        EventBus.getDefault().unregister(this);
        if (null != mIat) {
//            取消听写会话
            mIat.cancel();
//            退出时释放连接
            mIat.destroy();
        }
        if (null != mTts) {
            mTts.stopSpeaking();
            mTts.destroy();
        }

        // Both animators repeat without end, so they are cancelled to stop updating the views of a
        // finished activity.
        mAnimator.cancel();
        mAnimSet.cancel();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread. Each reply text starts synthesis with mTtsListener, whose
     * callbacks then move the screen to speaking and later back to listening.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MessageEvent event) {
        String message = event.message;
        mTts.startSpeaking(message, mTtsListener);
    }

    /**
     * Speaking state: stops the spinner, shows the pulsing icon and starts its animation set.
     */
    private void startSpeak() {
        mTv_option.setText(getString(R.string.talk_speaking));
        mIv_prepare.setVisibility(View.GONE);
        mIv_pause.setVisibility(View.GONE);
        mIv_thinking.setVisibility(View.GONE);
        mAnimator.cancel();
        mIv_speaking.setVisibility(View.VISIBLE);
        mAnimSet.start();
    }

}
