/*
 * Runs a consultation chat screen: the user types or dictates a question, which is serialized as a
 * message request and sent over a WebSocket, and replies streamed back over the socket decide
 * which panels are shown. onCreate wires views, listeners, keyboard tracking, the socket and a
 * connectivity receiver, and then initData reads the intent extras; the socket's first successful
 * open sends a starting message chosen by the state read from the "info" extra. The fields
 * mStatus, flag and isCanFinish are shared by the send paths and acceptWebsocket: each
 * non-heartbeat send clears flag, and a reply chunk with is_end set fixes the prompt text and
 * updates mStatus. Voice input records 16 kHz PCM to a file and passes that file to a speech
 * recognizer, whose text fills the edit box for the user to send.
 */
package com.talneren.dingdang;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;

import com.talneren.dingdang.been.AudioParseBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.HeartBeen;
import com.talneren.dingdang.been.MsgRequestBeen;
import com.talneren.dingdang.net.ApiRequest;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.JWebSocketClient;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.FileUtils;
import com.talneren.dingdang.util.FromDataUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.umeng.analytics.MobclickAgent;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Single screen whose UI state is driven both by local taps and by messages arriving on
 * jWebSocketClient; every view change happens on the main thread because socket callbacks are
 * forwarded with runOnUiThread.
 */
public class ConsultationActivity extends BaseActivity {

    private ImageView mIv_back;
    private ImageView mIv_voice;
    private ImageView mIv_reply;
    private LinearLayout mLl_pre; //点击语音或键盘,只需要隐藏这个ll,然后显示下个ll
    private LinearLayout mLl_input;
    private RelativeLayout mLl_voice;
    private EditText mEt_question;
    private ImageView mIv_close;
    private ImageView mCancel;
    private LinearLayout mLl_press_voice;
    private TextView mTv_question;
    private TextView mTv_send;
    private FrameLayout mFl_root;
    /**
     * Pixel distance the input bar is lifted while the soft keyboard is showing; read once from a
     * dimension resource in initKeyListener.
     */
    private int mMove;
    private ImageView mIv_more;
    private LinearLayout mLl_child_report;
    private PopupWindow mPopWindow;
    private AlertDialog mDeleteDialog;
    private TextView mTv_gpt_question;
    private GifImageView mGif_iv;
    private GifImageView mGif_loading;

    private JWebSocketClient jWebSocketClient;
    private FileBeen mFileBeen;
    /**
     * Index into ChildListUtils.getFileList(), taken from the "position" extra; the extra must be
     * present and must be a valid index, since initData calls get() with it directly.
     */
    private int mPosition;
    /**
     * Conversation id from the "Relation_id" extra, copied into every outgoing message request and
     * passed on to TalkActivity.
     */
    private String mRelationId;

    private GifDrawable mGifFromAssets;
    private GifDrawable mGiftLoading;
    private LinearLayout mLl_finish_go_on;
    private TextView mTv_go_talk;
    private NestedScrollView mNest;
    private LinearLayout mLl_report;
    private LinearLayout mLl_create_report;
    private TextView mTv_report_option;
    private TextView tv_finish_to_report;
    private LinearLayout ll_loading_report;
    private TextView tv_boy_name;
    private TextView tv_date;
    /**
     * False while the screen waits for a completed reply after a send; acceptWebsocket sets it
     * true on the first chunk with is_end, and after that later chunks leave the prompt text alone
     * until the next send clears it again.
     */
    boolean flag = false;
    private String date;
    private GifImageView gif_sound;
    /**
     * Shared recorder singleton; initAudio configures it, and the press-to-talk touch listener
     * starts and stops it.
     */
    RecordManager recordManager = RecordManager.getInstance();
    private String mRecord_path;
    private GifDrawable mSoundAnimal;
    private RelativeLayout rl_gif_sound;
    /**
     * True while a finger is down on the press-to-talk button; the record result listener starts
     * recording again if this is still true when a file arrives.
     */
    private boolean isStartVoice = false;
    private boolean isKeyBordVisible = false;
    /**
     * Report id taken from the "other" object of a state-100 message; it stays 0 until such a
     * message arrives, and the child-report click sends it to getReportDetail.
     */
    private int mReportId;
    /**
     * Lets only the first onOpen send a starting message, so reconnects from netReceiver or from a
     * failed send don't resend it.
     */
    private boolean isFirst = true;
    private LinearLayout mLl_edit;
    private TextView mTv_wait_option;
    private String mOther;
    private String other;
    private LinearLayout mLl_gif_loading;
    /**
     * Set by a state-101 message; from then on the send button opens CreateFilesActivity instead
     * of sending text.
     */
    private boolean isToHome = false;
    /**
     * Whether the last press-to-talk gesture ended inside the button; the record result listener
     * drops the recording when this is false.
     */
    private boolean isRange = false;
    /**
     * Starts at 10 but initData overwrites it with optInt("state"), which yields 0 when the key is
     * missing; it stays 10 only if parsing "info" throws.
     */
    private int mStatus = 10;
    /**
     * Runs the heartbeat chain started in sendHeartSocket.
     */
    private Handler mHandler = new Handler();
    /**
     * Delays showing the waiting hint in showLoading.
     */
    private Handler mHandler2 = new Handler();
    /**
     * Schedules the repeating mRunnable2.
     */
    private Handler mHandler3 = new Handler();
    /**
     * Sends the starting message again every 30000 ms; removing its own callback before posting
     * again keeps at most one copy queued. It is started in onOpen only for state 99 and stopped
     * by a state-100 message or onDestroy.
     */
    private Runnable mRunnable2 = new Runnable() {
        @Override
        public void run() {
            firstSend();
            mHandler3.removeCallbacks(mRunnable2);
            mHandler3.postDelayed(mRunnable2, 30000);
        }
    };
    private SpeechRecognizer mIat;
    /**
     * When false, the back button asks for confirmation in a dialog; sending the finish message,
     * reaching state 101, or entering with state 24 or 99 sets it true, so back closes the screen
     * at once.
     */
    private boolean isCanFinish = false;

