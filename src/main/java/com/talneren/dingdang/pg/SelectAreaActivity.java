/*
 * Lets the user pick one of nine assessment areas for the first child in ChildListUtils' list,
 * then start an assessment in that area, end the round, or move on to supplementary information.
 * onCreate binds the views, wires the click listeners, builds the fixed area list and parses the
 * "info" extra (its "id" and "finished_area" fields) to set the title and button texts. The
 * listeners share selectPosition, isSkip and mFinishedAreas to choose between pgStart and
 * evaluateFinish. A successful pgStart opens AidTestActivity, and a successful evaluateFinish
 * opens SupplementActivity. Token error codes from either request send the user to
 * OneLoginActivity.
 */
package com.talneren.dingdang.pg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.AreaAbiAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.NewTrainsAbilityBeen;
import com.talneren.dingdang.dialog.FinishPgDialog;
import com.talneren.dingdang.dialog.SkipDialog;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.GridSpacingItemDecoration;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectAreaActivity extends BaseActivity {



    private RecyclerView mRecycle_area;
    private AreaAbiAdapter mAreaAbiAdapter;
    private List<NewTrainsAbilityBeen> mTrainsAbilityBeens;
    private TextView mTv_start_evaluation;
    private TextView mTv_hold_on;
    private TextView mTv_title;
    private ImageView mIv_back;
    /**
     * Raw JSON string from the "info" extra, parsed in initArea and passed on unchanged to
     * AidTestActivity as "area_date".
     */
    private String mData;
    /**
     * Server ids of the areas already assessed. It is never null after initArea, and a size of 9
     * is treated as every entry in the nine-item area list being done.
     */
    private List<Integer> mFinishedAreas;
    /**
     * Relation id taken from the info JSON; sent as relation_id by both requests and handed to
     * SupplementActivity as "Relation_id".
     */
    private int mId;
    /**
     * Becomes true only after the user confirms the FinishPgDialog. From then on the start button
     * submits status 20 and the hold-on button submits status 30.
     */
    private boolean isSkip = false;
    /**
     * Kept as a field so evaluateFinish's success and token-expired branches can dismiss it once
     * the response arrives.
     */
    private SkipDialog mSkipDialog;
    /**
     * Stays -1 until an item is tapped. The start button is enabled without a tap only in states
     * where it calls evaluateFinish, so pgStart always reads a tapped index.
     */
    private int selectPosition = -1;


    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_area);
        initView();
        initEvent();
        // initView must run first because initEvent and initData use the adapter and views it
        // creates. initData in turn calls initArea, which fills mFinishedAreas before any click
        // can read it.
        initData();
    }

    private void initData() {
        int decoration = getResources().getDimensionPixelOffset(R.dimen.x11);
        // Spacing is set for 3 columns to match the 3-span GridLayoutManager set up in initView.
        mRecycle_area.addItemDecoration(new GridSpacingItemDecoration(3,decoration, false));
        mTrainsAbilityBeens = new ArrayList<>();
        // Each entry holds a display name, two icon resources and the server area id. List order
        // differs from id order: position 1, for example, holds id 4, so a position cannot be used
        // as an id.
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("玩耍", R.mipmap.new_area1,R.mipmap.trains_play_s,1));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("语言理解", R.mipmap.new_area2,R.mipmap.trains_language_lj_s,4));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("语言表达", R.mipmap.new_area3,R.mipmap.trains_language_ex_s,5));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("情绪", R.mipmap.new_area4,R.mipmap.trains_emotion_s,6));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("社交能力", R.mipmap.new_area5,R.mipmap.trains_social_s,2));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("自主学习", R.mipmap.new_area6,R.mipmap.trains_study_s,3));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("行为", R.mipmap.new_area7,R.mipmap.trains_behavior_s,7));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("大运动", R.mipmap.new_area8,R.mipmap.trains_sport_s,9));
        mTrainsAbilityBeens.add(new NewTrainsAbilityBeen("精细运动", R.mipmap.new_area9,R.mipmap.trains_motor_s,8));
        mAreaAbiAdapter.setTrainsAbilityBeenList(mTrainsAbilityBeens);
        // Runs after the list is handed to the adapter, so the finished list set in initArea
        // applies to entries that already exist.
        initArea();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAreaAbiAdapter.setOnClickListener(new AreaAbiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Records the tapped position, names that area in the start button label and
                // switches the button to its enabled blue style.
                selectPosition = position;
                NewTrainsAbilityBeen newTrainsAbilityBeen = mTrainsAbilityBeens.get(position);
                mTv_start_evaluation.setText(getString(R.string.start_pg_prepare, newTrainsAbilityBeen.name));
                mTv_start_evaluation.setBackground(ContextCompat.getDrawable(SelectAreaActivity.this, R.drawable.blue_rec_bg16));
                mTv_start_evaluation.setEnabled(true);
            }
        });

        mTv_start_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSkip){
                    // With all nine areas done the button reads add_info, so it submits status 20
                    // instead of starting another area.
                    if (mFinishedAreas.size() == 9){
                        evaluateFinish(20);
                    }else {
                        pgStart();
                    }
                }else {
                    evaluateFinish(20);

                }
            }
        });


        mTv_hold_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the early-end confirmation, this button submits status 30, which reaches
                // SupplementActivity as IS_END true.
                if (isSkip){
                    evaluateFinish(30);
                }else {
                    FileBeen fileBeen = ChildListUtils.getFileList().get(0);
                    // When scale is not 1 the button reads hold_on. If all nine areas are done it
                    // asks for confirmation through SkipDialog before submitting status 30;
                    // otherwise it just closes the screen.
                    if (fileBeen.scale != 1){
                        if (mFinishedAreas.size() == 9){
                            mSkipDialog = new SkipDialog(SelectAreaActivity.this,R.style.MyUsualDialog2, getString(R.string.skip_option));
                            mSkipDialog.show();
                            mSkipDialog.setOnClickListener(new SkipDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v) {
                                    evaluateFinish(30);
                                }
                            });

                        }else {
                            finish();
                        }
                    }else {

                        // When scale is 1 the button reads finish. Ending needs at least one
                        // finished area; with none, only a toast is shown.
                        if (mFinishedAreas.size() == 0){
                            ToastUtil.showCenterToast(SelectAreaActivity.this,getString(R.string.finish_pg_option));
                        }else {
                            FinishPgDialog finishPgDialog = new FinishPgDialog(SelectAreaActivity.this,
                                    R.style.MyUsualDialog2, getString(R.string.skip_option3));
                            finishPgDialog.show();
                            finishPgDialog.setOnClickListener(new FinishPgDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(View v) {
                                    // Confirming switches this screen into skip mode in place,
                                    // without a request. It hides the grid, changes the title and
                                    // turns the start button into an enabled add-info button that
                                    // calls evaluateFinish(20).
                                    finishPgDialog.dismiss();
                                    mRecycle_area.setVisibility(View.GONE);
                                    mTv_title.setText(getString(R.string.finish_pg_option2));
                                    isSkip = true;
                                    mTv_start_evaluation.setText(getString(R.string.add_info));
                                    mTv_start_evaluation.setBackground(ContextCompat.getDrawable(SelectAreaActivity.this, R.drawable.blue_rec_bg16));
                                    mTv_start_evaluation.setEnabled(true);
                                }
                            });
                        }


                    }
                }

            }
        });

    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mRecycle_area = (RecyclerView) findViewById(R.id.recycle_area);
        mRecycle_area.setLayoutManager(new GridLayoutManager(this, 3));
        mAreaAbiAdapter = new AreaAbiAdapter(this);
        mRecycle_area.setAdapter(mAreaAbiAdapter);

        mTv_start_evaluation = (TextView) findViewById(R.id.tv_start_evaluation);
        // Starts disabled, with the lighter background and a prompt, until an area is tapped or
        // initArea enables it for the all-done case.
        mTv_start_evaluation.setEnabled(false);
        mTv_start_evaluation.setBackground(ContextCompat.getDrawable(this, R.drawable.little_blue_rec_bg16));
        mTv_start_evaluation.setText(getString(R.string.please_select_area_option));

        mTv_hold_on = (TextView) findViewById(R.id.tv_hold_on);
        mTv_title = (TextView) findViewById(R.id.tv_title);
    }

    private void initArea() {
        Intent intent = getIntent();
        // The string is parsed directly as JSON, so a malformed value ends in the RuntimeException
        // thrown from the catch below.
        mData = intent.getStringExtra("info");
        // An id of 0, which is also the default when the extra is absent, selects a generic title.
        // Any other id is mapped to an area name for start_pg_option6.
        int areaId = intent.getIntExtra("id",0);
        Log.d("Jimmy_area_id","area_id:"+areaId);

        try {
            JSONObject jsonObject = new JSONObject(mData);
            String finished_area = jsonObject.optString("finished_area");
            mId = jsonObject.optInt("id");
            Log.d("Jimmy_id","mId:"+mId);
            // Gson returns null when there is nothing to parse, for example when finished_area is
            // missing. The null check then leaves an empty list, so later size checks stay safe to
            // call.
            mFinishedAreas = new Gson().fromJson(finished_area, new TypeToken<List<Integer>>() {}.getType());
            if (mFinishedAreas == null){
                mFinishedAreas = new ArrayList<>();
            }
            mAreaAbiAdapter.setFinishList(mFinishedAreas);
            // The first child in ChildListUtils' list is the one being assessed. Its scale chooses
            // between the hold_on and finish labels and between the two greeting titles.
            FileBeen fileBeen = ChildListUtils.getFileList().get(0);
            int scale = fileBeen.scale;
            // All nine areas done: the hold-on button becomes a red skip action, and the start
            // button is enabled at once as add_info without a selection.
            if (mFinishedAreas.size() == 9){
                Log.d("Jimmy_area_id","111111:");

                mTv_hold_on.setTextColor(Color.parseColor("#F53F3F"));
                mTv_hold_on.setText(getString(R.string.skip));
                mTv_start_evaluation.setText(getString(R.string.add_info));
                mTv_start_evaluation.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_rec_bg16));
                mTv_start_evaluation.setEnabled(true);
                mTv_title.setText(getString(R.string.start_pg_option7));
            }else {
                // A scale other than 1 gives a blue hold_on label, which either closes the screen
                // or asks before skipping. Scale 1 gives a red finish label that leads to the
                // FinishPgDialog flow.
                if (scale != 1){
                    mTv_hold_on.setTextColor(Color.parseColor("#165DFF"));
                    mTv_hold_on.setText(getString(R.string.hold_on));
                }else {
                    mTv_hold_on.setTextColor(Color.parseColor("#F53F3F"));
                    mTv_hold_on.setText(getString(R.string.finish));
                }
                Log.d("Jimmy_area_id","222222:"+areaId);

                if (areaId == 0){
                    if (fileBeen.scale != 1){
                        mTv_title.setText(getString(R.string.start_pg_option4));
                    }else {
                        // Greets using the child's name and parent fields and says a new round of
                        // assessment can begin.
                        String msg = fileBeen.name + fileBeen.parent + "，欢迎回来！\n现在我们可以进行新一轮的评估了，请您选择一个想评估的领域。";
                        mTv_title.setText(msg);
                    }

                }else {
                    String area = "";
                    // Maps server ids back to the same names used in initData. An id outside 1–9
                    // leaves area empty in the title.
                    switch (areaId){
                        case 1:
                            area = "玩耍";
                            break;
                        case 2:
                            area = "社交能力";
                            break;
                        case 3:
                            area = "自主学习";
                            break;
                        case 4:
                            area = "语言理解";
                            break;
                        case 5:
                            area = "语言表达";
                            break;
                        case 6:
                            area = "情绪";
                            break;
                        case 7:
                            area = "行为";
                            break;
                        case 8:
                            area = "精细运动";
                            break;
                        case 9:
                            area = "大运动";
                            break;
                    }
                    mTv_title.setText(getString(R.string.start_pg_option6, area));
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * status 20 is sent from the start button and status 30 from the hold-on button or SkipDialog.
     * Only 30 makes SupplementActivity receive IS_END true.
     */
    private void evaluateFinish(int status){
        ProgrssUtil.show(this);
        String requestBody;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("relation_id", mId);
            jsonObject.put("status", status);
            requestBody = jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("Jimmy_scaleFinish","requestBody:"+requestBody);

        // The token is read from SpUtil and the JSON body is sent as a string. Both callbacks
        // dismiss the progress indicator shown at the top of this method.
        HttpManager.init(this).getApiRequest().evaluateFinish(SpUtil.getToken(DingDangApplication.mContext), requestBody).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_scaleFinish","body:"+body);
                // When the response has no body, the method returns quietly after the progress
                // indicator has already been dismissed.
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200){//成功
                        // The skip dialog may still be open when the response arrives, so it is
                        // closed before this screen moves on and finishes.
                        if (mSkipDialog != null)mSkipDialog.dismiss();

                        Intent intent = new Intent(SelectAreaActivity.this, SupplementActivity.class);
                        intent.putExtra("Relation_id",mId);
                        if (status == 30){
                            intent.putExtra("IS_END",true);
                        }else {
                            intent.putExtra("IS_END",false);
                        }
                        startActivity(intent);
                        finish();

                    }else if (code == 100008 || code == 100002){//token失效，重新登陆
                        if (mSkipDialog != null)mSkipDialog.dismiss();
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        startActivity(new Intent(SelectAreaActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();

                    }else {//其他错误
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });

    }

    /**
     * Sends the child id, the server id of the selected entry (not its list position) and the
     * relation id to start an assessment in that area.
     */
    private void pgStart(){
        FileBeen fileBeen = ChildListUtils.getFileList().get(0);
        NewTrainsAbilityBeen newTrainsAbilityBeen = mTrainsAbilityBeens.get(selectPosition);
        String requestBody;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileBeen.id);
            jsonObject.put("area_id", newTrainsAbilityBeen.id);
            jsonObject.put("relation_id", mId);
            requestBody = jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("Jimmy_pgStart","requestBody:"+requestBody);

        HttpManager.init(this).getApiRequest().pgStart(SpUtil.getToken(DingDangApplication.mContext), requestBody).enqueue(new Callback<String>() {
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }

            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_pgStart","body:"+body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200){//成功
                        String data = jsonObject.optString("data");
                        // Skips navigation if the activity is already closing when the response
                        // arrives.
                        if (isFinishing()) return;
                        NewTrainsAbilityBeen newTrainsAbilityBeen = mTrainsAbilityBeens.get(selectPosition);
                        Intent intent = new Intent(SelectAreaActivity.this, AidTestActivity.class);
                        intent.putExtra("name",newTrainsAbilityBeen.name);
                        // Both the list position and the server id are passed, because the two
                        // differ for most entries. "info" carries the response's data field as a
                        // string.
                        intent.putExtra("position",selectPosition);
                        intent.putExtra("info",data);
                        intent.putExtra("id",newTrainsAbilityBeen.id);
                        Log.d("Jimmy_mArea_data","mData:"+mData);
                        intent.putExtra("area_date",mData);

                        startActivity(intent);
                        finish();
                    }else if (code == 100008 || code == 100002){//token失效，重新登陆
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        startActivity(new Intent(SelectAreaActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }else {//其他错误
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
