/*
 * Shows a waiting screen while a request built from the "info" extra is sent to generatePra. A
 * ClipImageView fills upward through an ObjectAnimator on its clipHeight property, and the label
 * shows that height as a percentage. The slow animator is capped just under full, so the bar reads
 * 99% at most until the server answers. On success a short second animator carries on from the
 * last value in mAnimatedValue to full height, and only when it ends does the screen open
 * NewTrainCteatedActivity and close. onDestroy cancels the call, the handler task and both
 * animators.
 */
package com.talneren.dingdang;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talneren.dingdang.event.FinishEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.weight.ClipImageView;
import com.talneren.silent.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainingActivity extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_progress;
    private String mRequestBody;
    private Call<String> mGeneratePra;
    private ClipImageView mIv_progress;
    private ObjectAnimator mAnimator;
    private ObjectAnimator mAnimator1;
    private LevelListDrawable mLevelListDrawable;
    private Drawable mDrawable;
    /**
     * Last clip height from the slow animator; the finishing animator starts from it so the bar
     * does not jump back.
     */
    private float mAnimatedValue;
    /**
     * Created on the main thread, so mRunnable runs there and may touch views.
     */
    private Handler mHandler = new Handler();
    private int count = 0;
    private int delayTime = 1000;
    /**
     * Steps the percentage by 5 every delayTime ms and reposts itself; when count reaches 100 it
     * is held at 99 and not reposted, e.g. 95 becomes 100, is set to 99, and the loop stops. The
     * clip height is count percent of the view height.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            count += 5;
            if (count == 100) {
                count = 99;
            } else {
                mHandler.postDelayed(mRunnable, delayTime);
            }
            mTv_progress.setText(count + "%");
            int drawH = mIv_progress.getHeight();
            mIv_progress.setClipHeight(drawH * count / 100);
        }
    };

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_training);
        iniView();
        initEvent();
        initData();



        // Posted so the height is read after layout; before that getHeight returns 0 and the
        // animation would have no range.
        mIv_progress.post(new Runnable() {
            @Override
            public void run() {
                final int drawH = mIv_progress.getHeight();
                // The target is 99.9% of the height, so while waiting the label tops out at 99%:
                // with a height of 400, the end value 399.6 gives (int)(39960/400) = 99.
                mAnimator = ObjectAnimator.
                        ofFloat(mIv_progress, "clipHeight", 0, drawH * 0.999f);
                mAnimator.setDuration(20000L);
                mAnimator.start();
                mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        mAnimatedValue = (float) mAnimator.getAnimatedValue();
                        int progress = (int) (mAnimatedValue * 100 / drawH);
                        mTv_progress.setText(progress + "%");
                    }
                });
            }
        });
    }

    private void initData() {
        // The "info" extra is sent unchanged as the request body and later forwarded to the next
        // screen.
        mRequestBody = getIntent().getStringExtra("info");
        Log.d("Jimmy_body", "requestBody:" + mRequestBody);
        generatePra();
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
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        TextView mTv_header_name = (TextView) findViewById(R.id.tv_header_name);
        mTv_header_name.setText("");
        mTv_progress = (TextView) findViewById(R.id.tv_progress);
        mIv_progress = (ClipImageView) findViewById(R.id.iv_progress);
        mIv_progress.setClipHeight(0);
    }

    private void generatePra() {
        // The call is kept in mGeneratePra so onDestroy can cancel it.
        mGeneratePra = HttpManager.init2(DingDangApplication.mContext, 120).getApiRequest().generatePra(SpUtil.getToken(DingDangApplication.mContext), mRequestBody);
        mGeneratePra.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_body", "body:" + body);
                // An empty body ends here with an error message, and the slow animation keeps running.
                if (TextUtils.isEmpty(body)) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(body);
                    int code = json.optInt("code");
                    if (code == 200) {
                        // On success the slow animation is paused and a half-second one runs from
                        // mAnimatedValue to full height. Its label is computed from the
                        // whole-number clip height, so 100% is reached only at the very end, where
                        // it is also set explicitly.
                        if (mAnimator != null) {
                            mAnimator.pause();
                        }
                        final int drawH = mIv_progress.getHeight();
                        mAnimator1 = ObjectAnimator.
                                ofFloat(mIv_progress, "clipHeight", mAnimatedValue, drawH);
                        mAnimator1.setDuration(500L);
                        mAnimator1.start();
                        mAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                int progress = (int) ((float) mAnimator1.getAnimatedValue());
                                mTv_progress.setText((progress * 100 / drawH) + "%");
                            }
                        });
                        mAnimator1.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Navigation waits until the bar is full: FinishEvent is posted,
                                // the "data" field and the original body go to
                                // NewTrainCteatedActivity, and this screen closes.
                                EventBus.getDefault().post(new FinishEvent());
                                String data = json.optString("data");
                                mTv_progress.setText("100%");
                                mHandler.removeCallbacks(mRunnable);
                                Intent intent = new Intent(TrainingActivity.this, NewTrainCteatedActivity.class);
                                intent.putExtra("info", data);
                                intent.putExtra("request_body", mRequestBody);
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
                        // This code shows the server's msg text and closes the screen; any other
                        // code shows its msg and leaves the animation running.
                        String msg = json.optString("msg");
                        ToastUtil.showCenterToast(TrainingActivity.this, msg);
                        TrainingActivity.this.finish();
                    } else {
                        ToastUtil.showCenterToast(TrainingActivity.this, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // The toast is skipped once the screen is closing; otherwise the screen stays open
                // with the animation still going.
                if (!TrainingActivity.this.isFinishing()) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the runnable, the request and both animators, so none of them goes on after the
        // screen is destroyed.
        mHandler.removeCallbacks(mRunnable);
        if (mGeneratePra != null) {
            mGeneratePra.cancel();
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mAnimator1 != null) {
            mAnimator1.removeAllListeners();
            mAnimator1.cancel();
        }
    }
}
