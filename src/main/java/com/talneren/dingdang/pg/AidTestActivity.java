/*
 * Runs one assessment area as a paged questionnaire. It reads the area index, the question list,
 * the earlier answers and a result id from the launching Intent. It then builds one
 * AidTestfragment per question inside a ViewPager2 with swiping turned off, and opens on the first
 * unanswered page. updateAnswer and changeQuestion are public entry points that record a choice
 * and advance the pager. They share mAnswerBeens with showButton, which uses it to decide whether
 * the previous, next or submit buttons appear. Submitting posts the result id for the first child
 * and, on success, reopens SelectAreaActivity with this area marked finished.
 */
package com.talneren.dingdang.pg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.PgAnswerBeen;
import com.talneren.dingdang.been.PgAreaData;
import com.talneren.dingdang.been.QuestionBeen;
import com.talneren.dingdang.dialog.ExitAidDialog;
import com.talneren.dingdang.dialog.SubmitDialog;
import com.talneren.dingdang.fragment.AidTestfragment;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AidTestActivity extends BaseActivity {

    private ImageView mIv_area_pic;
    private TextView mTv_area_name;
    private ViewPager2 mViewpage2;
    private TextView mTv_all_ques;
    private TextView mTv_ques_num;
    private TextView mTv_last;
    private TextView mTv_next;

    /**
     * Display names read by mPosition; they must keep the same length and order as pics, since
     * both arrays are indexed by that one value.
     */
    public String[] areaNames = {"玩耍", "语言理解", "语言表达", "情绪", "社交能力",
            "自主学习", "行为", "大运动", "精细运动"};

    /**
     * Area index from the Intent; it is not range-checked, so it must fall within 0..8 for both
     * array reads to succeed.
     */
    private int mPosition;
    private int[] pics = {R.mipmap.aid_area1, R.mipmap.aid_area2, R.mipmap.aid_area3, R.mipmap.aid_area4,
            R.mipmap.aid_area5, R.mipmap.aid_area6, R.mipmap.aid_area7, R.mipmap.aid_area8,
            R.mipmap.aid_area9,};
    private List<Fragment> mFragments;
    /**
     * Questions in page order, so a page index equals a list index.
     */
    private List<QuestionBeen> mQuestionBeens;
    /**
     * One entry per questionId answered so far. Its size doubles as the count of answered pages,
     * so resuming and showButton assume answers are given in order from the first question.
     */
    private List<PgAnswerBeen> mAnswerBeens;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aid_test);


        // initView and initEvent bind the views that initData writes to, so this order is
        // required. initEvent also attaches listeners to mTv_last and mTv_next, which initView
        // assigns.
        initView();
        initEvent();
        initViewPager();
        initData();


    }

    /**
     * Raw area-progress JSON that is held unchanged until a successful submit, where it is parsed
     * as PgAreaData and passed on.
     */
    private String mArea_data;

    private void initData() {
        Intent intent = getIntent();
        mArea_data = intent.getStringExtra("area_date");
        // Area id added to finishedArea after a successful submit; it defaults to 0 when the extra
        // is absent.
        mId = intent.getIntExtra("id", 0);

        Log.d("Jimmy_area_id", "aaa_mId:"+ mId);
        Log.d("Jimmy_mArea_data", "mArea_data1:"+ mArea_data);
        mPosition = intent.getIntExtra("position", 0);
        mTv_area_name.setText(areaNames[mPosition]);
        mIv_area_pic.setImageResource(pics[mPosition]);
        String info = intent.getStringExtra("info");
        try {
            // A null or malformed info string raises JSONException, which is rethrown unchecked
            // and stops the activity.
            JSONObject obj = new JSONObject(info);
            String optQuestion = obj.optString("question");
            String optResponse = obj.optString("response");
            Log.d("Jimmy_pgStart", "response:"+ optResponse);
            JSONObject optResult = obj.optJSONObject("result");
            // Result id that every page fragment receives and that the submit request sends.
            mResult_id = optResult.optInt("id");
            mFragments = new ArrayList<>();

            Gson gson = new Gson();
            mQuestionBeens = gson.fromJson(optQuestion,new TypeToken<List<QuestionBeen>>() {}.getType());
            // No earlier answers arrive either as empty text or as the literal text null; both
            // cases start an empty list.
            if(TextUtils.isEmpty(optResponse)||"null".equals(optResponse)){
                mAnswerBeens = new ArrayList<>();
            }else{
                mAnswerBeens = gson.fromJson(optResponse,new TypeToken<List<PgAnswerBeen>>() {}.getType());
            }
            Log.d("Jimmy_pgStart", "mAnswerBeens.size():"+ mAnswerBeens.size());
            if (mAnswerBeens == null){
                mAnswerBeens = new ArrayList<>();
            }
            if (mQuestionBeens == null){
                mQuestionBeens = new ArrayList<>();
            }
            if (mQuestionBeens != null&&mQuestionBeens.size()>0) {
                for (int i = 0; i < mQuestionBeens.size(); i++) {
                    QuestionBeen questionBeen = mQuestionBeens.get(i);
                    mFragments.add(AidTestfragment.newInstance(questionBeen,mResult_id,i));
                }
            }
            mFragmentAdapter = new PraFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mFragments);
            mViewpage2.setAdapter(mFragmentAdapter);
            // Resumes at the first unanswered question: with 3 of 10 answered, page index 3
            // (question 4) is shown. When all are answered, ViewPager2 clamps the index to the
            // last page.
            mViewpage2.setCurrentItem(mAnswerBeens.size());
            if (mAnswerBeens.size()>0) {
                mTv_last.setVisibility(View.VISIBLE);
            }else{
                mTv_last.setVisibility(View.GONE);
            }
            // When every question already has an answer, the next button is styled as submit
            // straight away.
            if (mAnswerBeens.size()==mQuestionBeens.size()) {
                mTv_next.setVisibility(View.VISIBLE);
                mTv_next.setText(getString(R.string.submit));
                mTv_next.setTextColor(Color.WHITE);
                mTv_next.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_rec_bg12));
            }

            mTv_all_ques.setText(getString(R.string.all_question, mQuestionBeens.size()));


        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Result id parsed from the result object in info.
     */
    private int mResult_id;
    private int mId;


    private void initEvent() {


        mViewpage2 = findViewById(R.id.viewpage2);
        // Swiping is off, so pages change only through the buttons and changeQuestion, and each of
        // those refreshes the buttons afterwards.
        mViewpage2.setUserInputEnabled(false);
        mTv_area_name = findViewById(R.id.tv_area_name);
        mViewpage2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // The counter is 1-based: page 0 shows question 1.
                mTv_ques_num.setText(getString(R.string.question_num,position+1));
            }
        });

        //上一个
        mTv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mViewpage2.getCurrentItem();
                // No lower-bound check is done here; showButton hides this button on page 0.
                mViewpage2.setCurrentItem(currentItem - 1);

                showButton();
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentItem = mViewpage2.getCurrentItem();
                // On the last page this button acts as submit and asks for confirmation before
                // scaleFinish sends the result.
                if (currentItem == mQuestionBeens.size() - 1) {
                    SubmitDialog submitDialog = new SubmitDialog(AidTestActivity.this, R.style.MyUsualDialog2);
                    submitDialog.show();
                    submitDialog.setOnClickListener(new SubmitDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            submitDialog.dismiss();
                            scaleFinish();
                        }
                    });
                } else {
                    mViewpage2.setCurrentItem(currentItem + 1);
                }
                showButton();

            }
        });

    }


    private LinearLayout mLl_submit_loading;
    private GifImageView mGif_iv;

    private void initView() {
        ImageView back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitAidDialog exitAidDialog = new ExitAidDialog(AidTestActivity.this, R.style.MyUsualDialog2);
                exitAidDialog.show();
                exitAidDialog.setOnClickListener(new ExitAidDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        // Confirming exit finishes the activity; the in-memory answers are dropped
                        // without being sent.
                        finish();
                    }
                });
            }
        });
        mIv_area_pic = findViewById(R.id.iv_area_pic);
        mTv_all_ques = findViewById(R.id.tv_all_ques);
        mTv_ques_num = findViewById(R.id.tv_ques_num);
        mTv_ques_num.setText(getString(R.string.question_num, 1));
        mTv_last = findViewById(R.id.tv_last);
        mTv_next = findViewById(R.id.tv_next);
        // Both navigation buttons start hidden; initData and showButton reveal them once answers
        // exist.
        mTv_last.setVisibility(View.GONE);
        mTv_next.setVisibility(View.GONE);
        mLl_submit_loading = findViewById(R.id.ll_submit_loading);
        mLl_submit_loading.setVisibility(View.GONE);
        mGif_iv = findViewById(R.id.gif_iv);
        try {
            // Loads submit.gif from the assets and stops it. A missing asset is only logged and
            // leaves mGifFromAssets null, which onDestroy checks for.
            mGifFromAssets = new GifDrawable(getAssets(), "submit.gif");
            mGifFromAssets.stop();
            mGif_iv.setBackground(mGifFromAssets);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void initViewPager() {

    }

    /**
     * Bound to the main looper because the activity is built on the main thread; it delays page
     * changes so they can touch views.
     */
    private Handler mHandler = new Handler();
    private PraFragmentAdapter mFragmentAdapter;

    /**
     * Called once an answer has been chosen on page position. After 100 ms it either shows submit
     * on the last page or moves to the next page and refreshes the buttons. The delay makes the
     * change run after the current call has returned.
     */
    public void changeQuestion(int position) {


        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The last page never advances by itself; the user must press submit.
                if (position == mQuestionBeens.size() - 1) {
                    mTv_next.setVisibility(View.VISIBLE);
                    mTv_next.setText(getString(R.string.submit));
                    mTv_next.setTextColor(Color.WHITE);
                    mTv_next.setBackground(ContextCompat.getDrawable(AidTestActivity.this, R.drawable.blue_rec_bg12));
                } else {
                    mViewpage2.setCurrentItem(position + 1);
                    showButton();
                }
            }
        }, 100);

    }

    /**
     * Returns the live list, not a copy, so callers read and change the same answers that
     * showButton counts.
     */
    public List<PgAnswerBeen> getAnswerBeens() {
        return mAnswerBeens;
    }

    /**
     * Records or replaces the option for a question. Any entry with a matching questionId is
     * overwritten; otherwise one new entry is appended, so re-answering never grows the list. For
     * example, answering question 7 with option 2 and then option 5 leaves a single entry 7→5.
     */
    public void updateAnswer(int questionId,int optionId){
        boolean isIn = false;
        for (PgAnswerBeen answer : mAnswerBeens) {
            if(answer.questionId == questionId){
                answer.optionId = optionId;
                isIn = true;
            }
        }
        if(!isIn){
            PgAnswerBeen answerBeen = new PgAnswerBeen();
            answerBeen.questionId = questionId;
            answerBeen.optionId = optionId;
            mAnswerBeens.add(answerBeen);
        }
    }

    /**
     * Shows next only when the answer count exceeds the current page index. On page 2, three
     * answers show it and two hide it. On the last page next is styled as submit. Previous is
     * hidden only on page 0.
     */
    private void showButton() {
        int currentItem = mViewpage2.getCurrentItem();
        int size1 = mAnswerBeens.size();
        if (size1 > currentItem) {
            mTv_next.setVisibility(View.VISIBLE);
            if (currentItem == mQuestionBeens.size() - 1) {
                mTv_next.setText(getString(R.string.submit));
                mTv_next.setTextColor(Color.WHITE);
                mTv_next.setBackground(ContextCompat.getDrawable(AidTestActivity.this, R.drawable.blue_rec_bg12));
            } else {
                mTv_next.setText(getString(R.string.next_q));
                mTv_next.setTextColor(Color.parseColor("#86909C"));
                mTv_next.setBackground(ContextCompat.getDrawable(AidTestActivity.this, R.drawable.f2f3f5_line_bg));
            }
        } else {
            mTv_next.setVisibility(View.GONE);
        }

        if (currentItem == 0) {
            mTv_last.setVisibility(View.GONE);
        } else {
            mTv_last.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends children_id and result_id as a JSON string together with the saved token. The child is
     * the first entry of ChildListUtils.getFileList, so that list must not be empty.
     */
    private void scaleFinish() {
        ProgrssUtil.show(this);
        FileBeen fileBeen = (FileBeen) ChildListUtils.getFileList().get(0);
        JSONObject requestObj = new JSONObject();
        String httpRequestJson;
        try {
            requestObj.put("children_id", fileBeen.id);
            requestObj.put("result_id", mResult_id);
            httpRequestJson = requestObj.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("Jimmy_scaleFinish", "requestBody:" + httpRequestJson);
        HttpManager.init(this).getApiRequest().scaleFinish(SpUtil.getToken(DingDangApplication.mContext), httpRequestJson).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // The progress dialog is dismissed before any parsing, so it closes on every
                // response path.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_scaleFinish", "body:" + body);
                // An empty or null body, which Retrofit returns for non-2xx replies, is ignored
                // without notice.
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject obj = new JSONObject(body);
                        int optCode = obj.optInt("code");
                        if (optCode == 200) {
                            Intent intent = new Intent(AidTestActivity.this,SelectAreaActivity.class);
                            Gson gson = new Gson();
                            Log.d("Jimmy_mArea_data", "mArea_data:"+ mArea_data);
                            // Adds this area to finishedArea and clears inProgressArea before
                            // handing the progress on. mArea_data must be valid JSON with a
                            // non-null finishedArea.
                            PgAreaData areas = gson.fromJson(mArea_data,PgAreaData.class);
                            areas.finishedArea.add(mId);
                            areas.inProgressArea = 0;
                            intent.putExtra("info", gson.toJson(areas));
                            intent.putExtra("id",mId);
                            startActivity(intent);
                            finish();
                        }else if (optCode == 100008 || optCode == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            startActivity(new Intent(AidTestActivity.this, OneLoginActivity.class));
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        } else {
                            // Any other code shows the msg text from the server.
                            String optMsg = obj.optString("msg");
                            ToastUtil.showCenterToast(DingDangApplication.mContext, optMsg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key opens the same exit confirmation as the back arrow. Returning false without
        // calling super keeps the activity open until the dialog is confirmed.
        if (keyCode == KeyEvent.KEYCODE_BACK
        ) {
            ExitAidDialog exitAidDialog = new ExitAidDialog(AidTestActivity.this, R.style.MyUsualDialog2);
            exitAidDialog.show();
            exitAidDialog.setOnClickListener(new ExitAidDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    finish();
                }
            });
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private GifDrawable mGifFromAssets;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the GIF only when it loaded and is still playing.
        if (mGifFromAssets != null && mGifFromAssets.isPlaying()) {
            mGifFromAssets.stop();
        }
    }
}
