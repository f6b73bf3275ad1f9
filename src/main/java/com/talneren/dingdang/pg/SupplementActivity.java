/*
 * Runs a short chat-style follow-up round for the first child in ChildListUtils' file list, then
 * waits for the server to produce a report and shows it. The user types a message or holds a
 * button to dictate it through the iFlytek SpeechRecognizer, which fills the text field. Each
 * message is POSTed to scale/chat, and the server-sent event stream is appended to mTv_msg while
 * the remaining-turn count updates. When no turns are left, or the user skips, evaluateFinish ends
 * the evaluation on the server. creatingReporting then polls getReportDetail every 8 seconds
 * through mHandler and mRunnable until report_status is 100. onDestroy stops the GIFs, destroys
 * the recognizer, drops any queued poll and cancels the pending detail call.
 */
package com.talneren.dingdang.pg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.been.AudioParseBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.dialog.PermissionPopupWindow;
import com.talneren.dingdang.dialog.SkipDialog;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * State in these fields is shared between click and touch listeners, recognizer callbacks, SSE
 * callbacks and Retrofit callbacks, all of which touch views only on the main thread.
 */
public class SupplementActivity extends BaseActivity {


    /**
     * Read from the "Relation_id" extra (default 0) and sent as relation_id in the chat,
     * report-detail and finish requests.
     */
    private int mRelationId;
    /**
     * When true, the chat step is skipped entirely and initData goes straight to report
     * generation.
     */
    private boolean mIsEnd;


