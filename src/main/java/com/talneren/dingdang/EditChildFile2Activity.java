/*
 * Edits which relations live with one child, for an entry of the cached child file list, and saves
 * that choice to the server. onCreate builds the views, wires the listeners, then loads the entry
 * at the "position" extra and preselects its comma-separated cohabit values in the adapter.
 * Changing the selection turns the save button on or off. Saving joins the selection back into a
 * comma string, copies the entry's other fields into a new FileBeen and posts it as JSON with the
 * stored token. On code 200 the cached list and preferences are updated, an UpdateFileEvent is
 * posted and the screen closes; the next button opens the third edit screen for the same position.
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

import com.talneren.dingdang.adapter.Family2Adapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.event.UpdateFileEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ConfigUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditChildFile2Activity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_save;
    private TextView mTv_last;
    private TextView mTv_next;
    private Family2Adapter mFamily2Adapter;
    /**
     * Entry being edited, taken from the cached list; its fields fill the saved object, and its id
     * finds the cached entries to update after success.
     */
    private FileBeen mFileBeen;
    /**
     * Index into ChildListUtils.getFileList(), reused for the next screen's intent and for the
     * update event.
     */
    private int mPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_child_file2);
        setMPageName("档案编辑界面2");
        initView();
        initEvent();
        // initData must run after initView, since it uses mFamily2Adapter and mTv_next created
        // there.
        initData();
    }

    private void initData() {
        final Intent intent = getIntent();
        // Callers must pass a valid index; the default -1 is not one for the lookup below.
        mPosition = intent.getIntExtra("position", -1);
        mFileBeen = ChildListUtils.getFileList().get(mPosition);
        if(!TextUtils.isEmpty(mFileBeen.cohabit)){
            List<String> selectList = new ArrayList<>();
            // For example "A,B" becomes ["A","B"].
            String[] cohabits = mFileBeen.cohabit.split(",");
            for (String cohibit : cohabits) {
                selectList.add(cohibit);
            }
            mFamily2Adapter.setSelectRelations(selectList);
            // A string of only commas, such as ",", splits to zero elements and leaves next in its
            // layout state; item clicks never change next.
            if (selectList.size()>0){
                mTv_next.setBackground(getResources().getDrawable(R.drawable.next_bg));
                mTv_next.setEnabled(true);
                mTv_next.setTextColor(Color.WHITE);
            }
        }
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mFamily2Adapter.setOnClickListener(new Family2Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, List<String> list) {
                // list is the adapter's current selection, so save is enabled only while at least
                // one relation is chosen.
                if(list.size() > 0) {
                    mTv_save.setBackground(getResources().getDrawable(R.drawable.next_bg));
                    mTv_save.setEnabled(true);
                    mTv_save.setTextColor(Color.WHITE);
                }else{
                    mTv_save.setBackground(getResources().getDrawable(R.drawable.next_no_bg));
                    mTv_save.setEnabled(false);
                    mTv_save.setTextColor(Color.parseColor("#C9CDD4"));
                }
            }
        });

        mTv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when AntiShakeUtils reports the click invalid, so no save request
                // is sent for it.
                if(AntiShakeUtils.isInvalidClick(v)) return;
                saveFile();
            }
        });

        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(AntiShakeUtils.isInvalidClick(v)) return;
                Intent intent = new Intent(EditChildFile2Activity.this,EditChildFile3Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_save = (TextView) findViewById(R.id.tv_save);
        // Save stays disabled after initData's preselection and is enabled only by an item click
        // with a non-empty selection.
        mTv_save.setEnabled(false);
        mTv_last = (TextView) findViewById(R.id.tv_last);
        mTv_next = (TextView) findViewById(R.id.tv_next);
        RecyclerView mRecycle_family = (RecyclerView)findViewById(R.id.recycle_family);
        mRecycle_family.setLayoutManager(new LinearLayoutManager(this));
        List<String> cohabits = ConfigUtils.getCohabits();
        mFamily2Adapter = new Family2Adapter(this,cohabits);
        mRecycle_family.setAdapter(mFamily2Adapter);
    }

    private void saveFile() {
        List<String> cohabitList = mFamily2Adapter.getSelectRelations();
        String cohabit = "";
        // Joins with commas and no trailing separator: ["A","B","C"] gives "A,B,C", and an empty
        // list gives "".
        for(int i = 0; i < cohabitList.size(); i++){
            String cohabitowner = cohabitList.get(i);
            if(i == cohabitList.size() - 1){
                cohabit = cohabit + cohabitowner;
            }else {
                cohabit = cohabit + cohabitowner + ",";
            }
        }
        // Only cohabit is new; every other field sent comes from mFileBeen unchanged.
        final FileBeen fileSaveBeen = new FileBeen();
        fileSaveBeen.cohabit = cohabit;
        fileSaveBeen.id = mFileBeen.id;
        fileSaveBeen.name = mFileBeen.name;
        fileSaveBeen.birthday = mFileBeen.birthday;
        fileSaveBeen.parent = mFileBeen.parent;
        fileSaveBeen.food = mFileBeen.food;
        fileSaveBeen.toy = mFileBeen.toy;
        fileSaveBeen.cartoon = mFileBeen.cartoon;
        fileSaveBeen.gender = mFileBeen.gender;
        fileSaveBeen.mature = mFileBeen.mature;
        // A null or empty sick value is sent as "-1".
        if (TextUtils.isEmpty(mFileBeen.sick)){
            fileSaveBeen.sick = "-1";
        }else
            fileSaveBeen.sick = mFileBeen.sick;
        final Gson gson = new Gson();
        String fileJson = gson.toJson(fileSaveBeen);
        String token = SpUtil.getToken(DingDangApplication.mContext);
        Call<String> saveFile = HttpManager.init(this).getApiRequest().saveFile(token,fileJson);
        ProgrssUtil.show(this);
        saveFile.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before the body is checked, so the progress dialog closes on every
                // response path.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file", "body:"+body);
                // Retrofit's body() is null for unsuccessful HTTP responses, which lands here as a
                // network error.
                if(TextUtils.isEmpty(body)) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if(code == 200){
                        List<FileBeen> fileList = ChildListUtils.getFileList();
                        // Matches by id and changes only cohabit in the cached list.
                        for(FileBeen been : fileList){
                            if(been.id == mFileBeen.id){
                                been.cohabit = fileSaveBeen.cohabit;
                            }
                        }

                        // The whole updated list is written back to preferences so the stored copy
                        // matches the in-memory one.
                        String listJson = gson.toJson(fileList);
                        SpUtil.putChildList(DingDangApplication.mContext,listJson);

                        UpdateFileEvent updateFileEvent = new UpdateFileEvent();
                        updateFileEvent.position = mPosition;
                        // The position tells subscribers which entry changed.
                        EventBus.getDefault().post(updateFileEvent);

                        finish();
                    } else if (code == 100008||code == 100002) {
                        // These two codes clear the stored token and send the user to login.
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(EditChildFile2Activity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        // Any other code shows the server's msg text.
                        ToastUtil.showCenterToast(DingDangApplication.mContext, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures also close the dialog and show the generic network error.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
