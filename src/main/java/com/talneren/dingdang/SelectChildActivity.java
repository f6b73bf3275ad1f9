/*
 * Lets the user pick one child from a stored list and then opens a consultation for that child.
 * onCreate builds the views, wires the listeners and only then loads the list, because both the
 * listeners and the list need the adapter that initView creates. Tapping a row stores its index in
 * mPosition and enables confirm. Confirm posts a chat-init request for that child's id. The reply
 * then opens ConsultationActivity, sends the user back to login, or shows a limit message.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.ChildAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description: 选择小孩界面
 */
public class SelectChildActivity extends BaseActivity {

    private ImageView mIv_back;
    private ChildAdapter mChildAdapter;
    private TextView mTv_confirm;
    /**
     * Index of the chosen row in mFileList. -1 means nothing has been chosen yet, and confirm
     * ignores taps while it stays -1.
     */
    private int mPosition = -1;
    /**
     * This is the same list object that is handed to the adapter, so an adapter position maps
     * straight to an entry here.
     */
    private List<FileBeen> mFileList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_child);
        setMPageName("选择诊断人界面");
        initView();
        iniEvent();
        initData();
    }

    private void initData() {
        mFileList = ChildListUtils.getFileList();
        mChildAdapter.setFileBeens(mFileList);
    }

    private void iniEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mChildAdapter.setOnClickListener(new ChildAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the index is kept; the child is looked up again from mFileList when confirm
                // is pressed.
                mPosition = position;
                mTv_confirm.setEnabled(true);
                mTv_confirm.setBackground(getResources().getDrawable(R.drawable.next_bg));//下个背景
                mTv_confirm.setTextColor(Color.WHITE);

            }
        });

        mTv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                // This guard works alongside the disabled button: no request is sent before a row
                // has been tapped.
                if (mPosition == -1) return;
                chatInit();
            }
        });
    }

    /**
     * 初始化聊天 建立关系（选中小孩 提问）
     */
    private void chatInit() {
        FileBeen fileBeen = mFileList.get(mPosition);
        ProgrssUtil.show(this);
        // The stored token and the chosen child's id are sent. The progress indicator shown just
        // before is dismissed in both onResponse and onFailure.
        HttpManager.init(this).getApiRequest().chatInit(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_chat", "body:" + body);
                // An empty body ends here with no message, and the progress indicator is already
                // gone.
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject obj = new JSONObject(body);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        // The whole data object is passed on as raw text in info, while
                        // relation_id is read separately from the same object.
                        String info = obj.optString("data");
                        String relation_id = obj.optJSONObject("data").optString("relation_id");
                        Intent intent = new Intent(SelectChildActivity.this, ConsultationActivity.class);
                        intent.putExtra("position", mPosition);
                        intent.putExtra("Relation_id", relation_id);
                        intent.putExtra("info", info);
                        startActivity(intent);
                        // This screen is finished, so going back from the consultation does not
                        // return to the child picker.
                        finish();
                    } else if (code == 100008 || code == 100002) {
                        // Codes 100008 and 100002 clear the stored token, so SpashActivity will
                        // also route the next launch to login. OneLoginActivity is then opened.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(SelectChildActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else if(code == 100010){
                        // Code 100010 only shows a toast and leaves the user on this screen; any
                        // other code is silently ignored.
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.diagnosis_limit));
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

    private void initView() {
        mTv_confirm = findViewById(R.id.tv_confirm);
        // Confirm starts disabled and is only enabled by a row tap in iniEvent.
        mTv_confirm.setEnabled(false);
        mIv_back = findViewById(R.id.iv_back);
        RecyclerView recycle_child = findViewById(R.id.recycle_child);
        recycle_child.setLayoutManager(new LinearLayoutManager(this));
        mChildAdapter = new ChildAdapter(this);
        recycle_child.setAdapter(mChildAdapter);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