    /**
     * Receives the recognizer's init status and only logs it; a nonzero code is logged again but
     * creation goes on.
     */
    private InitListener mInitListener = new InitListener() {

        /**
         * 获取初始化状态
         * @param code 错误码
         */
        @Override
        public void onInit(int code) {
            Log.d("Jimmy_voice", "code:" + code);
            if (code != 0) {
                Log.d("Jimmy_voice", "code:" + code);
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation);
        setMPageName("诊断界面");
        initView();
        initEvent();
        initKeyListener();
        initWebSocket();
        initReceiver();
        initData();
    }

    /**
     * Reads the extras, shows the child's name, and parses the "info" JSON to restore the screen
     * for the given state. For example, with state 23, previous_state "A" and next_state "B", the
     * input bars are hidden, the finish/continue and report panels are shown, and the
     * report_option string is formatted with "A" and "B".
     */
    private void initData() {
        Intent intent = getIntent();
        mRelationId = intent.getStringExtra("Relation_id");
        mPosition = intent.getIntExtra("position", -1);

        mFileBeen = ChildListUtils.getFileList().get(mPosition);
        tv_boy_name.setText(mFileBeen.name);

        String info = intent.getStringExtra("info");
        //处理私信内容
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(info);
            mStatus = jsonObject.optInt("state"); //拿到当前状态
            String previous_state = jsonObject.optString("previous_state");// 当前状态对应的上游状态
            String next_state = jsonObject.optString("next_state");// 当前状态对应的待抉择状态
            String message = jsonObject.optString("message");// 用户message

            mTv_gpt_question.setText(message);
            // States 22, 23, 24 and 99 all start without the question and input bars; only 23 also
            // fills the option text.
            if (mStatus == 22 || mStatus == 23 || mStatus == 99 || mStatus == 24) {
                mLl_pre.setVisibility(View.GONE);
                mLl_input.setVisibility(View.GONE);
                mTv_question.setText("");
                mTv_gpt_question.setText("");
                mLl_finish_go_on.setVisibility(View.VISIBLE);
                mLl_report.setVisibility(View.VISIBLE);
                if (mStatus == 23) {
                    String option = getString(R.string.report_option, previous_state, next_state);
                    mTv_report_option.setText(option);
                }
                // For 24 and 99 the report panel and the finish/continue row shown just above are
                // hidden again, and the report loading animation takes their place; flag is
                // cleared so the next reply with is_end is taken.
                if (mStatus == 99 || mStatus == 24) {
                    mLl_input.setVisibility(View.GONE);
                    mLl_pre.setVisibility(View.GONE);
                    mTv_question.setText("");
                    mTv_gpt_question.setText("");

                    flag = false;

                    mLl_report.setVisibility(View.GONE);
                    ll_loading_report.setVisibility(View.VISIBLE);

                    mLl_finish_go_on.setVisibility(View.GONE);
                    mGifFromAssets.start();

                    mTv_gpt_question.setText("");
                    isCanFinish = true;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The recognizer must exist before any recording reaches tranferAudit, which calls
        // setParameter on it.
        initIta();

        // In practice only state 10 shows the reply loading indicator here; 22, 23 and 99 do
        // nothing, and any other state falls through without matching 10.
        if (mStatus == 22 || mStatus == 23 || mStatus == 99) {
            ;
        } else {
            if (mStatus == 10) {
                showLoading();
            }

        }

    }

    /**
     * Creates the recognizer and logs the instance; initialization status arrives later through
     * mInitListener.
     */
    private void initIta() {
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        Log.d("Jimmy_voice", "mIat:" + mIat);

    }

    /**
     * Attaches every click and touch handler; each handler reads the current shared fields when it
     * runs, not when it is attached.
     */
    private void initEvent() {

        mLl_child_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps filtered by AntiShakeUtils are ignored, so only one report request
                // goes out per burst of taps.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                getReportDetail(mReportId);
            }
        });

        mIv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopwindows();
            }
        });

        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is confirmed in a dialog until isCanFinish has been set.
                if (!isCanFinish) {
                    showDeleteDialog();
                } else {
                    finish();

                }
            }
        });

        // Switches from the choice bar to the text bar, focuses the edit box and asks for the
        // keyboard, then logs a "reply" event to both the Umeng and Firebase analytics with the
        // user's mobile number.
        mIv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLl_pre.setVisibility(View.GONE);
                mLl_input.setVisibility(View.VISIBLE);
                mEt_question.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEt_question, InputMethodManager.SHOW_IMPLICIT);

                MobclickAgent.onEvent(ConsultationActivity.this, "reply", "点击回复");

                Bundle bundle = new Bundle();
                bundle.putString("phone", UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).mobile);
                bundle.putString("operate", "点击回复");
                getMFirebaseAnalytics().logEvent("reply", bundle);
            }
        });

        mIv_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for microphone and storage permissions together; only when all are granted
                // does it configure the recorder and show the voice bar, and initAudio runs on
                // every such grant, applying the config and listener again.
                XXPermissions.with(ConsultationActivity.this)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Log.d("Jimmy_voice", "allGranted:" + allGranted);
                                if (allGranted == true) {

                                    initAudio();

                                    mLl_pre.setVisibility(View.GONE);
                                    mLl_voice.setVisibility(View.VISIBLE);

                                    MobclickAgent.onEvent(ConsultationActivity.this, "talk", "点击语音");

                                    Bundle bundle = new Bundle();
                                    bundle.putString("phone", UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).mobile);
                                    bundle.putString("operate", "点击语音");
                                    getMFirebaseAnalytics().logEvent("talk", bundle);
                                }
                            }
                        });
            }
        });
        // Throws away any draft, hides the keyboard and returns to the choice bar.
        mIv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEt_question.setText("");
                hideSoftKeyboard();
                mLl_pre.setVisibility(View.VISIBLE);
                mLl_input.setVisibility(View.GONE);
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLl_pre.setVisibility(View.VISIBLE);
                mLl_voice.setVisibility(View.GONE);
            }
        });

        // Sends an empty message with state 24 through sendFinishMsg, which shows the report
        // loading animation and lets back finish directly.
        tv_finish_to_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
                msgRequestBeen.message = "";
                msgRequestBeen.message_id = RomdomUtils.getUser();
                msgRequestBeen.relation_id = mRelationId;
                msgRequestBeen.open_kf_id = "YOUR_OPEN_KF_ID";
                msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
                msgRequestBeen.state = 24;
                String toJson = new Gson().toJson(msgRequestBeen);
                sendFinishMsg(toJson);

                MobclickAgent.onEvent(ConsultationActivity.this, "finish_create_report", "点击结束并生成报告");

                Bundle bundle = new Bundle();
                bundle.putString("phone", UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).mobile);
                bundle.putString("operate", "点击结束并生成报告");
                getMFirebaseAnalytics().logEvent("finish_create_report", bundle);
            }
        });

        // When isToHome is set, the button opens CreateFilesActivity and closes this screen;
        // otherwise an empty draft is ignored, and a non-empty one is echoed above the reply,
        // cleared from the box and sent with the current mStatus.
        mTv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                if (isToHome) {
                    Intent intent = new Intent(ConsultationActivity.this, CreateFilesActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    String question = mEt_question.getText().toString();
                    if (TextUtils.isEmpty(question)) {
                        return;
                    }
                    mEt_question.setText("");
                    hideSoftKeyboard();
                    mTv_question.setText(question);

                    MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
                    msgRequestBeen.message = question;
                    msgRequestBeen.message_id = RomdomUtils.getUser();
                    msgRequestBeen.relation_id = mRelationId;
                    msgRequestBeen.open_kf_id = "YOUR_OPEN_KF_ID";
                    msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
                    msgRequestBeen.state = mStatus;
                    String toJson = new Gson().toJson(msgRequestBeen);
                    sendMsg(toJson, false);
                }

            }
        });

        // Hides the report options and sends an empty message with the current mStatus so the
        // server goes on with the dialogue; sendMsg shows the loading indicator and disables input
        // until a reply with is_end arrives.
        mTv_go_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLl_pre.setVisibility(View.VISIBLE);
                mLl_finish_go_on.setVisibility(View.GONE);
                mLl_report.setVisibility(View.GONE);

                MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
                msgRequestBeen.message = "";
                msgRequestBeen.message_id = RomdomUtils.getUser();
                msgRequestBeen.relation_id = mRelationId;
                msgRequestBeen.open_kf_id = "YOUR_OPEN_KF_ID";
                msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
                msgRequestBeen.state = mStatus;
                String toJson = new Gson().toJson(msgRequestBeen);
                sendMsg(toJson, false);

                MobclickAgent.onEvent(ConsultationActivity.this, "go_on_talk", "点击继续咨询");

                Bundle bundle = new Bundle();
                bundle.putString("phone", UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).mobile);
                bundle.putString("operate", "点击继续咨询");
                getMFirebaseAnalytics().logEvent("go_on_talk", bundle);
            }
        });

        // Tapping the background or the reply text hides the keyboard.
        mFl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });

        mTv_gpt_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });

        // Press-to-talk: ACTION_DOWN starts the animation and the recorder, ACTION_UP or
        // ACTION_CANCEL stops them. isRange is computed from the release point before stop() so
        // the result listener can tell whether to keep the file. Returning true for every action
        // keeps the gesture on this view, so the release event is delivered here.
        mLl_press_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.d("Jimmy_action", "event.getAction():" + event.getAction());
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("Jimmy_voice", "start");

                        mLl_press_voice.setBackground(getResources().getDrawable(R.drawable.long_press_bg));

                        rl_gif_sound.setVisibility(View.VISIBLE);

                        isStartVoice = true;
                        mSoundAnimal.start();
                        recordManager.start();

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:

                        // 松手时停止录音，是否在按钮范围内决定是否识别
                        mLl_press_voice.setBackground(getResources().getDrawable(R.drawable.next_bg));
                        Log.d("Jimmy_voice", "stop");

                        isRange = inRangeOfView2(mLl_press_voice, event);

                        rl_gif_sound.setVisibility(View.GONE);
                        isStartVoice = false;
                        mSoundAnimal.stop();
                        recordManager.stop();

                        break;
                    case MotionEvent.ACTION_MOVE:

                        break;
                }
                return true;
            }
        });

        // Gives the edit box focus and asks for the soft keyboard when its container is tapped.
        mLl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEt_question.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEt_question, InputMethodManager.SHOW_IMPLICIT);
            }
        });


    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen bounds, edges
     * included. Example: a view at (100, 1500) of size 500×120 covers x 100–600 and y 1500–1620,
     * so a release at (350, 1560) returns true and one at (350, 1400) returns false.
     */
    private boolean inRangeOfView2(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        Log.d("adxzcxzczc", "x:" + x);
        Log.d("adxzcxzczc", "y:" + y);
        Log.d("adxzcxzczc", "ev.getX():" + ev.getRawX());
        Log.d("adxzcxzczc", "ev.getY():" + ev.getRawY());
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Looks up all views and loads the GIF drawables from assets. Each drawable is stopped at once
     * so it animates only when started; the two loading.gif instances are separate objects so the
     * report loading and reply loading animations start and stop independently. If an asset fails
     * to load, the drawable fields stay null.
     */
    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mIv_voice = findViewById(R.id.iv_voice);
        mIv_reply = findViewById(R.id.iv_reply);
        mLl_pre = findViewById(R.id.ll_pre);
        mLl_input = findViewById(R.id.ll_input);
        mLl_voice = findViewById(R.id.ll_voice);
        mEt_question = findViewById(R.id.et_question);
        mIv_close = findViewById(R.id.iv_close);
        mCancel = findViewById(R.id.cancel);
        mLl_press_voice = findViewById(R.id.ll_press_voice);
        mTv_question = findViewById(R.id.tv_question);
        mTv_send = findViewById(R.id.tv_send);
        mFl_root = findViewById(R.id.fl_root);
        mIv_more = findViewById(R.id.iv_more);
        mLl_child_report = findViewById(R.id.ll_child_report);
        mTv_gpt_question = findViewById(R.id.tv_gpt_question);
        mGif_iv = findViewById(R.id.gif_iv);
        mGif_loading = findViewById(R.id.gif_loading);
        gif_sound = findViewById(R.id.gif_sound);

        try {
            mGifFromAssets = new GifDrawable(getAssets(), "loading.gif");
            mGifFromAssets.stop();

            mGiftLoading = new GifDrawable(getAssets(), "loading.gif");
            mGiftLoading.stop();

            mSoundAnimal = new GifDrawable(getAssets(), "sound.gif");
            mSoundAnimal.stop();

            mGif_iv.setBackground(mGifFromAssets);
            mGif_loading.setBackground(mGiftLoading);
            gif_sound.setBackground(mSoundAnimal);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mLl_finish_go_on = findViewById(R.id.ll_finish_go_on);
        mTv_go_talk = findViewById(R.id.tv_go_talk);
        mNest = findViewById(R.id.nest);
        mLl_report = findViewById(R.id.ll_report);
        mLl_create_report = findViewById(R.id.ll_create_report);
        mTv_report_option = findViewById(R.id.tv_report_option);
        tv_finish_to_report = findViewById(R.id.tv_finish_to_report);
        ll_loading_report = findViewById(R.id.ll_loading_report);
        tv_boy_name = findViewById(R.id.tv_boy_name);
        tv_date = findViewById(R.id.tv_date);
        rl_gif_sound = findViewById(R.id.rl_gif_sound);
        mLl_edit = findViewById(R.id.ll_edit);
        mTv_wait_option = findViewById(R.id.tv_wait_option);
        mLl_gif_loading = findViewById(R.id.ll_gif_loading);
        // The reply loading row starts hidden and is shown only by showLoading.
        mLl_gif_loading.setVisibility(View.GONE);
    }

    /**
     * Sets the recorder to write 16000 Hz, 16-bit PCM into the app's record directory and installs
     * the result listener. A finished file is dropped when the finger was lifted outside the
     * button, when its size is 0, or when reading its size throws; otherwise it goes to
     * tranferAudit. If the button is being held again by then, recording restarts.
     */
    private void initAudio() {
        String dir = FileUtils.getAppRecordDir(this).toString();
        Log.d("qegfadgfafdfadasda", "dir:" + dir);
        recordManager.changeRecordDir(dir);
        // Each changeRecordConfig call passes the current config with one more field changed, so
        // the sample rate set here is kept when the encoding is set next.
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));//设置采样率
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                if (isRange == false) {

                    return;
                }

                mRecord_path = result.getAbsolutePath();
                Log.d("Jimmy_voice", "result:" + result.getAbsolutePath());

                try {
                    File f = new File(mRecord_path);
                    long fileSize = FileUtils.getFileSize(f);
                    if (fileSize == 0) {

                        return;
                    }
                    Log.d("Jimmy_voice", "fileSize:" + fileSize);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.d("Jimmy_voice", "e:" + e);
                    return;
                }

                tranferAudit();

                if (isStartVoice == true) {

                    recordManager.start();

                }
            }
        });

    }

    /**
     * 本地语音转文字
     */
    private void tranferAudit() {
        // Transcribes the recorded file rather than the microphone: audio_source "-2" with
        // asr_source_path points the recognizer at mRecord_path, and both speech endpoints are set
        // to 60000 ms. A progress dialog stays up until the last result or an error.
        ProgrssUtil.show(this);

        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");

        // 设置语音前后端点，单位：ms
        mIat.setParameter("vad_bos", "60000");
        mIat.setParameter("vad_eos", "60000");

        // 设置表示音频数据获取方式的参数
        mIat.setParameter("audio_source", "-2");

        // 设置asr源路径信息
        mIat.setParameter("asr_source_path", mRecord_path);

        // 设置标点符号
        mIat.setParameter("asr_ptt", "1");

        mIat.startListening(new RecognizerListener() {
            // Belongs to this listener, so each recording starts from empty text; every result is
            // appended and the whole text so far replaces the edit box.
            private String mText = "";

            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
            }

            @Override
            public void onBeginOfSpeech() {
                Log.d("Jimmy_voice", "onBeginOfSpeech:");

            }

            @Override
            public void onEndOfSpeech() {
                Log.d("Jimmy_voice", "onEndOfSpeech:");

            }

            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                String result = recognizerResult.getResultString();
                Log.d("Jimmy_voice", "resultString:" + result);
                AudioParseBeen audioParseBeen = null;
                String finalResult = "";
                try {
                    // Builds the text from the first candidate word of each ws entry, trimmed; for
                    // example entries with w values "ni" and "hao" give "nihao". If parsing
                    // throws, the text gathered so far, possibly empty, is still appended.
                    audioParseBeen = new Gson().fromJson(result, AudioParseBeen.class);
                    for (AudioParseBeen.WsBean wsBean : audioParseBeen.ws) {
                        finalResult += wsBean.cw.get(0).w.trim();
                    }
                } catch (Exception e) {
                }

                mText += finalResult;
                mLl_voice.setVisibility(View.GONE);
                mLl_input.setVisibility(View.VISIBLE);
                mEt_question.setText(mText);

                // The boolean marks the last result of the session, so the progress dialog closes
                // only then.
                if (b) {
                    ProgrssUtil.dismass();
                }

            }

            @Override
            public void onError(SpeechError speechError) {
                Log.d("Jimmy_voice", "speechError:" + speechError);

                ProgrssUtil.dismass();
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });

    }

    /**
     * Uploads the recording as multipart form data with "model" and "prompt" fields, then puts the
     * "text" field of the JSON reply into the edit box and switches from the voice bar to the text
     * bar; a network failure shows a toast.
     */
    private void uploadVoice(String mRecord_path) {
        ProgrssUtil.show(this);
        Log.d("Jimmy_voice", "voice_file:" + mRecord_path);
        ApiRequest apiRequest = new HttpManager(this, HttpManager.voiceUrl).getApiRequest();
        Map<String, String> params = new HashMap<>();
        params.put("model", "whisper-1");
        params.put("prompt", "使用简体中文");
        File file = new File(mRecord_path);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part demensionImgs = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        apiRequest.parseVoice("YOUR_API_KEY", FromDataUtils.generateRequestBody(params), demensionImgs).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("Jimmy_voice", "response:" + response);
                ProgrssUtil.dismass();
                if (response == null) {
                    return;
                }
                String body = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    String text = jsonObject.optString("text");
                    mLl_voice.setVisibility(View.GONE);
                    mLl_input.setVisibility(View.VISIBLE);
                    mEt_question.setText(text);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("Jimmy_voice", "body:" + body);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                ProgrssUtil.dismass();
                Log.d("Jimmy_voice", "t:" + t);
            }
        });
    }

    /**
     * The window token comes from the focused view, so with nothing focused there is no window to
     * hide the keyboard from and the method returns.
     */
    private void hideSoftKeyboard() {
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Detects the keyboard from the layout: the visible frame's bottom is compared with the root
     * height after each global layout. Example: root 2400 px and r.bottom 1400 give a difference
     * of 1000, more than 800 (a third), so the keyboard counts as shown and the input bar is
     * lifted by mMove, but only while the edit box has focus.
     */
    private void initKeyListener() {

        mMove = getResources().getDimensionPixelOffset(R.dimen.x720);

        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        //判断窗口可见区域大小
                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        //获取根视图的高度
                        int screenHeight = getWindow().getDecorView().getRootView().getHeight();

                        //计算被遮挡的高度
                        int heightDifference = screenHeight - r.bottom;

                        if (heightDifference > screenHeight / 3) {
                            Log.d("Jimmy_feedback", "键盘弹出");  // 键盘弹出的时候执行的代码
                            isKeyBordVisible = true;
                            View currentFocus = getCurrentFocus();
                            if (currentFocus != null && currentFocus == mEt_question) {
                                mLl_input.setTranslationY(-mMove);
                            }

                        } else {
                            Log.d("Jimmy_feedback", "键盘收起");
                            // The bar is reset only on a shown-to-hidden change, so the frequent
                            // layout passes while the keyboard is closed do nothing.
                            if (isKeyBordVisible) {
                                mLl_input.setTranslationY(0);
                                isKeyBordVisible = false;
                            }
                        }
                    }
                });
    }


    /**
     * Shows a one-item popup below the more button; its item opens TalkActivity for the same
     * relation id and dismisses the popup.
     */
    private void showPopwindows() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.pop_files, null);
        LinearLayout ll_delete_file = inflate.findViewById(R.id.ll_delete_file);

        ImageView iv_left = inflate.findViewById(R.id.iv_left);
        iv_left.setImageResource(R.mipmap.talk);

        TextView tv_text = inflate.findViewById(R.id.tv_text);
        tv_text.setText(getString(R.string.talk_record));

        ll_delete_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ConsultationActivity.this, TalkActivity.class);
                intent.putExtra("Relation_id", mRelationId);
                startActivity(intent);

                mPopWindow.dismiss();
            }
        });

        mPopWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopWindow.showAsDropDown(mIv_more);
    }

    /**
     * Builds a confirm dialog from a custom layout; confirm dismisses it and closes the screen,
     * cancel only dismisses it.
     */
    private void showDeleteDialog() {
        View deleteContentView = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        TextView tv_cancle = deleteContentView.findViewById(R.id.tv_cancle);
        TextView tv_confirm = deleteContentView.findViewById(R.id.tv_confirm);

        TextView tv_title = deleteContentView.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.exit_option));

        TextView tv_option = deleteContentView.findViewById(R.id.tv_option);
        tv_option.setText(getString(R.string.exit_option2));

        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }
                finish();
            }
        });

        // A new dialog is created on every call, so the isShowing check always passes. The content
        // view is set on the window after show(), because the AlertDialog installs its own layout
        // when shown and would replace one set earlier; the transparent background lets the custom
        // layout's shape show.
        mDeleteDialog = new AlertDialog.Builder(this).create();
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
        Window window = mDeleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(deleteContentView);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Connects to the socket address built from the base URL plus the stored user id. Messages
     * arrive on the socket's thread and are passed to acceptWebsocket on the UI thread; each open
     * starts the heartbeat, and only the first open sends a starting message.
     */
    private void initWebSocket() {
        URI uri = URI.create(HttpManager.dingdangSocketest + SpUtil.getUseId(DingDangApplication.mContext));
        jWebSocketClient = new JWebSocketClient(uri) {
            @Override
            public void onMessage(String message) {
                super.onMessage(message);
                Log.d("Jimmy_websocket", "message:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        acceptWebsocket(message);
                    }
                });

            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                Log.d("Jimmy_websocket", "ex:" + ex);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                Log.d("Jimmy_websocket", "onClose:" + reason);
            }

            @Override
            public void onOpen(ServerHandshake handShakeData) {
                super.onOpen(handShakeData);
                Log.d("Jimmy_websocket", "onOpen:");

                // If the screen was destroyed while connecting, the new connection is closed at
                // once instead of starting a heartbeat.
                if (ConsultationActivity.this.isDestroyed()) {
                    close();
                    return;
                }

                sendHeartSocket();

                if (isFirst) {
                    isFirst = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //首次连接成功后按当前状态发送消息
                            if (mStatus == 22 || mStatus == 23) {
                            } else if (mStatus == 99 || mStatus == 24) {
                                //如果是24，99状态打开网络的处理逻辑
                                if (mStatus == 99) {
                                    mHandler3.postDelayed(mRunnable2, 30000);
                                    firstSend();
                                } else {
                                    MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
                                    msgRequestBeen.message = "";
                                    msgRequestBeen.message_id = RomdomUtils.getUser();
                                    msgRequestBeen.relation_id = mRelationId;
                                    msgRequestBeen.open_kf_id = "YOUR_OPEN_KF_ID";
                                    msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
                                    msgRequestBeen.state = 24;
                                    String toJson = new Gson().toJson(msgRequestBeen);
                                    sendFinishMsg(toJson);
                                }

                            } else {
                                if (mStatus == 10) {
                                    firstSend();
                                }
                            }
                        }
                    });
                }
            }
        };
        // Sets the library's connection-lost check interval, in seconds, to 10 × 60 = 600.
        jWebSocketClient.setConnectionLostTimeout(10 * 60);

        // connectBlocking waits for the handshake, so it runs on its own thread to keep onCreate
        // from blocking.
        new Thread() {
            @Override
            public void run() {
                try {
                    //connectBlocking多出一个等待操作，会先连接再发送，否则未连接发送会报错
                    jWebSocketClient.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Sends an empty message carrying the current mStatus; since it goes through sendMsg as a
     * non-heartbeat, it clears flag, clears the reply text and shows the loading indicator each
     * time, including each 30-second repeat.
     */
    private void firstSend() {
        MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
        msgRequestBeen.message = "";
        msgRequestBeen.message_id = RomdomUtils.getUser();
        msgRequestBeen.relation_id = mRelationId;
        msgRequestBeen.open_kf_id = "YOUR_OPEN_KF_ID";
        msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
        msgRequestBeen.state = mStatus;
        String toJson = new Gson().toJson(msgRequestBeen);
        sendMsg(toJson, false);
    }

    /**
     * Registered in onCreate and unregistered in onDestroy; although several actions are listed,
     * netReceiver acts only on CONNECTIVITY_ACTION.
     */
    private void initReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        intentFilter.addAction("android.net.ethernet.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        registerReceiver(netReceiver, intentFilter);
    }


    /**
     * Applies one socket message on the UI thread; any message, even one that then fails to parse,
     * hides the reply loading indicator first.
     */
    private void acceptWebsocket(String message) {
        hideLoading();

        //处理私信内容
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(message);
            int role = jsonObject.optInt("paternal");
            // Holds the reply text of this chunk; the local's name shadows the String type only
            // inside this method.
            String String = jsonObject.optString("message");
            String message_id = jsonObject.optString("message_id");
            boolean is_end = jsonObject.optBoolean("is_end"); //当前message接收是否结束
            boolean is_state_end = jsonObject.optBoolean("is_state_end"); //当前状态是否结束从而转至下一状态
            String next_state = jsonObject.optString("next_state"); // 下一步对应状态
            String previous_state = jsonObject.optString("previous_state"); // 当前状态对应的上游状态
            int state = jsonObject.optInt("state");// 当前状态

            // A state-100 message that ends its state ends the flow: the repeat stops, the
            // create-report panel replaces the others, and the method returns before the chunk and
            // state-101 handling. The message must carry an "other" object whose updated_at has at
            // least 10 characters, since a value like "YYYY-MM-DD hh:mm:ss" is cut to its first 10
            // characters for the date.
            if (is_state_end && (state == 100)) {
                // 解析其他字段
                mHandler3.removeCallbacks(mRunnable2);
                mLl_input.setVisibility(View.GONE);
                mLl_finish_go_on.setVisibility(View.GONE);
                mLl_report.setVisibility(View.GONE);
                mLl_create_report.setVisibility(View.VISIBLE);

                ll_loading_report.setVisibility(View.GONE);
                mGifFromAssets.stop();

                JSONObject other = jsonObject.optJSONObject("other");
                mOther = jsonObject.optString("other");
                Log.d("Jimmy_area", "mOther:" + mOther);
                date = other.optString("updated_at").substring(0, 10);
                tv_date.setText("报告日期 " + date);
                mReportId = other.optInt("id");
                return;
            }

            // While waiting, chunks without is_end are appended to the shown text, and the chunk
            // with is_end replaces it with its own message and ends the wait. Example: "Hel" then
            // "lo" show "Hello"; a final chunk "Hello!" with is_end shows "Hello!" and re-enables
            // voice and reply.
            if (flag == false) {
                if (is_end) {
                    mTv_gpt_question.setText(String);
                    flag = true;
                    mIv_voice.setEnabled(true);
                    mIv_reply.setEnabled(true);

                    // The state changes only on an is_end chunk, so the next outgoing message
                    // carries the state of the last completed reply.
                    mStatus = state;

                    // States 22 and 23 replace the input with the report choice; 23 also fills the
                    // option text from previous_state and next_state.
                    if (mStatus == 22 || mStatus == 23) {
                        mLl_pre.setVisibility(View.GONE);
                        mLl_input.setVisibility(View.GONE);
                        mTv_question.setText("");
                        mTv_gpt_question.setText("");
                        mLl_finish_go_on.setVisibility(View.VISIBLE);
                        mLl_report.setVisibility(View.VISIBLE);
                        if (mStatus == 23) {
                            String option = getString(R.string.report_option, previous_state, next_state);
                            mTv_report_option.setText(option);
                        }
                    }

                    // State 24 asks for the report at once, with no user action, through
                    // sendFinishMsg.
                    if (mStatus == 24) {
                        mLl_input.setVisibility(View.GONE);
                        mLl_pre.setVisibility(View.GONE);
                        mTv_question.setText("");
                        mTv_gpt_question.setText("");

                        MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
                        msgRequestBeen.message = "";
                        msgRequestBeen.message_id = RomdomUtils.getUser();
                        msgRequestBeen.relation_id = mRelationId;
                        msgRequestBeen.open_kf_id = "YOUR_OPEN_KF_ID";
                        msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
                        msgRequestBeen.state = 24;
                        String toJson = new Gson().toJson(msgRequestBeen);
                        sendFinishMsg(toJson);
                    }


                } else {
                    String s = mTv_gpt_question.getText().toString();
                    String s1 = s + String;
                    mTv_gpt_question.setText(s1);
                }
            }

            // Checked for every message, even while flag is true: input is disabled, the send
            // button turns into a back-home button and back no longer asks for confirmation.
            if (state == 101) {
                mIv_voice.setEnabled(false);
                mIv_reply.setEnabled(false);
                mLl_edit.setVisibility(View.GONE);
                mTv_send.setText(getString(R.string.back_home));
                isToHome = true;
                isCanFinish = true;
            }

            // Runs after every message except the state-100 one, which returns early.
            scrollToEnd();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears flag, shows the report loading animation and sends the message; isCanFinish is set
     * only after send returns without throwing. If sending throws, the old client is closed and a
     * new one is built by initWebSocket; the failed message is not sent again, and because isFirst
     * is already false the new connection sends no starting message.
     */
    private void sendFinishMsg(String msg) {
        Log.d("Jimmy_websocket", "msg:" + msg);
        try {
            flag = false;
            mLl_report.setVisibility(View.GONE);
            ll_loading_report.setVisibility(View.VISIBLE);
            mLl_finish_go_on.setVisibility(View.GONE);
            mGifFromAssets.start();
            mTv_gpt_question.setText("");
            jWebSocketClient.send(msg);
            isCanFinish = true;
        } catch (Exception e) {
            Log.d("Jimmy_websocket", "ex:" + e);
            jWebSocketClient.close();
            initWebSocket();
        }
    }

    /**
     * Heartbeats skip all UI changes; other messages clear flag and the reply text, disable voice
     * and reply, and show the loading indicator before sending. A send failure replaces the client
     * the same way as in sendFinishMsg, without re-sending.
     */
    private void sendMsg(String msg, boolean isHeart) {
        Log.d("Jimmy_websocket", "msg:" + msg);
        Log.d("Jimmy_chat", "msg:" + msg);
        try {
            if (!isHeart) {
                flag = false;
                mIv_voice.setEnabled(false);
                mIv_reply.setEnabled(false);
                mTv_gpt_question.setText("");
                showLoading();
            }
            jWebSocketClient.send(msg);
        } catch (Exception e) {
            Log.d("Jimmy_websocket", "ex:" + e);
            jWebSocketClient.close();
            initWebSocket();
        }
    }

    //定义心跳数据报
    private void sendHeartSocket() {
        mHandler.removeMessages(0); //这里是移除Handler消息队列中what=0的所有消息（需要保证每次只有0这个值携带）
        // Each run sends a heartbeat through sendMsg with isHeart true and then calls
        // sendHeartSocket again, so one chain sends every 10000 ms from the time it is started.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //实现心跳的内容
                HeartBeen heartBeen = new HeartBeen();
                heartBeen.heartbeat = true;
                Gson gson = new Gson();
                String s = gson.toJson(heartBeen);
                sendMsg(s, true);

                sendHeartSocket();//回调heartSocket()方法(心跳循环)
            }
        }, 10000);
    }

    /**
     * Shows the reply loading animation and hides the waiting hint, then shows the hint 3000 ms
     * later; hideLoading does not hide the hint or cancel that delay.
     */
    public void showLoading() {
        mLl_gif_loading.setVisibility(View.VISIBLE);
        mGiftLoading.start();

        mTv_wait_option.setVisibility(View.GONE);
        mHandler2.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTv_wait_option.setVisibility(View.VISIBLE);
            }
        }, 3000);

    }

    public void hideLoading() {
        mLl_gif_loading.setVisibility(View.GONE);
        mGiftLoading.stop();
    }

    /**
     * Scrolls after 500 ms so the text just set has been laid out and the bottom includes it.
     */
    private void scrollToEnd() {
        mNest.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNest.fullScroll(View.FOCUS_DOWN);
            }
        }, 500);
    }

    /**
     * Asks for the report with the stored token. Code 200 opens ReportDetailActivity with the
     * saved date and the "data" string and closes this screen; codes 100008 and 100002 clear the
     * token, open OneLoginActivity and call exitLoginActivity on the activity stack; any other
     * code, or an empty body, only closes the progress dialog.
     */
    private void getReportDetail(int id) {
        ProgrssUtil.show(this);
        String token = SpUtil.getToken(DingDangApplication.mContext);
        Log.d("Jimmy_report", "id:" + id);
        HttpManager httpManager = HttpManager.init(this);
        ApiRequest apiRequest = httpManager.getApiRequest();
        apiRequest.getReportDetail(token, id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                if (response == null) {
                    return;
                }

                String body = response.body();
                Log.d("Jimmy_report", "body:" + body);
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");
                        String data = jsonObject.optString("data");
                        if (code == 200) {
                            Intent intent = new Intent(ConsultationActivity.this, ReportDetailActivity.class);
                            intent.putExtra("date", date);
                            intent.putExtra("info", data);
                            startActivity(intent);
                            finish();
                        } else if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(ConsultationActivity.this, OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }


    /**
     * Stops the heartbeat and 30-second repeat, stops any running GIFs, cancels and destroys the
     * recognizer, unregisters the receiver and closes the socket if it is open; the receiver must
     * be unregistered here because it was registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeMessages(0); //这里是移除Handler消息队列中what=0的所有消息（需要保证每次只有0这个值携带）
        mHandler3.removeCallbacks(mRunnable2);
        if (mGifFromAssets != null && mGifFromAssets.isPlaying()) {
            mGifFromAssets.stop();
        }


        if (mGiftLoading != null && mGiftLoading.isPlaying()) {
            mGiftLoading.stop();
        }

        if (mSoundAnimal != null && mSoundAnimal.isPlaying()) {
            mSoundAnimal.stop();
        }

        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }

        unregisterReceiver(netReceiver);

        if (jWebSocketClient.isOpen()) {
            jWebSocketClient.close();
        }


    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }


    /**
     * Each run only logs, then removes itself and posts itself again 8000 ms later on mHandler.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            Log.d("Jimmy_voice", "run");
            mHandler.removeCallbacks(mRunnable); //将runnable从Handler的消息队列中移除
            mHandler.postDelayed(mRunnable, 8000);//发送定义的runnable

        }
    };

    /**
     * When connectivity comes back and the socket is closed, reconnects on a new thread because
     * reconnectBlocking waits for the handshake. The reconnect calls onOpen, which restarts the
     * heartbeat; isFirst is already false, so no starting message is sent again.
     */
    private BroadcastReceiver netReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isAvailable()) {
                    Log.d("Jimmy_websocket", "jWebSocketClient.isClosed():" + jWebSocketClient.isClosed());
                    Log.d("Jimmy_websocket", "jWebSocketClient.isOpen():" + jWebSocketClient.isOpen());
                    if (jWebSocketClient != null) {
                        if (jWebSocketClient.isClosed()) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        //reconnectBlocking会等待重连完成
                                        jWebSocketClient.reconnectBlocking();
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }.start();
                            Log.d("qefsdasdsada", "网络变化");
                        }
                    }
                }
            }
        }
    };

}
