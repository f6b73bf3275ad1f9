/*
 * Collects the closing evaluation of a practice session and saves it to the server. The user first
 * picks one of five levels on a seek bar, which snaps to fixed stops and updates the level
 * pictures and texts. Tapping the record icon swaps to a panel with three text fields. Tapping
 * finish sends the level, the texts and the intent's relation id as JSON. A 200 reply closes the
 * screen, while code 100008 or 100002 clears the stored token and opens the login screen. mIndex
 * links the seek bar to the save request, and mRelation_id links the launching intent to it.
 */
package com.talneren.dingdang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talneren.dingdang.been.PraceSaveBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.TextBoldUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FinishPraActivity extends BaseActivity {


    private EditText mEt_bx;
    private EditText mEt_jb;
    private EditText mEt_gx;
    private TextView mTv_finish;
    private LinearLayout mLl_pra_evation;
    private LinearLayout mLl_pra_input;
    private ImageView mIv_start_record;
    private ImageView mIv_back;
    private ImageView mIv_level;
    private TextView mTv_level;
    private TextView mTv_level_des;
    private TextView mTv_level_option;
    /**
     * Read from the "Relation_id" intent extra and copied into every save request; it is null when
     * the extra is absent.
     */
    private String mRelation_id;
    private ImageView mIv_bottom_score;
    private ImageView mIv_f_pra_pic;
    private TextView mTv_f_level_des;
    private TextView mTv_f_level_option;
    /**
     * Zero-based level from 0 to 4, written only by the seek bar listener. If the bar is never
     * touched it stays 0, so the save sends score 1.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finish_pra);
        // initView must run first, because the listener setup that follows dereferences the view
        // fields it assigns.
        initView();
        initEvent();
        initEditText();
        initData();
    }

    private void initData() {
        Intent data = getIntent();
        mRelation_id=data.getStringExtra("Relation_id");

    }

    /**
     * All three fields share one rule. A focused field, or an unfocused field with text, gets
     * no_file_bg. An unfocused empty field falls back to pra_level_bg, so fields left blank look
     * different after the user moves on.
     */
    private void initEditText() {
        mEt_bx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("Jimmy_edit","mEt_bx,hasFocus:"+hasFocus);
                if (!hasFocus){
                    if (!TextUtils.isEmpty(mEt_bx.getText().toString())){
                        mEt_bx.setBackground(getResources().getDrawable(R.drawable.no_file_bg));
                    }else {
                        mEt_bx.setBackground(getResources().getDrawable(R.drawable.pra_level_bg));
                    }
                }else {
                    mEt_bx.setBackground(getResources().getDrawable(R.drawable.no_file_bg));
                }
            }
        });
        mEt_jb.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("Jimmy_edit","mEt_jb,hasFocus:"+hasFocus);
                if (!hasFocus){
                    if (!TextUtils.isEmpty(mEt_jb.getText().toString())){
                        mEt_jb.setBackground(getResources().getDrawable(R.drawable.no_file_bg));
                    }else {
                        mEt_jb.setBackground(getResources().getDrawable(R.drawable.pra_level_bg));
                    }
                }else {
                    mEt_jb.setBackground(getResources().getDrawable(R.drawable.no_file_bg));
                }
            }
        });
        mEt_gx.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.d("Jimmy_edit","mEt_gx,hasFocus:"+hasFocus);
                if (!hasFocus){
                    if (!TextUtils.isEmpty(mEt_gx.getText().toString())){
                        mEt_gx.setBackground(getResources().getDrawable(R.drawable.no_file_bg));
                    }else {
                        mEt_gx.setBackground(getResources().getDrawable(R.drawable.pra_level_bg));
                    }
                }else {
                    mEt_gx.setBackground(getResources().getDrawable(R.drawable.no_file_bg));
                }
            }
        });
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FinishPraActivity.this.finish();
            }
        });
        mIv_start_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two panels are exclusive, which reverses the starting state set in initView.
                mLl_pra_input.setVisibility(View.VISIBLE);
                mLl_pra_evation.setVisibility(View.GONE);
                //弹出键盘
                mEt_bx.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEt_bx,InputMethodManager.SHOW_IMPLICIT);
            }
        });

        mTv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            final String bx = mEt_bx.getText().toString();
            final String jb = mEt_jb.getText().toString();
            final String gx = mEt_gx.getText().toString();

            // The progress indicator shown here is dismissed in both onResponse and onFailure, so
            // every path through the callback clears it.
            ProgrssUtil.show(FinishPraActivity.this);
            PraceSaveBeen praceSaveBeen = new PraceSaveBeen();
            // Empty fields are skipped, so the bean keeps its own default for that property rather
            // than an empty string.
            if(!TextUtils.isEmpty(bx)){
                praceSaveBeen.performance = bx;
            }
            if(!TextUtils.isEmpty(jb)){
                praceSaveBeen.progress = jb;
            }
            if(!TextUtils.isEmpty(gx)){
                praceSaveBeen.thought = gx;
            }

                // Converts the zero-based index to a 1-to-5 score. For example, a bar snapped to
                // 50 gives index 2, so the score is 3.
                praceSaveBeen.score = (mIndex+1);

                // Every save from this screen sends the fixed step value 100.
                praceSaveBeen.step = 100;
                praceSaveBeen.relation_id=mRelation_id;

            Gson gson = new Gson();
            String data = gson.toJson(praceSaveBeen);
            Log.d("Jimmy_practice", "data:"+data);
            // The whole bean goes as one JSON string next to the token from SpUtil, and the reply
            // is handled asynchronously on the callback below.
            HttpManager.init(FinishPraActivity.this).getApiRequest().practice_save(SpUtil.getToken(DingDangApplication.mContext),data)
                     .enqueue(new Callback<String>() {
                         @Override
                         public void onResponse(Call<String> call, Response<String> response) {
                             ProgrssUtil.dismass();
                             String body = response.body();
                             // Retrofit leaves body() null for unsuccessful HTTP responses. In
                             // that case the method returns silently and the screen stays open
                             // with the fields intact.
                             if(null == body){
                                 return;
                             }
                             Log.d("Jimmy_practice", "body:"+body);
                             try {
                                 JSONObject jsonObject = new JSONObject(body);
                                 // optInt yields 0 when "code" is missing, which matches neither
                                 // branch, so nothing visible happens.
                                 int code = jsonObject.optInt("code");
                                 if (code==200){
                                     FinishPraActivity.this.finish();
                                 }else if (code == 100008||code == 100002) {
                                     SpUtil.putToken(DingDangApplication.mContext,"");
                                     startActivity(new Intent(FinishPraActivity.this,OneLoginActivity.class));
                                     ActiivtyStack.getScreenManager().exitLoginActivity();
                                 }
                             } catch (JSONException e) {
                                 e.printStackTrace();
                             }
                         }

                         @Override
                         public void onFailure(Call<String> call, Throwable t) {
                             ProgrssUtil.dismass();
                             // Transport failures such as no connection end up here, with a
                             // centered network-error toast.
                             ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                         }
                     });
            }
        });
    }

    private void initView() {
        mEt_bx = (EditText) findViewById(R.id.et_bx);
        mEt_jb = (EditText) findViewById(R.id.et_jb);
        mEt_gx = (EditText) findViewById(R.id.et_gx);
        mTv_finish = (TextView) findViewById(R.id.tv_finish);
        mLl_pra_evation = (LinearLayout) findViewById(R.id.ll_pra_evation);
        mLl_pra_input = (LinearLayout) findViewById(R.id.ll_pra_input);
        // The evaluation panel starts visible and the input panel hidden; the record icon's click
        // listener swaps them.
        mLl_pra_input.setVisibility(View.GONE);
        mLl_pra_evation.setVisibility(View.VISIBLE);
        mIv_f_pra_pic = (ImageView) findViewById(R.id.iv_f_pra_pic);
        mTv_f_level_des = (TextView) findViewById(R.id.tv_f_level_des);
        mTv_f_level_option = (TextView) findViewById(R.id.tv_f_level_option);
        mIv_start_record = (ImageView) findViewById(R.id.iv_start_record);
        TextView tv_bx = (TextView) findViewById(R.id.tv_bx);
        TextView tv_jb = (TextView) findViewById(R.id.tv_jb);
        TextView tv_gx = (TextView) findViewById(R.id.tv_gx);
        // Each label is built from two string resources, its text and its header, through
        // TextBoldUtils.
        TextBoldUtils.setTextBold2(tv_bx, getString(R.string.child_bx), getString(R.string.child_bx_header));
        TextBoldUtils.setTextBold2(tv_jb, getString(R.string.child_jb), getString(R.string.child_jb_header));
        TextBoldUtils.setTextBold2(tv_gx, getString(R.string.child_gx), getString(R.string.child_gx_header));
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mIv_level = (ImageView) findViewById(R.id.iv_level);
        mTv_level = (TextView) findViewById(R.id.tv_level);
        mTv_level_des = (TextView) findViewById(R.id.tv_level_des);
        mTv_level_option = (TextView) findViewById(R.id.tv_level_option);
        mIv_bottom_score = (ImageView) findViewById(R.id.iv_bottom_score);
        SeekBar pra_seekbar = findViewById(R.id.pra_seekbar);
        // These five-element arrays are indexed in parallel by mIndex. They must keep the same
        // length as intervals, because the index range comes from intervals.length.
        final int[] level_pics = {R.mipmap.pra_level1,R.mipmap.pra_level2,R.mipmap.pra_level3,R.mipmap.pra_level4,R.mipmap.pra_level5};
        final String[] levels = {"Lv.1","Lv.2","Lv.3","Lv.4","Lv.5"};
        final String[] levelDes = {getString(R.string.level1_des),getString(R.string.level2_des),getString(R.string.level3_des),
                getString(R.string.level4_des),getString(R.string.level5_des)};
        final String[] levelOpt = {getString(R.string.level1_des_option),getString(R.string.level2_des_option),getString(R.string.level3_des_option),
                getString(R.string.level4_des_option),getString(R.string.level5_des_option)};
        // The progress values the bar snaps to, one per level.
        final int[] intervals = {0,25,50,75,100};
        final int[] bottom_scores = {R.mipmap.level_oval1,R.mipmap.level_oval2,R.mipmap.level_oval3,R.mipmap.level_oval4,R.mipmap.level_oval5};
        pra_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // snap the user's position to the nearest of the five levels
                if (fromUser){
                    // Scales the position to the range 0 to 4 and rounds it to the nearest level.
                    // With a max of 100, progress 60 gives 0.6 × 4 = 2.4, which rounds to 2 and
                    // snaps to 50. Progress 63 gives 2.52, which rounds to 3 and snaps to 75.
                    mIndex = Math.round(((float) seekBar.getProgress() / seekBar.getMax()) * (intervals.length - 1));
                    Log.d("Jimmy_seekbar","index:"+mIndex);
                    mIv_level.setImageResource(level_pics[mIndex]);
                    // The level picture and the description and option texts each appear in two
                    // views, and both copies are updated so they always show the same level.
                    mIv_f_pra_pic.setImageResource(level_pics[mIndex]);
                    mTv_level.setText(levels[mIndex]);
                    mTv_level_des.setText(levelDes[mIndex]);
                    mTv_level_option.setText(levelOpt[mIndex]);
                    mTv_f_level_des.setText(levelDes[mIndex]);
                    mTv_f_level_option.setText(levelOpt[mIndex]);
                    mIv_bottom_score.setImageResource(bottom_scores[mIndex]);
                    // Snapping calls onProgressChanged again, but with fromUser false. The check
                    // above therefore ends the recursion after a single pass.
                    seekBar.setProgress(intervals[mIndex]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // Snapping already happens continuously in onProgressChanged while dragging, so
                // the touch start is only logged and the touch end does nothing.
                Log.d("Jimmy_seekbar","onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
}
