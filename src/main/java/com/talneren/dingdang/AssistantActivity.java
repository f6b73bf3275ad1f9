/*
 * Runs a chat screen where the user asks questions by typing, by quick-reply taps or by recorded
 * speech, and receives streamed answers over a WebSocket. sendMessage adds a question row and an
 * empty loading answer row that share one message_id, queues the request in mMsgRequestQues and
 * sends it as JSON. acceptMsg later finds the answer row by that id and appends partial text until
 * a reply with is_end fills in the final content. A 10-second heartbeat, a connectivity receiver
 * and resends after reconnects keep the socket usable. Speech is recorded to a file while a button
 * is held, then transcribed and put into the input box.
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
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.AssistantAdapter;
import com.talneren.dingdang.been.AudioParseBeen;
import com.talneren.dingdang.been.ChatBeen;
import com.talneren.dingdang.been.HeartBeen;
import com.talneren.dingdang.been.MsgRequestBeen;
import com.talneren.dingdang.been.ReplyBeen;
import com.talneren.dingdang.been.SaveRecordBeen;
import com.talneren.dingdang.event.MessageEvent;
import com.talneren.dingdang.event.SendEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.JWebSocketClient;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.FileUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ReplyUtils;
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
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.umeng.analytics.MobclickAgent;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AssistantActivity extends BaseActivity {
    private LinearLayout mLl_edit;
    private EditText mEt_question;
    private LinearLayoutManager mLayoutManager;
    private RecyclerView mRecycle_assistant;
    private AssistantAdapter mAssistantAdapter;
    /**
     * Backing list for the adapter; each question (answer_or_question 2) is followed by its answer
     * row (answer_or_question 1) with the same message_id, and the list is handed to the adapter
     * again after every change.
     */
    private List<ChatBeen> mChatBeens = new ArrayList<>();
    private JWebSocketClient jWebSocketClient;
    private Handler mHandler = new Handler();
    /**
     * Conversation state taken from the last final reply and sent with every new request; it
     * starts at 1 until the server reports one.
     */
    private int mStatus = 1;
    /**
     * Dialogue id from the last final reply, echoed in later requests so the server can keep
     * context; empty before the first complete answer.
     */
    private String mDialogId = "";
    private ImageView mIv_back;
    private RelativeLayout mRl_gif_sound;
    private GifImageView mGif_sound;
    private GifDrawable mSoundAnimal;
    private LinearLayout mLl_press_voice;
    /**
     * Absolute path of the last recording accepted by the result listener; tranferAudit reads it,
     * so it has to be set before that call.
     */
    private String mRecord_path;
    RecordManager recordManager = RecordManager.getInstance();
    /**
     * True while the press-to-talk area is held down; the record result listener restarts
     * recording only while this is still set.
     */
    private boolean isStartVoice = false;
    /**
     * Set on finger release to whether the finger was still over the press area; a release outside
     * it makes the record result listener discard the file.
     */
    private boolean isRange = false;
    private RelativeLayout mRl_voice;
    private LinearLayout mLl_bottom_edit;
    /**
     * Remembers that the keyboard was seen open, so the layout listener undoes the shift only once
     * per close and not on every layout pass.
     */
    private boolean isKeyBordVisible = false;
    private boolean isResume = false;
    private ImageView mIv_sound;
    private ImageView mIv_speak_start;
    private ImageView mCancel;
    /**
     * Upward shift in pixels for the bottom input bar while the keyboard is open, read from a
     * dimension resource.
     */
    private int mMove;
    private FrameLayout mFl_root_view;
    private TextView mTv_send;
    private View mView_space;
    /**
     * Child id from the launching intent, 0 when the extra is absent; sent with chat requests and
     * saved quick-reply records.
     */
    private int mChild_id;
    private SpeechRecognizer mIat;
    /**
     * Callback for the speech recognizer set-up; a non-zero code is only logged, so a failed
     * set-up shows up later as recognizer errors.
     */
    private InitListener mInitListener = new InitListener() {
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
        // Views are bound before events and data, because initEvent and initData use the views and
        // the adapter created in iniView; the socket and receiver come after the UI so incoming
        // messages have an adapter to update.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        iniView();
        initEvent();
        initData();
        initKeyListener();
        initWebSocket();
        initReceiver();
        EventBus.getDefault().register(this);
    }
    private void initKeyListener() {
        // Runs on every layout of the window and guesses keyboard visibility from how much of the
        // window is covered.
        mMove = getResources().getDimensionPixelOffset(R.dimen.x800);
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //获取当前界面可视部分
                AssistantActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = AssistantActivity.this.getWindow().getDecorView().getRootView().getHeight();
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                int heightDifference = screenHeight - r.bottom;
                boolean isKeyboardShowing = false;
                // Example: root height 2400 and visible bottom 1400 give a difference of 1000,
                // more than 800, so the keyboard counts as open; a 100-pixel navigation bar alone
                // stays under the limit.
                if (heightDifference > screenHeight / 3) {
                    // 如果高度差超过屏幕高度的三分之一，则可以认定键盘被显示出来了。
                    isKeyboardShowing = true;
                }

                if (isKeyboardShowing) {
                    Log.d("Jimmy_feedback", "键盘弹出");
                    isKeyBordVisible = true;
                    //获取焦点
                    View view = AssistantActivity.this.getCurrentFocus();
                    if (view != null) {
                        //如果焦点是文本输入框, 则键盘弹出的时候
                        if (view == mEt_question) {
                            // The bar is only lifted when the focus is in the question box, so
                            // other focused views never move it.
                            mLl_bottom_edit.setTranslationY(-mMove);
                            mView_space.setVisibility(View.VISIBLE);
                            scrollToEnd();
                        }
                    }
                } else {
                    Log.d("Jimmy_feedback", "键盘收起");
                    if (isKeyBordVisible) {
                        //键盘收起的时候， 把底部偏移量置为0 即可
                        mLl_bottom_edit.setTranslationY(0);
                        mView_space.setVisibility(View.GONE);
                        // 将标志位初始化
                        isKeyBordVisible = false;
                        // 重新滑动到最后
                        scrollToEnd();
                    }
                }
            }
        });
    }
    private void initData() {
        Intent intent = getIntent();
        // Quick-reply entries come from the "reply" extra and are parsed by ReplyUtils before they
        // go to the adapter.
        mChild_id = intent.getIntExtra("child_id", 0);
        String reply = intent.getStringExtra("reply");
        List<ReplyBeen> replyBeens = ReplyUtils.getReplyList(reply);
        mAssistantAdapter.setQuesions(replyBeens);
        try {
            // The sound animation is loaded from assets and stopped at once, so it plays only
            // while the press-to-talk area is held; if loading fails mSoundAnimal stays null.
            mSoundAnimal = new GifDrawable(getAssets(), "sound.gif");
            mSoundAnimal.stop();
            mGif_sound.setBackground(mSoundAnimal);

        } catch (IOException e) {
            e.printStackTrace();
        }
        initIta();

    }

    private void initIta() {
        // Created once per activity and reused for every transcription in tranferAudit.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        Log.d("Jimmy_voice", "mIat:" + mIat);
    }


    private void initEvent() {
        mIv_speak_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated taps rejected by AntiShakeUtils do nothing, so a double tap cannot open
                // two talking screens.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The talking screen opens only when all three permissions are granted; a partial
                // grant leaves the user on this screen.
                XXPermissions.with(AssistantActivity.this)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Log.d("Jimmy_voice", "allGranted:" + allGranted);
                                if (allGranted) {
                                    hideSoftKeyboard();
                                    mView_space.setVisibility(View.GONE);
                                    Intent intent = new Intent(AssistantActivity.this, NewTalkingActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        });
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEt_question.requestFocus();
                InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(mEt_question, InputMethodManager.SHOW_IMPLICIT);
            }
        });
        // Returning false lets the list still scroll; the touch only closes the keyboard on the
        // way through.
        mRecycle_assistant.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                hideSoftKeyboard();
                return false;
            }
        });
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRl_voice.setVisibility(View.GONE);
                changeStatusColor(R.color.white);
            }
        });
        mIv_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                // The voice panel is set up and shown only after every permission is granted,
                // because initAudio sets up the recorder that the press area uses.
                XXPermissions.with(AssistantActivity.this)
                        .permission(Manifest.permission.RECORD_AUDIO)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Log.d("Jimmy_voice", "allGranted:" + allGranted);
                                if (allGranted) {
                                    initAudio();
                                    mRl_voice.setVisibility(View.VISIBLE);
                                    changeStatusColor(R.color.sound_color);
                                    MobclickAgent.onEvent(AssistantActivity.this, "talk", "点击语音");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("phone", UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).mobile);
                                    bundle.putString("operate", "点击语音");
                                    getMFirebaseAnalytics().logEvent("talk", bundle);
                                }
                            }
                        });

            }
        });
        mLl_press_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                Log.d("Jimmy_action", "event.getAction():" + event.getAction());
                switch (event.getAction()) {
                    // Press starts the recording and animation; release or cancel stops them, and
                    // the stopped recording reaches the listener set in initAudio.
                    case MotionEvent.ACTION_DOWN:
                        Log.d("Jimmy_voice", "start");
                        mLl_press_voice.setBackground(getResources().getDrawable(R.drawable.long_press_bg));
                        mRl_gif_sound.setVisibility(View.VISIBLE);
                        isStartVoice = true;
                        mSoundAnimal.start();
                        recordManager.start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mLl_press_voice.setBackground(getResources().getDrawable(R.drawable.next_bg));
                        Log.d("Jimmy_voice", "stop");
                        // isRange has to be set before recordManager.stop(), because stopping
                        // leads to the result listener, which reads it to decide whether to keep
                        // the file.
                        isRange = inRangeOfView2(mLl_press_voice, event);
                        mRl_gif_sound.setVisibility(View.GONE);
                        isStartVoice = false;
                        mSoundAnimal.stop();
                        recordManager.stop();
                        break;
                }
                return true;
            }
        });
        mTv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                sendInfo();
            }
        });
        mFl_root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });
        mAssistantAdapter.setOnHeaderClickListener(new AssistantAdapter.OnHeaderClickListener() {
            @Override
            public void onItemClick(View view, int posotion, ReplyBeen replyBeen) {
                // Quick replies already carry their answer, so both rows are added locally with
                // loading off and nothing goes over the socket; saveRecord stores the pair on the
                // server.
                saveRecord(replyBeen);
                // A new random id links this question row to its answer row, as in sendMessage.
                String message_id = RomdomUtils.getUser();
                ChatBeen chatBeen = new ChatBeen();
                chatBeen.answer_or_question = 2;
                chatBeen.message_id = message_id;
                chatBeen.chat_type = 3;
                chatBeen.content = replyBeen.name;
                chatBeen.created_at = Dateutils.getNowDate();
                mChatBeens.add(chatBeen);
                ChatBeen chatBeen1 = new ChatBeen();
                chatBeen1.answer_or_question = 1;
                chatBeen1.message_id = message_id;
                chatBeen1.chat_type = 3;
                chatBeen1.content = replyBeen.value;
                chatBeen1.isLoading = false;
                chatBeen1.created_at = Dateutils.getNowDate();
                mChatBeens.add(chatBeen1);
                mAssistantAdapter.setData(mChatBeens);
                scrollToEnd();
            }
        });
        mFl_root_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
            }
        });

    }

    private Handler mHandler5=new Handler();
    /**
     * Resends the newest pending request; it is removed before another retry is scheduled and when
     * the activity is destroyed.
     */
    private Runnable mRunnable4=new Runnable() {
        @Override
        public void run() {
            final Gson gson = new Gson();
            repeatSend(gson);
        }
    };
    private void repeatSend(Gson gson) {
        // Only the last request is sent again, and sendMsg adds it to the queue once more, so the
        // queue can hold copies with the same message_id; the final reply for that id removes all
        // of them.
        if (mMsgRequestQues.size() > 0) {
            String s = gson.toJson(mMsgRequestQues.get(mMsgRequestQues.size() - 1));
            sendMsg(s, false);
        }
    }

    private void iniView() {
        mView_space = findViewById(R.id.view_space);
        mView_space.setVisibility(View.GONE);
        mLl_bottom_edit = findViewById(R.id.ll_bottom_edit);
        mIv_speak_start = findViewById(R.id.iv_speak_start);
        mLl_edit = findViewById(R.id.ll_edit);
        mRl_voice = findViewById(R.id.rl_voice);
        mRl_voice.setVisibility(View.GONE);
        mIv_sound = findViewById(R.id.iv_sound);
        mGif_sound = findViewById(R.id.gif_sound);
        mCancel = findViewById(R.id.cancel);
        mRl_gif_sound = findViewById(R.id.rl_gif_sound);
        mLl_press_voice = findViewById(R.id.ll_press_voice);
        mTv_send = findViewById(R.id.tv_send);
        mEt_question = findViewById(R.id.et_question);
        mFl_root_view = findViewById(R.id.fl_root_view);
        mIv_back = findViewById(R.id.iv_back);
        mRecycle_assistant = findViewById(R.id.recycle_assistant);

        // The same layout manager is used by scrollToEnd, so it has to be kept in a field.
        mLayoutManager = new LinearLayoutManager(this);
        mRecycle_assistant.setLayoutManager(mLayoutManager);
        mAssistantAdapter = new AssistantAdapter(this);
        mRecycle_assistant.setAdapter(mAssistantAdapter);
    }

    private void initWebSocket() {
        // The socket address is the base endpoint with the stored user id appended, so each user
        // gets their own connection.
        URI uri = URI.create(HttpManager.NewAssistantSocket + SpUtil.getUseId(DingDangApplication.mContext));
        jWebSocketClient = new JWebSocketClient(uri) {
            @Override
            public void onMessage(final String message) {
                super.onMessage(message);
                Log.d("Jimmy_websocket", "message:" + message);
                // Messages arriving while the activity is finishing are dropped; the rest are
                // moved to the main thread because acceptMsg changes views and the adapter list.
                if(isFinishing()){
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        acceptMsg(message);
                    }
                });
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
                Log.d("Jimmy_websocket", "ex:" + ex);
                // Any error or close clears this flag, so the next onOpen treats the connection as
                // re-established and resends the last pending request.
                isWebscoketDis=false;
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);
                Log.d("Jimmy_websocket", "onClose:" + reason);
                isWebscoketDis=false;
            }

            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                super.onOpen(serverHandshake);
                Log.d("Jimmy_websocket", "onOpen:");
                if(isFinishing()){
                    return;
                }
                final Gson gson = new Gson();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The resend happens only when the flag is false, that is on the first
                        // open or after an error or close; it is then set true so later opens
                        // without a drop do not resend.
                        if (!isWebscoketDis){
                            repeatSend(gson);
                        }
                        isWebscoketDis=true;
                    }
                });
                // The heartbeat loop starts once the socket is open and keeps posting itself.
                sendHeartSocket();
            }

        };

        // The connection-lost check runs with 600 seconds between pings.
        jWebSocketClient.setConnectionLostTimeout(600);
        // connectBlocking waits until the handshake ends, so it runs on its own thread to keep the
        // main thread free.
        new Thread() {
            @Override
            public void run() {
                try {
                    jWebSocketClient.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Requests sent but not yet answered with is_end; repeatSend takes its last entry after a
     * reconnect or a retry code.
     */
    private List<MsgRequestBeen> mMsgRequestQues = new ArrayList<>();
    private void acceptMsg(String message) {
        // A bare "true" message carries no chat data and is ignored before JSON parsing.
        if ("true".equals(message.trim())) {
            return;
        }
        Log.d("Jimmy_websocket", "heatmessage:$message");
        try {
            JSONObject jsonObject = new JSONObject(message);
            String error_message = jsonObject.optString("error_message");
            boolean is_end = jsonObject.optBoolean("is_end");
            String messageContent = jsonObject.optString("message");
            String message_id = jsonObject.optString("message_id");
            String relation_id = jsonObject.optString("relation_id");
            int remain_time = jsonObject.optInt("remain");
            int code = jsonObject.optInt("code");
            // For code 1100012 the newest pending request is sent again after 2 seconds and the
            // message is not shown in the chat.
            if (code == 1100012) {
                mHandler5.removeCallbacks(mRunnable4);
                mHandler5.postDelayed(mRunnable4, 2000);
                return;
            }


            // An error text ends the matching answer rows: loading stops, the row is marked ended
            // and its text is replaced by the error; the pending request stays queued.
            if (!TextUtils.isEmpty(error_message)) {
                EventBus.getDefault().post(new MessageEvent(error_message));
                if (mChatBeens.size() > 0) {
                    for (int i = 0; i < mChatBeens.size(); i++) {
                        ChatBeen chatBeen = mChatBeens.get(i);
                        if (chatBeen.message_id.equals(message_id) && chatBeen.answer_or_question == 1) {
                            chatBeen.isLoading = false;
                            chatBeen.isEnd = true;
                            chatBeen.remain_time = remain_time;
                            chatBeen.content = error_message;
                        }
                    }
                }
                mAssistantAdapter.setData(mChatBeens);
                // Code 600003 also opens the membership screen after the error text is shown.
                if (code == 600003) {   // 提示跳转至充值页
                    startActivity(new Intent(this, MemberShipActivity.class));
                }
                return;
            }


            boolean isExit = false;
            for (ChatBeen chatBeen : mChatBeens) {
                if (chatBeen.message_id.equals(message_id) && chatBeen.answer_or_question == 1) {
                    chatBeen.isLoading = false;
                    // A final reply removes every queued request with this id, stores dialogue_id
                    // and state for the next request and replaces the streamed text with the full
                    // message.
                    if (is_end) {
                        if (mMsgRequestQues.size() > 0) {
                            for (int i = 0; i < mMsgRequestQues.size(); i++) {
                                if (message_id.equals(mMsgRequestQues.get(i).message_id)) {
                                    mMsgRequestQues.remove(i);
                                    // The index is stepped back after a removal so the entry that
                                    // moved into slot i is checked too.
                                    i--;
                                }
                            }
                        }
                        mDialogId = jsonObject.optString("dialogue_id");
                        chatBeen.content = messageContent;
                        chatBeen.isEnd = true;
                        chatBeen.remain_time = remain_time;
                        int state = jsonObject.optInt("state");
                        chatBeen.relation_id = relation_id;
                        chatBeen.state = state;
                        mStatus = state;
                        EventBus.getDefault().post(new MessageEvent(messageContent));
                    } else {
                        // Partial pieces are added only while the row is still open, so a late
                        // piece after the final reply cannot change finished text. Example: pieces
                        // "Hel" and "lo" make "Hello"; a final message then sets the content
                        // outright.
                        if (!chatBeen.isEnd) {
                            chatBeen.content = chatBeen.content + messageContent;
                        }
                    }
                    isExit = true;
                }
            }
            // A reply whose id matches no answer row gets a new answer row; it is not marked
            // loading or ended, so later pieces with the same id keep being added to it.
            if (!isExit) {
                ChatBeen chatBeen = new ChatBeen();
                chatBeen.answer_or_question = 1;
                chatBeen.message_id = message_id;
                chatBeen.chat_type = 3;
                chatBeen.content = messageContent;
                chatBeen.relation_id = relation_id;
                mChatBeens.add(chatBeen);
            }
            mAssistantAdapter.setData(mChatBeens);
            // Every message, partial or final, updates the list and scrolls to the bottom, so
            // streamed text stays in view.
            scrollToEnd();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private boolean isWebscoketDis=false;
    private void sendHeartSocket() {
        // Posted runnables carry what 0, so this drops the previous heartbeat before scheduling
        // the next one and keeps only one loop running.
        mHandler.removeMessages(0);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HeartBeen heartBeen = new HeartBeen();
                heartBeen.heartbeat = true;
                final Gson gson = new Gson();
                // Heartbeats go through sendMsg with isHeart true, so they are sent but never
                // added to the request queue.
                sendMsg(gson.toJson(heartBeen), true);
                sendHeartSocket();
            }
        }, 10 * 1000);

    }

    private void sendMsg(String msg, boolean isHeart) {
        Log.d("Jimmy_websocket", "msg:" + msg);
        Log.d("Jimmy_chat", "msg:" + msg);
        try {
            // Chat requests are queued before sending, so a request whose send fails is still
            // there for repeatSend after the socket comes back.
            if (!isHeart) {
                Gson gson = new Gson();
                MsgRequestBeen msgRequestBeen = gson.fromJson(msg, MsgRequestBeen.class);
                mMsgRequestQues.add(msgRequestBeen);
            }
            jWebSocketClient.send(msg);
        } catch (Exception e) {
            Log.d("Jimmy_websocket", "ex:" + e);
            // A failed send, such as on a socket that is not open, builds and connects a new
            // client; the heartbeat that hit the failure still reschedules itself.
            try {
                jWebSocketClient.close();
            } catch (Exception ex) {
                Log.d("Jimmy_websocket", "ex:" + ex);
            }
            initWebSocket();
        }
    }


    private BroadcastReceiver netReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the connectivity action is handled here; the other registered actions pass
            // through without effect.
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
                if (activeNetwork != null) { // connected to the internet
                    if (activeNetwork.isAvailable()) {
                        Log.d("Jimmy_websocket", "jWebSocketClient.isClosed():" + jWebSocketClient.isClosed());
                        Log.d("Jimmy_websocket", "jWebSocketClient.isOpen():" + jWebSocketClient.isOpen());
                        // A reconnect is tried only when a network is available and the client is
                        // closed; reconnectBlocking blocks, so it runs on a new thread.
                        if (jWebSocketClient != null && jWebSocketClient.isClosed()) {
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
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

    /**
     * The receiver stays registered until onDestroy, so it must be unregistered there to avoid a
     * leaked receiver.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        registerReceiver(netReceiver, filter);
    }

    private void sendInfo() {
        String msg = mEt_question.getText().toString();
        // Empty input is ignored, so a tap on send with an empty box sends nothing and leaves the
        // keyboard open.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        hideSoftKeyboard();
        // The box is cleared before sending, so the text exists only in the new chat row and the
        // request.
        mEt_question.setText("");
        sendMessage(msg);

    }

    /**
     * Recordings are written to the app record folder as 16 kHz, 16-bit PCM; the listener set here
     * handles every finished recording until it is replaced.
     */
    private void initAudio() {
        String dir = FileUtils.getAppRecordDir(this).toString();
        Log.d("qegfadgfafdfadasda", "dir:" + dir);
        recordManager.changeRecordDir(dir);
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setSampleRate(16000));
        recordManager.changeRecordConfig(recordManager.getRecordConfig().setEncodingConfig(AudioFormat.ENCODING_PCM_16BIT));
        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // Releases outside the press area end here, so that recording is never
                // transcribed.
                if (!isRange) {
                    return;
                }
                mRecord_path = result.getAbsolutePath();
                Log.d("Jimmy_voice", "result:" + result.getAbsolutePath());

                try {
                    long fileSize = FileUtils.getFileSize(new File(mRecord_path));
                    // An empty file, or one whose size cannot be read, is not transcribed.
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
                // isStartVoice is cleared on release before stopping, so after a normal release
                // this restart does not happen.
                if (isStartVoice) {
                    recordManager.start();
                }
            }
        });
    }

    /**
     * Collects recognized words across partial results of one transcription; it is emptied once
     * the last result is handled.
     */
    String parseContent = "";

    /**
     * Shows a progress dialog and has the recognizer transcribe the recorded file named by
     * asr_source_path instead of the microphone; onResult or onError dismisses the dialog.
     */
    private void tranferAudit() {
        ProgrssUtil.show(AssistantActivity.this);
        // Passing null to PARAMS clears earlier parameters before this run sets its own.
        mIat.setParameter(SpeechConstant.PARAMS, null);
        mIat.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_CLOUD);
        mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
        mIat.setParameter(SpeechConstant.VAD_BOS, "60000");
        mIat.setParameter(SpeechConstant.VAD_EOS, 6000 * 10 + "");
        mIat.setParameter(SpeechConstant.AUDIO_SOURCE, "-2");
        mIat.setParameter("asr_source_path", mRecord_path);
        mIat.setParameter("asr_ptt", "1");
        mIat.startListening(new RecognizerListener() {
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
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                String resultString = recognizerResult.getResultString();
                Log.d("Jimmy_voice", "resultString:" + resultString);

                try {
                    Gson gson = new Gson();
                    AudioParseBeen audioParseBeen = gson.fromJson(resultString, AudioParseBeen.class);
                    List<AudioParseBeen.WsBean> ws = audioParseBeen.ws;
                    // Only the first candidate word of each segment is kept, trimmed, and the
                    // pieces are joined without spaces. Example: segments "how" and "are" add
                    // "howare"; a result that fails to parse is skipped.
                    for (AudioParseBeen.WsBean wsBean : ws) {
                        List<AudioParseBeen.WsBean.CWBean> cw = wsBean.cw;
                        String content = cw.get(0).w;
                        parseContent += content.trim();
                    }
                } catch (Exception e) {
                }
                // On the last result the voice panel closes, the transcript goes after any text
                // already in the box, and the cursor moves to the end so the user can edit before
                // sending.
                if (isLast) {
                    mRl_voice.setVisibility(View.GONE);
                    changeStatusColor(R.color.white);
                    String question = mEt_question.getText().toString();
                    parseContent = question + parseContent;
                    mEt_question.setText(parseContent);
                    if (!TextUtils.isEmpty(parseContent)) {
                        mEt_question.setSelection(parseContent.length());
                    }
                    parseContent = "";
                    ProgrssUtil.dismass();
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                Log.d("Jimmy_voice", "speechError:" + speechError);
                // An error only closes the progress dialog; the voice panel stays open and
                // parseContent keeps any text already collected.
                ProgrssUtil.dismass();
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {

            }
        });
    }

    /**
     * Compares raw screen coordinates of the touch with the view's bounds on screen. Example: a
     * view at (100, 2000) sized 800 by 150 accepts a release at (500, 2100) but rejects one at y
     * 1900.
     */
    private boolean inRangeOfView2(View view, MotionEvent ev) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        Log.d("adxzcxzczc", "x:" + x);
        Log.d("adxzcxzczc", "y:" + y);
        Log.d("adxzcxzczc", "ev.getX():" + ev.getRawX());
        Log.d("adxzcxzczc", "ev.getY():" + ev.getRawY());

        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        // With no focused view there is no window token to close the keyboard from, so the call is
        // skipped.
        if (getCurrentFocus() == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(AssistantActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendMessage(String msg) {
        // The same random id goes on the question row, the loading answer row and the request, so
        // acceptMsg can match replies to the right row.
        String message_id = RomdomUtils.getUser();
        ChatBeen chatBeen = new ChatBeen();
        chatBeen.answer_or_question = 2;
        chatBeen.message_id = message_id;
        chatBeen.chat_type = 3;
        chatBeen.content = msg;
        chatBeen.created_at = Dateutils.getNowDate();
        mChatBeens.add(chatBeen);
        ChatBeen chatBeen1 = new ChatBeen();
        chatBeen1.answer_or_question = 1;
        chatBeen1.message_id = message_id;
        chatBeen1.chat_type = 3;
        chatBeen1.content = "";
        // The empty answer row shows loading until the first reply for this id arrives.
        chatBeen1.isLoading = true;
        chatBeen1.created_at = Dateutils.getNowDate();
        chatBeen1.children_id = mChild_id;
        mChatBeens.add(chatBeen1);
        mAssistantAdapter.setData(mChatBeens);
        scrollToEnd();
        MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
        msgRequestBeen.message = msg;
        msgRequestBeen.message_id = message_id;
        // mDialogId and mStatus come from the last final reply, so every request continues the
        // dialogue the server last reported.
        msgRequestBeen.dialogue_id = mDialogId;
        msgRequestBeen.open_kf_id = "YOUR_OPEN_KF_ID";
        msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
        msgRequestBeen.state = mStatus;
        msgRequestBeen.children_id = mChild_id;
        Gson gson = new Gson();
        // Sent with isHeart false, so the request joins the pending queue used by repeatSend.
        sendMsg(gson.toJson(msgRequestBeen), false);
    }

    /**
     * Questions sent from elsewhere through EventBus are handled on the main thread like typed
     * ones, since sendMessage changes the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SendEvent event) {
        String content = event.content;
        Log.d("Jimmy_content", "content:" + content);
        sendMessage(content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Heartbeat and retry runnables are cancelled first so none of them sends on the socket
        // after it is closed below.
        mHandler.removeMessages(0);
        mHandler5.removeCallbacks(mRunnable4);
        EventBus.getDefault().unregister(this);
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
        unregisterReceiver(netReceiver);
        if (mSoundAnimal != null && mSoundAnimal.isPlaying()) {
            mSoundAnimal.stop();
        }
        try {
            // Closing can throw, for example when the client never connected; the error is only
            // logged so destruction goes on.
            jWebSocketClient.close();
        } catch (Exception e) {
            Log.d("Jimmy_websocket", "e:" + e);
        }
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    private void scrollToEnd() {
        // Scrolls to the last row with a very large negative offset, so the list lands at its end
        // even when the last answer is taller than the screen; with an empty list the position is
        // -1.
        mLayoutManager.scrollToPositionWithOffset(mAssistantAdapter.getItemCount() - 1, -1000000000);
    }
    private void changeStatusColor(int color) {

    }

    /**
     * Stores a tapped quick-reply pair on the server with state 2 and a new random message id,
     * apart from the socket chat; a failure only shows a network error toast.
     */
    private void saveRecord(ReplyBeen replyBeen) {
        Log.d("Jimmy_saveRecord", "mChild_id:" + mChild_id);
        SaveRecordBeen saveRecordBeen = new SaveRecordBeen();
        saveRecordBeen.state = 2;
        saveRecordBeen.children_id = mChild_id;
        saveRecordBeen.question = replyBeen.name;
        saveRecordBeen.answer = replyBeen.value;
        saveRecordBeen.open_kf_id = "YOUR_OPEN_KF_ID";
        saveRecordBeen.message_id = RomdomUtils.getUser();
        saveRecordBeen.relation_id = "";

        Gson gson = new Gson();
        String requestBody = gson.toJson(saveRecordBeen);
        Log.d("Jimmy_saveRecord", "requestBody:" + requestBody);
        // The request is queued asynchronously with the stored token; the response body is only
        // logged.
        HttpManager.init(DingDangApplication.mContext).getApiRequest().AsSaveRecord(SpUtil.getToken(DingDangApplication.mContext), requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.d("Jimmy_saveRecord", "body:" + response.body());
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }
}