    private TextView mTv_remain_time;
    private RelativeLayout mRl_voice;
    private ImageView mIv_add_key_box;
    private FrameLayout mFl_bottom;
    private EditText mEt_msg;
    private LinearLayout mLl_root;
    private LinearLayout mLl_input;
    private ImageView mIv_change_voice;
    private LinearLayout mLl_report_loading;
    private NestedScrollView mNest_pg_con;
    private LinearLayout mLl_reported;
    private TextView mTv_report_name;
    private TextView mTv_report_date;
    private TextView mTv_look_report;
    private TextView mTv_send_msg;
    private TextView mTv_skip;
    private TextView mTv_create_report;
    private GifImageView mGif_iv;
    private GifImageView mGif_iv_wait;
    private TextView mTv_msg;
    private LinearLayout mLl_msg_waiting;
    private ImageView mIv_back;
    /**
     * Text read from the input field when send is tapped; an empty value means nothing is sent.
     */
    private String mEtMsg;
    private ImageView mIv_r_chat;
    /**
     * Filled only when a detail response has report_status 100, and passed as the "info" extra to
     * the report screen.
     */
    private NewReportDetailBeen mNewReportDetailBeen;
    /**
     * Shown only on the first round: hidden when remain is not the default 5, and on the first
     * streamed event.
     */
    private TextView mTv_table_option;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_supplement);


        // Order matters: initView (and initBottom inside it) must find the views before initEvent
        // and initLongVoice attach listeners to them. The touch listener only uses mIat when
        // touched, so creating it last in initIta is enough.
        initView();
        initEvent();
        initLongVoice();
        initData();
        initIta();
    }



    //长按录音
    private void initLongVoice() {
        // Press-and-hold recording: ACTION_DOWN shows the bubble and starts listening, and
        // ACTION_UP or ACTION_CANCEL stops it. Returning true consumes every event so this view
        // keeps receiving the matching UP or CANCEL.
        mRl_voice.setOnTouchListener((v, event) -> {
            Log.d("Dev_action", "event.getAction():" + event.getAction());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    Log.d("Dev_voice", "start");
                    mRl_voice.setBackground(getResources().getDrawable(R.drawable.long_press_bg));
                    mIv_add_key_box.setVisibility(View.INVISIBLE);
                    showPopwindows();
                    // isAgression becomes true only once RECORD_AUDIO is granted; without it the
                    // bubble still appears but nothing is recorded.
                    if (isAgression) {
                        mIat.startListening(mRecognizerListener);
                    }


                }

                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {

                    mRl_voice.setBackground(getResources().getDrawable(R.drawable.blue_rec_bg20));
                    mIv_add_key_box.setVisibility(View.VISIBLE);
                    // mPopWindow is the popup created by showPopwindows on the matching
                    // ACTION_DOWN; dismissing it runs its listener, which stops the sound GIF.
                    mPopWindow.dismiss();
                    // Stopping ends the recording; the final text then arrives in
                    // mRecognizerListener.onResult with isLast set to true.
                    mIat.stopListening();

                    Log.d("Dev_voice", "stop");
                }


            }
            return true;
        });
    }


    private void initData() {

        Intent intent = getIntent();
        mIsEnd = intent.getBooleanExtra("IS_END", false);
        mRelationId = intent.getIntExtra("Relation_id", 0);
        // A missing "remain" extra counts as 5, which is also the value that keeps the first-round
        // option text visible.
        int remain = intent.getIntExtra("remain", 5);
        String lastMessage = intent.getStringExtra("last_message");

        //直接结束了
        if (mIsEnd) {

            creatingReporting();

        } else {

            // With zero turns left, only the create-report button is offered; otherwise skip and
            // voice input are shown instead.
            if (remain == 0) {
                mTv_skip.setVisibility(View.GONE);
                mRl_voice.setVisibility(View.GONE);
                mTv_create_report.setVisibility(View.VISIBLE);
            } else {
                mTv_skip.setVisibility(View.VISIBLE);
                mRl_voice.setVisibility(View.VISIBLE);
                mTv_create_report.setVisibility(View.GONE);
            }

            if (remain != 5) {
                mTv_table_option.setVisibility(View.GONE);
            }


            // The count is formatted into the re_remians string, for example remain 3 fills its
            // placeholder with 3.
            mTv_remain_time.setText(getString(R.string.re_remians, remain));
            if (!TextUtils.isEmpty(lastMessage)) {
                mTv_msg.setText(lastMessage);
            }


            //是否有录音权限
            boolean granted = XXPermissions.isGranted(this, Permission.RECORD_AUDIO);
            Log.d("Dev_voice", "granted:" + granted);
            if (!granted) {
                // Posting to mRl_voice delays the permission popup until that view is attached,
                // because showTop anchors the popup to it.
                mRl_voice.post(() -> {

                    final PermissionPopupWindow popupWindow = new PermissionPopupWindow(SupplementActivity.this, getString(R.string.voice_per_title), getString(R.string.voice_per_option));
                    popupWindow.showTop(mRl_voice);

                    XXPermissions.with(SupplementActivity.this)
                            .permission(Permission.RECORD_AUDIO)
                            .request(new OnPermissionCallback() {

                                @Override
                                public void onGranted( List<String> permissions, boolean allGranted) {
                                    Log.d("Dev_voice", "allGranted:" + allGranted);
                                    // If allGranted is false, isAgression stays false and
                                    // press-and-hold shows the bubble without recording.
                                    if (allGranted) {
                                        isAgression = true;
                                    }
                                    popupWindow.dismiss();
                                }


                                @Override
                                public void onDenied(final List<String> permissions, final boolean doNotAskAgain) {
                                    // On denial only the library's default handling runs and the
                                    // explanation popup is closed.
                                    OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                                    popupWindow.dismiss();
                                }
                            });
                });
            } else {
                isAgression = true;
            }
        }
    }


    /**
     * Called from initView, so the bottom input views exist before initEvent and initLongVoice use
     * them; it also installs the keyboard layout listener.
     */
    private void initBottom() {
        mRl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
        mIv_add_key_box = (ImageView) findViewById(R.id.iv_add_key_box);
        mFl_bottom = (FrameLayout) findViewById(R.id.fl_bottom);
        mEt_msg = (EditText) findViewById(R.id.et_msg);
        mLl_input = (LinearLayout) findViewById(R.id.ll_input);
        mIv_change_voice = (ImageView) findViewById(R.id.iv_change_voice);
        mTv_create_report = (TextView) findViewById(R.id.tv_create_report);

        initKeyListener();

    }

    private void initEvent() {

        mIv_back.setOnClickListener(view -> {
            finish();
        });

        // Switches from voice mode to typing mode by swapping the voice button for the input row.
        mIv_add_key_box.setOnClickListener(view -> {
            mRl_voice.setVisibility(View.GONE);
            mLl_input.setVisibility(View.VISIBLE);


            // Focus is requested first because showSoftInput only opens the keyboard for the
            // focused view.
            mEt_msg.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.showSoftInput(mEt_msg, InputMethodManager.SHOW_IMPLICIT);


        });


        // A tap on the empty root area closes the keyboard.
        mLl_root.setOnClickListener(v -> {
            hideSoftKeyboard();
        });


        mIv_change_voice.setOnClickListener(view -> {
            hideSoftKeyboard();
            mRl_voice.setVisibility(View.VISIBLE);
            mLl_input.setVisibility(View.GONE);

        });


        mTv_create_report.setOnClickListener(view -> {

            creatingReporting();


        });


        // Its container mLl_reported is made visible only after report_status 100, which is also
        // when mNewReportDetailBeen is set.
        mTv_look_report.setOnClickListener(view -> {

            Intent intent = new Intent(SupplementActivity.this, DingDangReportFileActivity.class);
            intent.putExtra("info", mNewReportDetailBeen);
            startActivity(intent);


        });


        // Send flow: read the text, stop if it is empty, build the chat JSON and stream the reply
        // through sendSSE.
        mTv_send_msg.setOnClickListener(view -> {

            mEtMsg = mEt_msg.getText().toString();
            List<FileBeen> fileList = ChildListUtils.getFileList();
            FileBeen fileBeen = fileList.get(0);

            if (TextUtils.isEmpty(mEtMsg)) {
                return;
            }
            hideSoftKeyboard();

            // A dialog id from RomdomUtils is appended to the URL as the stream query parameter.
            String url = HttpManager.baseUrl + "scale/chat?stream=" + RomdomUtils.getDialogId();

            JSONObject jsonObject = new JSONObject();

            try {
                // A fresh random message_id is generated for each message; children_id comes from
                // the first FileBeen in the shared list.
                jsonObject.put("message_id", RomdomUtils.getRand());
                jsonObject.put("message", mEtMsg);
                jsonObject.put("user", SpUtil.getUseId(this));
                jsonObject.put("relation_id", mRelationId);
                jsonObject.put("heart_beat", false);
                jsonObject.put("children_id", fileBeen.id);

            } catch (JSONException e) {
                // A JSONException from put is rethrown unchecked, which would crash the click
                // handler.
                throw new RuntimeException(e);
            }

            String requestBody = jsonObject.toString();

            Log.d("Dev_sendMessage", "requestBody:" + requestBody);
            // The field is cleared before streaming starts, so the sent text only survives in
            // mEtMsg.
            mEt_msg.setText("");
            sendSSE(url, requestBody);


        });


        // Skipping asks for confirmation first; confirming calls evaluateFinish, which dismisses
        // this dialog after a code 200 reply.
        mTv_skip.setOnClickListener(view -> {

            mSkipDialog = new SkipDialog(this, R.style.MyUsualDialog2, getString(R.string.skip_option));

            mSkipDialog.show();
            mSkipDialog.setOnClickListener(view1 -> {
                evaluateFinish();
            });


        });

        // Tapping create-report ends the evaluation on the server through evaluateFinish; the
        // report loading screen appears only after that call returns code 200.
        mTv_create_report.setOnClickListener(v -> {

            evaluateFinish();
        });


    }

    /**
     * Switches to the report loading view (starting the submit GIF and hiding the chat and both
     * input modes) and sends the first detail request. Later requests are driven by mRunnable.
     */
    private void creatingReporting() {
        mGifFromAssets.start();
        mTv_create_report.setVisibility(View.GONE);
        mNest_pg_con.setVisibility(View.GONE);
        mLl_report_loading.setVisibility(View.VISIBLE);
        mRl_voice.setVisibility(View.GONE);
        mLl_input.setVisibility(View.GONE);

        getReportDetail();
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_remain_time = (TextView) findViewById(R.id.tv_remain_time);
        mLl_root = (LinearLayout) findViewById(R.id.ll_root);
        mLl_report_loading = (LinearLayout) findViewById(R.id.ll_report_loading);
        mNest_pg_con = (NestedScrollView) findViewById(R.id.nest_pg_con);
        mLl_reported = (LinearLayout) findViewById(R.id.ll_reported);
        mTv_report_name = (TextView) findViewById(R.id.tv_report_name);
        mTv_report_date = (TextView) findViewById(R.id.tv_report_date);
        mTv_look_report = (TextView) findViewById(R.id.tv_look_report);
        mTv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
        mTv_skip = (TextView) findViewById(R.id.tv_skip);

        mTv_msg = (TextView) findViewById(R.id.tv_msg);
        mLl_msg_waiting = (LinearLayout) findViewById(R.id.ll_msg_waiting);

        initBottom();

        mGif_iv = findViewById(R.id.gif_iv);
        mIv_r_chat = findViewById(R.id.iv_r_chat);
        mGif_iv_wait = findViewById(R.id.gif_iv_wait);
        // The same asset is decoded twice so each view gets its own drawable with independent
        // playback: mGifFromAssets for report loading, mGifFromAssets2 for the message-wait
        // indicator. Both are stopped right away and are started only by creatingReporting and
        // showLoading.
        try {
            mGifFromAssets = new GifDrawable(getAssets(),"submit.gif");
            mGifFromAssets.stop();

            mGifFromAssets2 = new GifDrawable(getAssets(),"submit.gif");
            mGifFromAssets2.stop();



            mGif_iv.setBackground(mGifFromAssets);
            mGif_iv_wait.setBackground(mGifFromAssets2);



        } catch (IOException e) {
            e.printStackTrace();
        }

        LinearLayout llFirst = findViewById(R.id.ll_first);
        FileBeen fileBeen = ChildListUtils.getFileList().get(0);
        // The ll_first block is shown only when the first child's scale field is 0.
        if (fileBeen.scale == 0){
            llFirst.setVisibility(View.VISIBLE);
        }else {
            llFirst.setVisibility(View.GONE);
        }

        mTv_table_option = findViewById(R.id.tv_table_option);

    }


    //初始化语音转文字
    private void initIta() {

        // mInitListener only logs the init result code; listening still begins only from the touch
        // listener.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        Log.d("Dev_listen", "mIat:" + mIat);

        setSoundParam();

    }


    //====================================科大讯飞============================


    private SpeechSynthesizer mTts;
    private SpeechRecognizer mIat;
    /**
     * Collects recognized words across onResult calls within one recording. It starts as null and
     * is reset to "" after each final result.
     */
    public String parseContent;
    private boolean isKeyBordVisible = false;
    private String resultType = "json";

    private String mEngineType = "cloud";

    /**
     * Set only by initData once RECORD_AUDIO is granted; gates startListening in the touch
     * listener.
     */
    private boolean isAgression = false;
    private PopupWindow mPopWindow;
    private GifImageView mGifSound;
    /**
     * mSoundAnimal is recreated on every press by showPopwindows; the other two are created once
     * in initView.
     */
    private GifDrawable mSoundAnimal,mGifFromAssets,mGifFromAssets2;

    /**
     * 设置听写参数
     */

    public void setSoundParam() {
        // 清空参数
        mIat.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
        // 设置返回结果格式
        mIat.setParameter(SpeechConstant.RESULT_TYPE, resultType);

        // 设置语言
        mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
        // 设置语言区域
        mIat.setParameter(SpeechConstant.ACCENT, "mandarin");
        Log.e("Dev_voice", "last language:" + mIat.getParameter(SpeechConstant.LANGUAGE));

        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        mIat.setParameter(SpeechConstant.VAD_BOS, "14000");

        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        mIat.setParameter(SpeechConstant.VAD_EOS, "14000");

        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        mIat.setParameter(SpeechConstant.ASR_PTT, "1");

        // 设置音频保存格式和路径
        mIat.setParameter(SpeechConstant.AUDIO_FORMAT, "pcm");
        // Every session writes to the same files/fcm/iat.pcm path, so each recording replaces the
        // previous one.
        File cacheDir = new File(getFilesDir(), "fcm");
        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, cacheDir.getAbsolutePath() + "/" + "iat" + ".pcm");
    }


    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            Log.d("Dev_listen", "code:" + code);
            if (code != ErrorCode.SUCCESS) {

                Log.d("Dev_listen", "code:" + code);

            } else {
                Log.d("Dev_listen", "startListening:");
            }
        }
    };


    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.d("Dev_listen", "开始说话:");
        }

        @Override
        public void onError(SpeechError error) {
            Log.d("Dev_listen", "onError " + error.getPlainDescription(true));
        }

        @Override
        public void onEndOfSpeech() {
            Log.d("Dev_listen", "onEndOfSpeech");
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {

            String resultsStr = results.getResultString();
            // {"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"w":"停止","sc":0}]}]}

            Log.d("Dev_listen", "results.getResultString():" + results.getResultString());

            try {
                // Each ws entry contributes its first candidate word, trimmed. For the sample
                // above, ws holds one entry whose cw[0].w is "停止", so "停止" is appended. Any parse
                // failure is swallowed and adds nothing for that chunk.
                AudioParseBeen audioParseBeen = new Gson().fromJson(resultsStr, AudioParseBeen.class);
                List<AudioParseBeen.WsBean> ws = audioParseBeen.ws;
                for (AudioParseBeen.WsBean wsBean : ws) {
                    parseContent = parseContent + wsBean.cw.get(0).w.trim();
                }
            } catch (Exception e) {

            }


            Log.d("Dev_listen", "isLast:" + isLast);


            // Only the last chunk of a session moves the text into the input field and resets the
            // accumulator.
            if (isLast) {
                Log.d("Dev_listen", "onResult 结束");
                Log.d("Dev_parse", "parseContent:" + parseContent);
                Log.d("Dev_content", "parseContent:" + parseContent);

                // String.valueOf guards a null accumulator. On the first session parseContent
                // starts as null, so null + "你好" yields "null你好", and the replace turns that back
                // into "你好".
                String parse = String.valueOf(parseContent).replace("null", "");

                // View changes are posted with runOnUiThread so they run on the main thread
                // whichever thread delivers the result.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLl_input.setVisibility(View.VISIBLE);
                        mRl_voice.setVisibility(View.GONE);

                        mEt_msg.setText(parse);
                        // Puts the cursor after the dictated text so the user can keep typing.
                        mEt_msg.setSelection(parse.length());


                    }
                });
                // Reset after the final chunk so the next recording starts from an empty
                // accumulator.
                parseContent = "";
            }
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            if (volume != 0) {
                Log.d("Dev_Volume", "volume:" + volume);
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }


    };

    private void initKeyListener() {
        mMove = getResources().getDimensionPixelOffset(R.dimen.x780);

        // Keyboard detection compares the visible window frame with the root view height on every
        // global layout pass.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                int screenHeight = getWindow().getDecorView().getRootView().getHeight();

                // Example: a root height of 2400 and rect.bottom of 1500 give 900 hidden pixels,
                // which is more than 2400 / 3 = 800, so the keyboard counts as shown.
                int losedHight = screenHeight - rect.bottom;

                if (losedHight > (screenHeight / 3)) {

                    Log.d("Dev_feedback", "键盘弹出");


                    isKeyBordVisible = true;

                    View currentFocus = getCurrentFocus();
                    // The bottom bar is lifted only when the message field has focus, by the
                    // hidden height less the x75 dimension, for example -900 + x75.
                    if (currentFocus != null && currentFocus == mEt_msg) {

                        mFl_bottom.setTranslationY(-losedHight + getResources().getDimensionPixelOffset(R.dimen.x75));


                    }


                } else {

                    Log.d("Dev_feedback", "键盘收起");
                    // Resetting only when the flag is set avoids rewriting the translation on
                    // every layout pass while the keyboard stays closed.
                    if (isKeyBordVisible) {
                        mFl_bottom.setTranslationY(0);
                        isKeyBordVisible = false;
                    }
                }
            }
        });
    }
    private int mMove;


    /*************隐藏键盘************/
    private void hideSoftKeyboard() {
        // Without a focused view there is no window token to pass to hideSoftInputFromWindow, so
        // nothing is done.
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Builds a new popup and a new sound GIF on every press, so mPopWindow and mSoundAnimal always
     * refer to the latest press.
     */
    private void showPopwindows() {

        //准备气泡布局
        View mPopView = LayoutInflater.from(this).inflate(R.layout.pop_sound, null);
        mGifSound = mPopView.findViewById(R.id.gif_sound);

        try {
            mSoundAnimal = new GifDrawable(getAssets(),"sound.gif");
            mSoundAnimal.stop();
            mGifSound.setBackground(mSoundAnimal);
            mSoundAnimal.start();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The popup spans the full width, sizes its height to the content and is focusable.
        mPopWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mSoundAnimal!=null){
                    if (mSoundAnimal.isPlaying()){
                        mSoundAnimal.stop();
                    }
                }
            }
        });

        int[] location = new int[2];
        mRl_voice.getLocationOnScreen(location);


        // The bubble is placed x340 pixels above the button's top on screen, for example a top of
        // 2000 and an x340 of 500 give y = 1500.
        int dx = getResources().getDimensionPixelOffset(R.dimen.x340);
        int y = location[1] - dx;
        Log.d("Dev_height", "mPopView.getHeight():" + mPopView.getHeight());
        Log.d("Dev_height", "mPopView.getMeasuredHeight():" + mPopView.getMeasuredHeight());
        Log.d("Dev_height", "dx:" + dx);
        mPopWindow.showAtLocation(mRl_voice, Gravity.NO_GRAVITY, 0, y);


    }

    /************获取评估详情************/


    private Handler mHandler = new Handler();
    private Call<String> mGetReportDetail;
    /**
     * Each run sends another detail request; the callbacks re-post it after 8000 ms until the
     * report is ready.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            getReportDetail();

        }
    };

    private void getReportDetail() {

        List<FileBeen> fileList = ChildListUtils.getFileList();
        FileBeen fileBeen = fileList.get(0);
        // This check runs after get(0), so it only covers a null element at that index.
        if (fileBeen == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileBeen.id);
            jsonObject.put("relation_id", mRelationId);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        String requestBody = jsonObject.toString();
        Log.d("Dev_scaleFinish", "requestBody:" + requestBody);
        Log.d("Dev_scaleFinish", "SpUtil.getToken(DingDangApplication.mContext):" + SpUtil.getToken(DingDangApplication.mContext));

        //网络请求
        // Kept in mGetReportDetail so that onDestroy can cancel it.
        mGetReportDetail = HttpManager.init(SupplementActivity.this).getApiRequest().getReportDetail(SpUtil.getToken(DingDangApplication.mContext), requestBody);
        mGetReportDetail.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismisses a progress dialog that may still be open from evaluateFinish.
                ProgrssUtil.dismass();
                String body = response.body();

                Log.d("Dev_getReportDetail", "body:" + body);
                Log.d("Dev_scaleFinish", "body:" + body);

                if (TextUtils.isEmpty(body)) {
                    // A refused request (no body) is asked again, as a failed one is.
                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 8000);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Only code 200 with report_status 100 stops polling and shows the report
                    // card; any other status or code, apart from the login codes, schedules
                    // another request after 8 seconds.
                    if (code == 200) {


                        JSONObject data = jsonObject.optJSONObject("data");
                        int report_status = data.optInt("report_status");
                        Log.d("Dev_scaleFinish", "report_status:" + report_status);
                        if (report_status == 100) {

                            // The user profile is refreshed in the background once a report
                            // exists.
                            getUserInfo();

                            mHandler.removeCallbacks(mRunnable);

                            mIv_r_chat.setVisibility(View.GONE);
                            mNest_pg_con.setVisibility(View.GONE);
                            mLl_report_loading.setVisibility(View.GONE);
                            mLl_reported.setVisibility(View.VISIBLE);
                            mTv_report_name.setText(fileBeen.name);

                            String nowStringDate = Dateutils.getNowStringDate();

                            mTv_report_date.setText(nowStringDate);

                            // The same data object is read again as a string so Gson can map it
                            // into NewReportDetailBeen for the view-report button.
                            String dataString = jsonObject.optString("data");
                            Gson gson = new Gson();
                            mNewReportDetailBeen = gson.fromJson(dataString, NewReportDetailBeen.class);


                        } else {
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, 8000);

                        }


                    } else if (code == 100008 || code == 100002) {


                        // Codes 100008 and 100002 clear the stored token and go to the login
                        // screen, and polling is not scheduled again.
                        SpUtil.putToken(DingDangApplication.mContext, "");


                        Intent it = new Intent(SupplementActivity.this, OneLoginActivity.class);
                        startActivity(it);
                        ActiivtyStack.getScreenManager().exitLoginActivity();

                    } else {


                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 8000);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {

                // A call cancelled by onDestroy ends here; the polling has stopped then.
                if (call.isCanceled()) {
                    return;
                }
                mHandler.removeCallbacks(mRunnable);
                mHandler.postDelayed(mRunnable, 8000);

            }
        });


    }
    /************发SSE消息************/

    String acceptMsg = "";

    /**
     * Switches the bottom bar back to voice mode, shows the waiting GIF and opens a server-sent
     * event stream for the reply.
     */
    public void sendSSE(String url, String requestBody) {
        acceptMsg = "";

        mLl_input.setVisibility(View.GONE);
        mRl_voice.setVisibility(View.VISIBLE);

        showLoading();
        OkHttpClient okHttpClient = HttpManager.initOkhttpClient2().build();
        EventSource.Factory factory = EventSources.createFactory(okHttpClient);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.Companion.create(requestBody, mediaType);
        Request.Builder builder = new Request.Builder().url(url).post(body);
        // The Authorization header carries the stored token, and the headers ask for an
        // event-stream response.
        builder.addHeader("Content-Type", "text/event-stream").addHeader("Accept-Encoding", "").addHeader("Accept", "text/event-stream").addHeader("Cache-Control", "no-cache").addHeader("Authorization", SpUtil.getToken(DingDangApplication.mContext));
        builder.addHeader("Last-Event-ID", "2");
        Request request = builder.build();
        /**
         * 创建事件监听
         */
        EventSourceListener eventSourceListener = new EventSourceListener() {
            @Override
            public void onClosed(EventSource eventSource) {
                super.onClosed(eventSource);
                Log.d("Dev_sendMessage", "on closed: ");
            }


            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                super.onEvent(eventSource, id, type, data);
                Log.d("Dev_sendMessage", "on event: " + id + " " + type + " " + data);


                // OkHttp delivers SSE callbacks on a background thread, so each event is handled
                // on the main thread; the isFinishing check skips view updates once the activity
                // is closing.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTv_table_option.setVisibility(View.GONE);
                        if (isFinishing()) {
                            return;
                        }
                        acceptMsg(data);
                    }
                });


            }


            @Override
            public void onFailure(EventSource eventSource, Throwable t, okhttp3.Response response) {
                super.onFailure(eventSource, t, response);
                Log.d("Dev_sendMessage", "on failure: " + (t != null ? t.getMessage() : null));
                // A failed stream hides the waiting indicator and shows the network error toast,
                // unless the activity is finishing.
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    hideLoading();
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                });
            }

            @Override
            public void onOpen(EventSource eventSource, okhttp3.Response response) {
                super.onOpen(eventSource, response);
                Log.d("Dev_sendMessage", "on open: ");
            }
        };

        // The stream starts as soon as it is created; the returned EventSource is not kept, so it
        // cannot be cancelled later.
        factory.newEventSource(request, eventSourceListener);


    }

    private void acceptMsg(String data) {

        // An event whose trimmed data is exactly "true" is skipped; every other payload is parsed
        // as a JSON object.
        if ("true".equals(data.trim())) {

        } else {

            try {
                JSONObject jsonObject = new JSONObject(data);

                String message = jsonObject.optString("message");
                String messageId = jsonObject.optString("message_id");
                String error_message = jsonObject.optString("error_message");
                boolean is_end = jsonObject.optBoolean("is_end");
                int remain = jsonObject.optInt("remain");
                int code = jsonObject.optInt("code");
                // The waiting indicator is hidden on the first parsed event of a reply.
                hideLoading();

                Log.d("Dev_sendMessage", "TextUtils.isEmpty(error_message):" + TextUtils.isEmpty(error_message));
                Log.d("Dev_sendMessage", "remain:" + remain);

                // The count is updated only when error_message is empty; optInt yields 0 when
                // remain is missing.
                if (TextUtils.isEmpty(error_message)) {
                    mTv_remain_time.setText(getString(R.string.re_remians, remain));
                }


                // Zero remaining turns with no error switches the bottom bar to the create-report
                // button only.
                if (remain == 0 && TextUtils.isEmpty(error_message)) {
                    mTv_create_report.setVisibility(View.VISIBLE);
                    mRl_voice.setVisibility(View.GONE);
                    mTv_skip.setVisibility(View.GONE);
                }

                // optString returns "" for a missing message, so such events add nothing; for
                // example "你" then "好" shows "你好".
                acceptMsg = acceptMsg + message;

                mTv_msg.setText(acceptMsg);


                scrollToEnd();


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }


    //============================================SkipDialog==========================================
    private SkipDialog mSkipDialog;


    /************评估结束************/

    private void evaluateFinish() {
        // Shows a progress dialog that every response and failure path dismisses.
        ProgrssUtil.show(SupplementActivity.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("relation_id", mRelationId);
            //status 30是手动结束
            jsonObject.put("status", 30);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        String requestBody = jsonObject.toString();
        Log.d("Dev_scaleFinish", "requestBody:" + requestBody);
        Log.d("Dev_scaleFinish", "SpUtil.getToken(DingDangApplication.mContext):" + SpUtil.getToken(DingDangApplication.mContext));

        //网络请求
        HttpManager.init(SupplementActivity.this).getApiRequest().evaluateFinish(SpUtil.getToken(DingDangApplication.mContext), requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Dev_scaleFinish", "body:" + body);
                // An empty body only dismisses the progress dialog; the user stays on the current
                // screen.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {

                        // The skip dialog exists only if skip was used; on success report
                        // generation starts through creatingReporting.
                        if (mSkipDialog != null) {
                            mSkipDialog.dismiss();
                        }


                        creatingReporting();


                    } else if (code == 100008 || code == 100002) {


                        SpUtil.putToken(DingDangApplication.mContext, "");


                        Intent it = new Intent(SupplementActivity.this, OneLoginActivity.class);
                        startActivity(it);
                        ActiivtyStack.getScreenManager().exitLoginActivity();


                    } else {

                        // Any other code shows the server's msg text as a toast.
                        String msg = jsonObject.optString("msg");


                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(Call<String> call, Throwable t) {

                ProgrssUtil.dismass();

                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });


    }

    //Loading状态

    public void showLoading() {
        // Shows the message-wait row and plays its GIF until acceptMsg or a stream failure calls
        // hideLoading.
        mLl_msg_waiting.setVisibility(View.VISIBLE);
        mGifFromAssets2.start();
    }

    public void hideLoading() {
        mLl_msg_waiting.setVisibility(View.GONE);
        mGifFromAssets2.stop();
    }

    private void scrollToEnd() {
        // 滚动到底部
        mNest_pg_con.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 滚动到最大滚动高度，即底部
                mNest_pg_con.fullScroll(NestedScrollView.FOCUS_DOWN);

            }
        }, 500);// 延迟500ms

    }


    /**
     * Fetches the profile and stores the raw data JSON string through SpUtil on code 200; the
     * login codes log the user out, as in the other requests.
     */
    private void getUserInfo() {

        HttpManager.init(SupplementActivity.this).getApiRequest().getUserInfo(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Dev_user", "body:" + body);

                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {

                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (code == 200) {
                        SpUtil.putNewUserInfo(DingDangApplication.mContext, data);
                    } else if (code == 100008 || code == 100002) {


                        SpUtil.putToken(DingDangApplication.mContext, "");


                        Intent it = new Intent(SupplementActivity.this, OneLoginActivity.class);
                        startActivity(it);
                        ActiivtyStack.getScreenManager().exitLoginActivity();


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                ProgrssUtil.dismass();

                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));

            }
        });


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (mSoundAnimal!=null){
            if (mSoundAnimal.isPlaying()){
                mSoundAnimal.stop();
            }
        }


        if (mGifFromAssets!=null){
            if (mGifFromAssets.isPlaying()){
                mGifFromAssets.stop();
            }
        }


        if (mGifFromAssets2!=null){
            if (mGifFromAssets2.isPlaying()){
                mGifFromAssets2.stop();
            }
        }

        if (mIat != null) {
            // cancel stops any session still in progress before destroy releases the recognizer.
            mIat.cancel();
            mIat.destroy();
        }
        // Removing the runnable stops a poll that is already queued from firing after the screen
        // is gone.
        mHandler.removeCallbacks(mRunnable);
        if (mGetReportDetail != null) {
            mGetReportDetail.cancel();
        }
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
