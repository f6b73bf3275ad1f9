/*
 * Shows the selected training target (its level badge, titles, description and a filtered list of
 * detail items) and sends the request body from the launching intent to the server to generate a
 * practice plan. While the request runs, a 20-second animation slowly fills the progress image. A
 * success reply pauses that animation, plays a 500 ms fill from the point reached to full height,
 * and then opens NewTrainCteatedActivity with the server's data. onCreate sets up the views first,
 * then the listeners, then reads the data, because initData writes into views that iniView has
 * looked up.
 */
package com.talneren.dingdang;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.TargetDesAdapter;
import com.talneren.dingdang.been.TargetBeen;
import com.talneren.dingdang.event.FinishEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.NewSpacesItemDecoration;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.TargetUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.weight.ClipImageView;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TargetTrainingActivity extends BaseActivity {

    /**
     * Views are looked up once in iniView/initTarget; initData and the callbacks assume they are
     * non-null.
     */
    private ImageView mIv_back, mIv_level;
    private TextView mTv_progress, mTv_level, mTv_title, mTv_des, mTv_second_title;
    private Handler mHandler = new Handler();
    /**
     * count and delayTime drive mRunnable only: count is the percentage it shows, and delayTime is
     * the gap in milliseconds between its steps.
     */
    private int count = 0;
    private int delayTime = 1000;
    private String mAreaName;
    private int mId;
    private String mLevel;
    private LinearLayout mLl_level_bg;
    private String mOne_title;
    private RecyclerView mRecycler_des;
    private TargetDesAdapter mTargetDesAdapter;
    private String mDescription;
    private String mSecond_title;
    /**
     * Kept so onDestroy can cancel the request if the screen closes before the reply.
     */
    private Call<String> mGeneratePra;
    /**
     * The raw "info" extra, sent unchanged as the request body.
     */
    private String mRequestBody;
    private ClipImageView mIv_progress;
    private ObjectAnimator mAnimator,mAnimator1;
    /**
     * Last clip height reached by the slow animation, in pixels; the 500 ms finishing animation
     * starts from here.
     */
    private float mAnimatedValue;
    private Drawable mDrawable;
    private LevelListDrawable mLevelListDrawable;
    /**
     * The "CAN_CREATE_PRA" extra, passed through unchanged to the next screen.
     */
    private String mShow;


    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_training);
        iniView();
        initEvent();
        initData();
        // Posted so the height is read after layout; before the first layout getHeight() returns 0
        // and the animation would have nothing to fill.
        mIv_progress.post(new Runnable() {
            @Override
            public void run() {
                // Slowly fill the progress image while the request is running
                int height = mIv_progress.getHeight();
                // Stops just short of full height so the slow fill never reaches 100% on its own:
                // with a height of 500 it ends at 499.5, which shows as 99%.
                mAnimator = ObjectAnimator.ofFloat(mIv_progress, "clipHeight", 0, height * 0.999f);
                mAnimator.setDuration(20000);
                mAnimator.start();
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mAnimatedValue = (float) mAnimator.getAnimatedValue();
                        // Integer truncation of the fraction filled: with a height of 400 and a
                        // value of 199.8, 19980 / 400 = 49.95 gives "49%".
                        int mount = (int) ((mAnimatedValue * 100) / height);
                        mTv_progress.setText(mount + "%");
                    }
                });
            }
        });
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void iniView() {
        mIv_back = findViewById(R.id.iv_back);
        TextView tv_name = findViewById(R.id.tv_header_name);
        tv_name.setText("");
        mTv_progress = findViewById(R.id.tv_progress);
        mIv_progress = findViewById(R.id.iv_progress);
        mIv_progress.setClipHeight(0);
        initTarget();
    }

    private void initTarget() {
        mLl_level_bg = findViewById(R.id.ll_root);
        mIv_level = findViewById(R.id.iv_level);
        mTv_level = findViewById(R.id.tv_level);
        mTv_title = findViewById(R.id.tv_title);
        mTv_des = findViewById(R.id.tv_des);
        mTv_second_title = findViewById(R.id.tv_second_title);
        mRecycler_des = findViewById(R.id.recycler_des);
        mRecycler_des.setLayoutManager(new LinearLayoutManager(this));
        int space1 = getResources().getDimensionPixelOffset(R.dimen.x8);
        NewSpacesItemDecoration spacesItemDecoration = new NewSpacesItemDecoration(space1);
        mRecycler_des.addItemDecoration(spacesItemDecoration);
        mTargetDesAdapter = new TargetDesAdapter(this);
        mRecycler_des.setAdapter(mTargetDesAdapter);
    }

    /**
     * Reads every field from the launching intent, fills the header views, loads the detail list
     * and starts the request, so it must run after the views are looked up.
     */
    private void initData() {
        Intent intent = getIntent();
        mAreaName = intent.getStringExtra("name");
        mId = intent.getIntExtra("id",0);
        mLevel = intent.getStringExtra("level");
        mOne_title = intent.getStringExtra("one_title");
        mDescription = intent.getStringExtra("description");
        mSecond_title = intent.getStringExtra("second_title");
        mShow = intent.getStringExtra("CAN_CREATE_PRA");
        initLevel();
        mTv_title.setText(mOne_title);
        mTv_des.setText(mDescription);
        mTv_second_title.setText(mSecond_title);
        // Details come from TargetUtils keyed by id, level and both titles; the result may be null
        // or empty.
        List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> desList = TargetUtils.getDesList(mId,mLevel,mOne_title,mSecond_title);

        // Drop entries without a title
        if (desList != null && desList.size() > 0) {
            // i-- after remove() rechecks the same index, because the next element has shifted
            // into it. For [a, "", "", b], both blank entries at index 1 are removed in turn.
            for (int i = 0; i < desList.size(); i++) {
                if (TextUtils.isEmpty(desList.get(i).title)) {
                    desList.remove(i);
                    i--;
                }
            }
        }
        mTargetDesAdapter.setDes(desList);
        // An empty or null list hides the RecyclerView entirely, so no blank box is left in the
        // layout.
        if (desList == null || desList.size()==0){
            mRecycler_des.setVisibility(View.GONE);
        }else {
            mRecycler_des.setVisibility(View.VISIBLE);
        }

        mRequestBody = intent.getStringExtra("info");
        Log.d("Dev_body", "requestBody:" + mRequestBody);
        generatePra();
    }

    /**
     * Each level sets its own icon, text colour, label and background together. A value outside
     * "L1" to "L6" matches no case and leaves the layout's defaults.
     */
    private void initLevel() {
        switch (mLevel) {
            case "L1":
                mIv_level.setImageResource(R.mipmap.t1);
                mTv_level.setTextColor(Color.parseColor("#356BE7"));
                mTv_level.setText("L1");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l1_bg));
                break;
            case "L2":
                mIv_level.setImageResource(R.mipmap.t2);
                mTv_level.setTextColor(Color.parseColor("#D29600"));
                mTv_level.setText("L2");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l2_bg));
                break;
           case "L3":
                mIv_level.setImageResource(R.mipmap.t3);
                mTv_level.setTextColor(Color.parseColor("#CB2634"));
                mTv_level.setText("L3");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l3_bg));
                break;
            case "L4":
                mIv_level.setImageResource(R.mipmap.t4);
                mTv_level.setText("L4");
                mTv_level.setTextColor(Color.parseColor("#FF7D00"));
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l4_bg));
                break;
                case "L5":
                mIv_level.setImageResource(R.mipmap.t5);
                mTv_level.setText("L5");
                mTv_level.setTextColor(Color.parseColor("#F53F3F"));
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l5_bg));
                break;
                case "L6":
                mIv_level.setImageResource(R.mipmap.t6);
                mTv_level.setText("L6");
                mTv_level.setTextColor(Color.parseColor("#905CFF"));
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l6_bg));
                break;
        }
    }

    private void generatePra(){
        HttpManager init2 = HttpManager.init2(DingDangApplication.mContext, 120);
        Log.d("Dev_body","mRequestBody:"+mRequestBody);
        // The stored token and the raw body go in a single call; the Call is kept in mGeneratePra
        // for cancelling.
        mGeneratePra = init2.getApiRequest().generatePra(SpUtil.getToken(DingDangApplication.mContext), mRequestBody);
        mGeneratePra.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Dev_body", "body:" + body);
                // An empty body ends here with an error message, and the slow animation keeps running.
                if (TextUtils.isEmpty(body)) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Pausing freezes mAnimatedValue at the last height the slow fill reached,
                        // so the fast fill continues from there without a jump.
                        if (mAnimator != null){
                            mAnimator.pause();
                        }


                        // Quickly finish the progress from where the slow animation stopped
                        int height = mIv_progress.getHeight();
                        // If the reply arrives before the slow animation's first update,
                        // mAnimatedValue is still 0 and this fill starts from empty.
                        mAnimator1 = ObjectAnimator.ofFloat(mIv_progress, "clipHeight", mAnimatedValue, height);
                        mAnimator1.setDuration(500);
                        mAnimator1.start();
                        mAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                float aFloat = (float) mAnimator1.getAnimatedValue();
                                int i1 = (int) aFloat;
                                // Truncates to whole pixels before scaling: a height of 400 and a
                                // value of 399.7 give 399 * 100 / 400 = 99, so "99%".
                                String s = String.valueOf(i1 * 100 / height)+"%";
                                mTv_progress.setText(s);
                            }
                        });

                        mAnimator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (isFinishing()) {
                                    return;
                                }
                                EventBus.getDefault().post(new FinishEvent());
                                String info = jsonObject.optString("data");
                                // Sets the final text directly instead of relying on the last
                                // update tick.
                                mTv_progress.setText("100%");
                                mHandler.removeCallbacks(mRunnable);
                                Intent intent = new Intent(TargetTrainingActivity.this,NewTrainCteatedActivity.class);
                                intent.putExtra("name",mAreaName);
                                intent.putExtra("id",mId);
                                intent.putExtra("level",mLevel);
                                intent.putExtra("one_title",mOne_title);
                                intent.putExtra("description",mDescription);
                                intent.putExtra("second_title",mSecond_title);
                                intent.putExtra("info",info);
                                intent.putExtra("CAN_CREATE_PRA",mShow);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    } else if (code == 1300021) {
                        String mas = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(TargetTrainingActivity.this, mas);
                        finish();
                    } else {
                        ToastUtil.showCenterToast(TargetTrainingActivity.this, jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    Log.d("Dev_ex", "e:" + e.getMessage());
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }


            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.d("Dev_ex", "t:" + t.getMessage());
                // Retrofit reports a cancelled call through onFailure, which happens when
                // onDestroy cancels it. The isFinishing check keeps the error toast from appearing
                // after the screen is closing.
                if (!isFinishing())
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mRunnable);
        if (mGeneratePra != null) {
            mGeneratePra.cancel();
        }
        if (mAnimator != null){
            mAnimator.cancel();
        }
        if (mAnimator1 != null){
            mAnimator1.cancel();
        }


    }



    /**
     * Raises count by 5 and reposts itself every delayTime ms. When count hits 100 it is clamped
     * to 99 and not reposted: the steps run 5, 10, …, 95, then 100 becomes 99 and it stops.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            count = count + 5;
            if (count == 100) {
                count = 99;
            } else {
                mHandler.postDelayed(mRunnable, delayTime);
            }
            mTv_progress.setText(count + "%");
            int height = mIv_progress.getHeight();
            // Integer math: a height of 400 at count 35 gives a clip of 140 px.
            mIv_progress.setClipHeight(height * count / 100);
        }
    };


    /**
     * Opens TrainCteatedActivity with the target's extras but without "info" or "CAN_CREATE_PRA",
     * then closes this screen.
     */
    private void creteaSucess() {
        Intent intent = new Intent(this, TrainCteatedActivity.class);
        intent.putExtra("name",mAreaName);
        intent.putExtra("id",mId);
        intent.putExtra("level",mLevel);
        intent.putExtra("one_title",mOne_title);
        intent.putExtra("description",mDescription);
        intent.putExtra("second_title",mSecond_title);
        startActivity(intent);
        finish();
    }
}
