package com.talneren.dingdang;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.TalkAdapter;
import com.talneren.dingdang.been.ChatBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.HeartBeen;
import com.talneren.dingdang.been.MsgRequestBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.JWebSocketClient;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 咨询：经 chat/init 进入（"position" 小孩, "Relation_id", "KF_ID" 服务器的 open_kf_id, "info" 当前状态），
 * 通过咨询 websocket 一问一答；状态 22/23 可选继续或结束并生成报告，24 生成报告，100 报告完成，101 结束
 */
public class NewConsultationActivity extends BaseActivity {

    protected TextView mTv_title;
    private TextView mTv_send;
    private EditText mEt_chat;
    private LinearLayout mLl_input;
    private LinearLayout mLl_decide;
    private TextView mTv_option;
    private LinearLayout mLl_report;
    private TextView mTv_report_date;
    private TextView mTv_loading_report;
    private RecyclerView mRecycle_chat;
    private TalkAdapter mTalkAdapter;
    private List<ChatBeen> mChatBeens = new ArrayList<>();

    private JWebSocketClient jWebSocketClient;
    protected String mRelationId = "";
    protected String mKfId;
    protected String mDialogId;
    protected int mChildId;
    protected int mStatus = 10;
    protected boolean isCanFinish = false;
    private boolean isFirst = true;
    /** 未能发出的消息，重连后再发 */
    private String mPending;
    /** 最近一次发出的消息，服务器忙（1100012）时稍后重发 */
    private String mLastSent;
    private int mReportId;
    private String mDate;
    private Handler mHandler = new Handler();
    private Runnable mHeart = new Runnable() {
        @Override
        public void run() {
            HeartBeen heartBeen = new HeartBeen();
            heartBeen.heartbeat = true;
            try {
                jWebSocketClient.send(new Gson().toJson(heartBeen));
            } catch (Exception e) {
                Log.d("Jimmy_websocket", "heart ex:" + e);
            }
            mHandler.postDelayed(this, 10000);
        }
    };

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_consultation);
        setMPageName("咨询界面");
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        mTv_title = findViewById(R.id.tv_chat_title);
        mTv_send = findViewById(R.id.tv_chat_send);
        mEt_chat = findViewById(R.id.et_chat);
        mLl_input = findViewById(R.id.ll_chat_input);
        mLl_decide = findViewById(R.id.ll_chat_decide);
        mTv_option = findViewById(R.id.tv_chat_option);
        mLl_report = findViewById(R.id.ll_chat_report);
        mTv_report_date = findViewById(R.id.tv_chat_report_date);
        mTv_loading_report = findViewById(R.id.tv_chat_loading_report);
        mRecycle_chat = findViewById(R.id.recycle_chat);
        mRecycle_chat.setLayoutManager(new LinearLayoutManager(this));
        mTalkAdapter = new TalkAdapter(this);
        mRecycle_chat.setAdapter(mTalkAdapter);
    }

    private void initEvent() {
        findViewById(R.id.tv_chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.tv_chat_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                openRecord();
            }
        });
        mTv_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                String question = mEt_chat.getText().toString().trim();
                if (TextUtils.isEmpty(question)) return;
                mEt_chat.setText("");
                ChatBeen chatBeen = new ChatBeen();
                chatBeen.message_type = 1;
                chatBeen.content = question;
                mChatBeens.add(chatBeen);
                send(question, mStatus, true);
            }
        });
        findViewById(R.id.tv_chat_go_on).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLl_decide.setVisibility(View.GONE);
                mLl_input.setVisibility(View.VISIBLE);
                send("", mStatus, true);
            }
        });
        findViewById(R.id.tv_chat_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                sendFinish();
            }
        });
        mLl_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                getReportDetail();
            }
        });
    }

    protected void initData() {
        Intent intent = getIntent();
        mRelationId = intent.getStringExtra("Relation_id");
        mKfId = intent.getStringExtra("KF_ID");
        int position = intent.getIntExtra("position", 0);
        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        if (position >= 0 && position < fileBeens.size()) {
            mChildId = fileBeens.get(position).id;
            mTv_title.setText(fileBeens.get(position).name);
        }
        String info = intent.getStringExtra("info");
        if (!TextUtils.isEmpty(info)) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                mStatus = jsonObject.optInt("state", 10);
                addAnswer(jsonObject.optString("message"));
                if (mStatus == 22 || mStatus == 23) {
                    showDecide(jsonObject.optString("previous_state"), jsonObject.optString("next_state"));
                } else if (mStatus == 24 || mStatus == 99) {
                    showLoadingReport();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        initWebSocket();
    }

    protected String socketUrl() {
        return HttpManager.dingdangSocketest;
    }

    /** 首次连上：按当前状态取下一个问题或继续生成报告 */
    protected void onFirstOpen() {
        if (mStatus == 24 || mStatus == 99) {
            send("", mStatus, false);
        } else if (mStatus == 10) {
            send("", mStatus, true);
        }
    }

    protected void openRecord() {
        Intent intent = new Intent(this, TalkActivity.class);
        intent.putExtra("Relation_id", mRelationId);
        intent.putExtra("KF_ID", mKfId);
        intent.putExtra("child_id", mChildId);
        startActivity(intent);
    }

    protected void initWebSocket() {
        URI uri = URI.create(socketUrl() + SpUtil.getUseId(DingDangApplication.mContext));
        final JWebSocketClient client = new JWebSocketClient(uri) {
            @Override
            public void onMessage(final String message) {
                super.onMessage(message);
                Log.d("Jimmy_websocket", "message:" + message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        acceptMessage(message);
                    }
                });
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.removeCallbacks(mHeart);
                        mHandler.postDelayed(mHeart, 10000);
                        if (mPending != null) {
                            String pending = mPending;
                            mPending = null;
                            sendRaw(pending);
                        } else if (isFirst) {
                            onFirstOpen();
                        }
                        isFirst = false;
                    }
                });
            }
        };
        client.setConnectionLostTimeout(10 * 60);
        jWebSocketClient = client;
        new Thread() {
            @Override
            public void run() {
                try {
                    client.connectBlocking();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    private void dropLoading() {
        if (mChatBeens.size() > 0 && mChatBeens.get(mChatBeens.size() - 1).isLoading) {
            mChatBeens.remove(mChatBeens.size() - 1);
            mTalkAdapter.setChatBeenList(mChatBeens);
        }
    }

    /** loading：加一行等待回答，收到同一 message_id 的第一段时换成回答 */
    protected void send(String message, int state, boolean loading) {
        String message_id = RomdomUtils.getUser();
        if (loading) {
            ChatBeen answer = new ChatBeen();
            answer.message_id = message_id;
            answer.content = getString(R.string.chat_waiting);
            answer.isLoading = true;
            mChatBeens.add(answer);
            mTalkAdapter.setChatBeenList(mChatBeens);
            scrollToEnd();
        }
        MsgRequestBeen msgRequestBeen = new MsgRequestBeen();
        msgRequestBeen.message = message;
        msgRequestBeen.message_id = message_id;
        msgRequestBeen.dialogue_id = mDialogId;
        msgRequestBeen.relation_id = mRelationId;
        msgRequestBeen.open_kf_id = mKfId;
        msgRequestBeen.user = SpUtil.getUseId(DingDangApplication.mContext);
        msgRequestBeen.state = state;
        msgRequestBeen.children_id = mChildId;
        mLastSent = new Gson().toJson(msgRequestBeen);
        sendRaw(mLastSent);
    }

    private void sendRaw(String msg) {
        Log.d("Jimmy_websocket", "msg:" + msg);
        if (jWebSocketClient == null) {
            // 会话尚未建立，连上后再发
            mPending = msg;
            return;
        }
        try {
            jWebSocketClient.send(msg);
        } catch (Exception e) {
            Log.d("Jimmy_websocket", "ex:" + e);
            mPending = msg;
            jWebSocketClient.close();
            initWebSocket();
        }
    }

    private void sendFinish() {
        mLl_decide.setVisibility(View.GONE);
        showLoadingReport();
        send("", 24, false);
    }

    private void acceptMessage(String message) {
        if ("true".equals(message.trim())) return;
        try {
            JSONObject jsonObject = new JSONObject(message);
            String content = jsonObject.optString("message");
            String error_message = jsonObject.optString("error_message");
            boolean is_end = jsonObject.optBoolean("is_end");
            int state = jsonObject.optInt("state");
            if (jsonObject.has("heartbeat")) return;
            if (jsonObject.optInt("code") == 1100012) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendRaw(mLastSent);
                    }
                }, 2000);
                return;
            }

            if (jsonObject.optBoolean("is_state_end") && state == 100) {
                showReport(jsonObject.optJSONObject("other"));
                return;
            }

            ChatBeen answer = openAnswer(jsonObject.optString("message_id"));
            if (!TextUtils.isEmpty(error_message)) {
                answer.content = error_message;
                answer.isLoading = false;
                answer.isEnd = true;
            } else if (is_end) {
                if (!TextUtils.isEmpty(content)) answer.content = content;
                else if (answer.isLoading || TextUtils.isEmpty(answer.content)) mChatBeens.remove(answer);
                answer.isLoading = false;
                answer.isEnd = true;
                if (!TextUtils.isEmpty(jsonObject.optString("dialogue_id"))) mDialogId = jsonObject.optString("dialogue_id");
                if (!TextUtils.isEmpty(jsonObject.optString("relation_id"))) mRelationId = jsonObject.optString("relation_id");
                mStatus = state;
                if (state == 22 || state == 23) {
                    showDecide(jsonObject.optString("previous_state"), jsonObject.optString("next_state"));
                } else if (state == 24) {
                    sendFinish();
                }
            } else {
                answer.content = answer.isLoading ? content : answer.content + content;
                answer.isLoading = false;
            }
            if (state == 101) {
                mLl_input.setVisibility(View.GONE);
                isCanFinish = true;
            }
            mTalkAdapter.setChatBeenList(mChatBeens);
            scrollToEnd();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 这条消息所属的、尚未结束的回答；没有则新建一条 */
    private ChatBeen openAnswer(String message_id) {
        for (ChatBeen chatBeen : mChatBeens) {
            if (chatBeen.message_type != 1 && !chatBeen.isEnd && message_id.equals(chatBeen.message_id)) return chatBeen;
        }
        ChatBeen answer = new ChatBeen();
        answer.message_id = message_id;
        answer.content = "";
        mChatBeens.add(answer);
        return answer;
    }

    protected void addAnswer(String content) {
        if (TextUtils.isEmpty(content)) return;
        ChatBeen answer = new ChatBeen();
        answer.content = content;
        answer.isEnd = true;
        mChatBeens.add(answer);
        mTalkAdapter.setChatBeenList(mChatBeens);
    }

    private void showDecide(String previous_state, String next_state) {
        mLl_input.setVisibility(View.GONE);
        mLl_decide.setVisibility(View.VISIBLE);
        mTv_option.setText(mStatus == 23 ? getString(R.string.report_option, previous_state, next_state) : getString(R.string.chat_decide_option));
    }

    private void showLoadingReport() {
        mLl_input.setVisibility(View.GONE);
        mTv_loading_report.setVisibility(View.VISIBLE);
        isCanFinish = true;
    }

    private void showReport(JSONObject other) {
        dropLoading();
        mLl_input.setVisibility(View.GONE);
        mLl_decide.setVisibility(View.GONE);
        mTv_loading_report.setVisibility(View.GONE);
        isCanFinish = true;
        if (other == null) return;
        String updated_at = other.optString("updated_at");
        mDate = updated_at.length() >= 10 ? updated_at.substring(0, 10) : updated_at;
        mReportId = other.optInt("id");
        mTv_report_date.setText(getString(R.string.report_detail_date, mDate));
        mLl_report.setVisibility(View.VISIBLE);
    }

    private void getReportDetail() {
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest().getReportDetail(SpUtil.getToken(DingDangApplication.mContext), mReportId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_report", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        Intent intent = new Intent(NewConsultationActivity.this, ReportDetailActivity.class);
                        intent.putExtra("date", mDate);
                        intent.putExtra("info", jsonObject.optString("data"));
                        startActivity(intent);
                        finish();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(NewConsultationActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, jsonObject.optString("msg"));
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

    private void scrollToEnd() {
        if (mChatBeens.size() > 0) mRecycle_chat.scrollToPosition(mChatBeens.size() - 1);
    }

    @Override
    public void onBackPressed() {
        if (isCanFinish) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(R.string.chat_exit_option)
                .setNegativeButton(R.string.chat_cancel, null)
                .setPositiveButton(R.string.chat_exit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        if (jWebSocketClient != null) {
            try {
                jWebSocketClient.close();
            } catch (Exception e) {
                Log.d("Jimmy_websocket", "e:" + e);
            }
        }
    }
}
