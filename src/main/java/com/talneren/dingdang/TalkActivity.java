/*
 * Loads and shows one batch of chat records for a conversation chosen through intent extras:
 * relation id, open_kf_id, child id and an optional day. The request is built once in getChatRecod
 * with page 1 and up to 400 rows. It runs behind a progress dialog, and the result is reversed
 * before it is appended to chatBeenList and handed to TalkAdapter. Codes 100008 and 100002 clear
 * the stored token and send the user to the login screen.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.TalkAdapter;
import com.talneren.dingdang.been.ChatBeen;
import com.talneren.dingdang.been.ChatSendBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 聊天记录
 */
public class TalkActivity extends BaseActivity{

    private RecyclerView mRecycle_talk;
    private ImageView mIv_back;
    /**
     * Only assigned here, so every request sends page 1.
     */
    private int page = 1;
    private RelativeLayout mRl_to_top;
    private TalkAdapter mTalkAdapter;
    private List<ChatBeen> chatBeenList = new ArrayList<>();
    private String relationId;
    private String mKf_id;
    private int mChild_id;
    private String mWx_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_talk);
        setMPageName("聊天记录界面");
        initView();
        initEvent();
        // initData needs the adapter created in initView, because the response callback writes
        // into mTalkAdapter.
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        relationId = intent.getStringExtra("Relation_id");
        mKf_id = intent.getStringExtra("KF_ID");
        mWx_date = intent.getStringExtra("WX_DATE");
        // A missing child_id extra becomes 0 and is sent as children_id.
        mChild_id = intent.getIntExtra("child_id",0);
        getChatRecod();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRl_to_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the first adapter position, which is the first element after the
                // reversal done on load.
                mRecycle_talk.scrollToPosition(0);
            }
        });

    }

    private void initView() {
        mIv_back = (ImageView)findViewById(R.id.iv_back);
        mRl_to_top = (RelativeLayout)findViewById(R.id.rl_to_top);
        mRecycle_talk = (RecyclerView)findViewById(R.id.recycle_talk);
        mRecycle_talk.setLayoutManager(new LinearLayoutManager(this));
        mTalkAdapter = new TalkAdapter(this);
        mRecycle_talk.setAdapter(mTalkAdapter);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    private void getChatRecod(){
        ChatSendBeen chatSendBeen = new ChatSendBeen();
        chatSendBeen.page = page;
        chatSendBeen.page_size = 400;
        chatSendBeen.children_id = mChild_id;
        // A missing relation id is sent as an empty string rather than null.
        if (TextUtils.isEmpty(relationId)){
            chatSendBeen.relation_id = "";
        }else {
            chatSendBeen.relation_id = relationId;
        }
        chatSendBeen.open_kf_id = mKf_id;
        // When a day string D is given, the range runs from "D 00:00:00" to "D 23:59:59", covering
        // that whole day; without it no time range is sent.
        if (!TextUtils.isEmpty(mWx_date)){
            chatSendBeen.start_created_at = mWx_date+" 00:00:00";
            chatSendBeen.end_created_at = mWx_date+" 23:59:59";
        }

        Gson gson = new Gson();
        String data = gson.toJson(chatSendBeen);
        Log.d("Jimmy_chat","data:"+data);
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest().getChatRecord(SpUtil.getToken(DingDangApplication.mContext),data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The dialog is dismissed before any early return, so a null body or a parse error
                // never leaves it on screen.
                ProgrssUtil.dismass();
                String body = response.body();
                if (body==null)return;
                Log.d("Jimmy_chat","body:"+body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code==200){
                        JSONObject data = jsonObject.optJSONObject("data");
                        String list = data.optString("list");
                        // An empty list or the literal "null" leaves the adapter untouched.
                        if (TextUtils.isEmpty(list)||"null".equals(list)){
                            return;
                        }
                        List<ChatBeen> chatBeenLists = gson.fromJson(list,new TypeToken<List<ChatBeen>>(){}.getType());
                        // Reverses the order the server sent, for example [c, b, a] becomes [a, b,
                        // c], before appending.
                        Collections.reverse(chatBeenLists);
                        chatBeenList.addAll(chatBeenLists);

                        // The adapter receives the accumulated list, not just this batch.
                        mTalkAdapter.setChatBeenList(chatBeenList);
                    }else if (code==100008||code == 100002){
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        startActivity(new Intent(TalkActivity.this,OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }
}
