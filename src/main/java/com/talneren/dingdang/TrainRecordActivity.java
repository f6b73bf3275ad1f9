/*
 * Lets the user grade a training record: pick one of three option panels, drag a five-level seek
 * bar, then tap a button that reports the result. The panel choice lives in c_status and the level
 * in mIndex, both written by listeners and read later by practiceFinish. The button starts one of
 * two paths chosen by mIsSave: a single practice-finish request, or a comment-save request that
 * chains into practice-finish on success. A progress dialog opened on the tap is closed by
 * whichever network callback ends the chain.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talneren.dingdang.been.CommentSaveBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.PraRemarkBeen;
import com.talneren.dingdang.event.CardEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainRecordActivity extends BaseActivity {

    private ImageView mIv_back;
    private LinearLayout mLl_r;
    private ImageView mIv_r;
    private TextView mTv_r;
    private LinearLayout mLl_l;
    private ImageView mIv_l;
    private TextView mTv_l;
    private LinearLayout mLl_n;
    private ImageView mIv_n;
    private TextView mTv_n;
    private TextView mTv_com_card;
    private ImageView mIv_level;
    private TextView mTv_level;
    private TextView mTv_level_des;
    private TextView mTv_level_option;
    private ImageView mIv_bottom_score;
    /**
     * Selected level index 0..4, set only from user drags on the seek bar; practiceFinish sends it
     * plus one as the score, so an untouched bar reports score 1.
     */
    private int mIndex = 0;
    /**
     * Which of the three option panels is selected: 1 for ll_r, 2 for ll_l, 3 for ll_n. It is sent
     * as completionStatus and starts at 1 from initData.
     */
    private int c_status;
    /**
     * Record id from the "id" extra, defaulting to 0; used as id in both the comment-save and the
     * practice-finish bodies.
     */
    private int mId;
    private boolean mIsCase;
    /**
     * When true the button goes straight to practiceFinish; when false it calls save first. It is
     * forced true whenever mIsCase is set.
     */
    private boolean mIsSave;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_record);
        // initView must run before initEvent and initData, since both dereference the views it
        // looks up.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        mId = intent.getIntExtra("id", 0);
        mIsCase = intent.getBooleanExtra("is_case", false);
        mIsSave = intent.getBooleanExtra("IS_SAVE", false);



        // A case entry always takes the direct-finish path, whatever the IS_SAVE extra says, and
        // gets the matching button label.
        if (mIsCase) {
            mIsSave = true;
        }
        if (mIsSave) {
            mTv_com_card.setText(getString(R.string.com_card));
        } else {
            mTv_com_card.setText(getString(R.string.com_card2));
        }
        // Starts with the ll_r panel highlighted, the same state its click handler sets, so
        // c_status and the visuals agree before any tap.
        c_status = 1;
        mLl_r.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_rec_bg12));
        mTv_r.setTextColor(Color.WHITE);
        mIv_r.setImageResource(R.mipmap.right_s);


        mLl_l.setBackground(ContextCompat.getDrawable(this, R.drawable.f2f3f5_rec12));
        mTv_l.setTextColor(Color.parseColor("#86909C"));
        mIv_l.setImageResource(R.mipmap.l_right_u);


        mLl_n.setBackground(ContextCompat.getDrawable(this, R.drawable.f2f3f5_rec12));
        mTv_n.setTextColor(Color.parseColor("#86909C"));
        mIv_n.setImageResource(R.mipmap.n_right_u);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The three panel handlers form a single-choice group: each sets c_status, paints its own
        // panel blue with white text and its "_s" icon, and resets the other two to grey with
        // their "_u" icons.
        mLl_r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_status = 1;
                mLl_r.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.blue_rec_bg12));
                mTv_r.setTextColor(Color.WHITE);
                mIv_r.setImageResource(R.mipmap.right_s);


                mLl_l.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.f2f3f5_rec12));
                mTv_l.setTextColor(Color.parseColor("#86909C"));
                mIv_l.setImageResource(R.mipmap.l_right_u);


                mLl_n.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.f2f3f5_rec12));
                mTv_n.setTextColor(Color.parseColor("#86909C"));
                mIv_n.setImageResource(R.mipmap.n_right_u);
            }
        });
        mLl_l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_status = 2;
                mLl_r.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.f2f3f5_rec12));
                mTv_r.setTextColor(Color.parseColor("#86909C"));
                mIv_r.setImageResource(R.mipmap.right_u);


                mLl_l.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.blue_rec_bg12));
                mTv_l.setTextColor(Color.WHITE);
                mIv_l.setImageResource(R.mipmap.l_right_s);


                mLl_n.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.f2f3f5_rec12));
                mTv_n.setTextColor(Color.parseColor("#86909C"));
                mIv_n.setImageResource(R.mipmap.n_right_u);
            }
        });
        mLl_n.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                c_status = 3;
                mLl_r.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.f2f3f5_rec12));
                mTv_r.setTextColor(Color.parseColor("#86909C"));
                mIv_r.setImageResource(R.mipmap.right_u);


                mLl_l.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.f2f3f5_rec12));
                mTv_l.setTextColor(Color.parseColor("#86909C"));
                mIv_l.setImageResource(R.mipmap.l_right_u);


                mLl_n.setBackground(ContextCompat.getDrawable(TrainRecordActivity.this, R.drawable.blue_rec_bg12));
                mTv_n.setTextColor(Color.WHITE);
                mIv_n.setImageResource(R.mipmap.n_right_s);
            }
        });
        mTv_com_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AntiShakeUtils rejects return before the dialog is shown, so an
                // accepted tap starts at most one request chain.
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // The dialog stays up until a callback in the chain dismisses it; on the save path
                // it stays up through the chained practiceFinish call.
                ProgrssUtil.show(TrainRecordActivity.this);
                if (mIsSave) {
                    practiceFinish();
                } else {
                    save();
                }

            }
        });
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        TextView mTv_header_name = (TextView) findViewById(R.id.tv_header_name);
        mTv_header_name.setText("");
        mLl_r = (LinearLayout) findViewById(R.id.ll_r);
        mIv_r = (ImageView) findViewById(R.id.iv_r);
        mTv_r = (TextView) findViewById(R.id.tv_r);
        mLl_l = (LinearLayout) findViewById(R.id.ll_l);
        mIv_l = (ImageView) findViewById(R.id.iv_l);
        mTv_l = (TextView) findViewById(R.id.tv_l);
        mLl_n = (LinearLayout) findViewById(R.id.ll_n);
        mIv_n = (ImageView) findViewById(R.id.iv_n);
        mTv_n = (TextView) findViewById(R.id.tv_n);
        // initSeekBar looks up the level views and wires the listener; tv_com_card is looked up
        // after it.
        initSeekBar();
        mTv_com_card = (TextView) findViewById(R.id.tv_com_card);
    }

    private void initSeekBar() {
        mIv_level = (ImageView) findViewById(R.id.iv_level);
        mTv_level = (TextView) findViewById(R.id.tv_level);
        mTv_level_des = (TextView) findViewById(R.id.tv_level_des);
        mTv_level_option = (TextView) findViewById(R.id.tv_level_option);
        mIv_bottom_score = (ImageView) findViewById(R.id.iv_bottom_score);
        SeekBar seekBar = (SeekBar) findViewById(R.id.pra_seekbar);
        // The five arrays are parallel and indexed by mIndex, so each must keep exactly five
        // entries in step with intervals.
        final int[] level_pics = {R.mipmap.pra_level1, R.mipmap.pra_level2, R.mipmap.pra_level3, R.mipmap.pra_level4, R.mipmap.pra_level5};
        final String[] levels = {"Lv.1", "Lv.2", "Lv.3", "Lv.4", "Lv.5"};
        final String[] levelDes = {getString(R.string.level1_des), getString(R.string.level2_des), getString(R.string.level3_des), getString(R.string.level4_des), getString(R.string.level5_des)};
        final String[] levelOpt = {getString(R.string.level1_des_option), getString(R.string.level2_des_option), getString(R.string.level3_des_option), getString(R.string.level4_des_option), getString(R.string.level5_des_option)};
        final int[] intervals = {0, 25, 50, 75, 100};
        final int[] bottom_scores = {R.mipmap.level_oval1, R.mipmap.level_oval2, R.mipmap.level_oval3, R.mipmap.level_oval4, R.mipmap.level_oval5};
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are handled; the setProgress call below re-enters this listener
                // with fromUser false, which is ignored, so the snap does not loop.
                if (fromUser) {
                    // 计算区间索引
                    mIndex = Math.round((float) seekBar.getProgress() / seekBar.getMax() * (intervals.length - 1));
                    // The index above maps progress to the nearest of five stops: with a max of
                    // 100, progress 60 gives 60/100*4 = 2.4, rounded to 2, so Lv.3 is shown;
                    // progress 12 gives 0.48, rounded to 0, so Lv.1.
                    Log.d("Jimmy_seekbar", "index:" + mIndex);
                    mIv_level.setImageResource(level_pics[mIndex]);
                    mTv_level.setText(levels[mIndex]);
                    mTv_level_des.setText(levelDes[mIndex]);
                    mTv_level_option.setText(levelOpt[mIndex]);
                    mIv_bottom_score.setImageResource(bottom_scores[mIndex]);
                    // Snaps the thumb to the stop of the chosen level, so the bar comes to rest
                    // only on 0, 25, 50, 75 or 100.
                    seekBar.setProgress(intervals[mIndex]);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.d("Jimmy_seekbar", "onStartTrackingTouch");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Sends the completion report, taking the first entry of ChildListUtils.getFileList as the
     * child. With a null or empty list it returns before any request is made.
     */
    private void practiceFinish() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            ProgrssUtil.dismass();
            return;
        }

        FileBeen localFileBeen = fileList.get(0);
        PraRemarkBeen mSave = new PraRemarkBeen();
        mSave.completionStatus = c_status;
        // Level index 0..4 becomes score 1..5.
        mSave.score = mIndex + 1;
        mSave.id = mId;
        mSave.children_id = localFileBeen.id;
        String mRequestBody = new Gson().toJson(mSave);
        Log.d("practiceFinish", "mRequestBody:" + mRequestBody);
        Log.d("practiceFinish", "useId:" + SpUtil.getUseId(this));
        Call<String> mPracticeFinish = HttpManager.init(DingDangApplication.mContext).getApiRequest().practiceFinish(SpUtil.getToken(DingDangApplication.mContext), mRequestBody);
        mPracticeFinish.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("practiceFinish", "body:" + body);
                // Dismisses the dialog before anything else, so every response closes it; an empty
                // body then returns with no message.
                ProgrssUtil.dismass();
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(body);
                    int code = json.optInt("code");
                    // Only code 200 counts as success: it posts CardEvent to subscribers, shows
                    // the com_card string and closes the screen. Other codes leave the screen open
                    // with no message.
                    if (code == 200) {
                        EventBus.getDefault().post(new CardEvent());
                        ToastUtil.showCenterToast(TrainRecordActivity.this, getString(R.string.com_card));
                        finish();
                    }
                } catch (JSONException e) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On transport failure the dialog is closed and a network-error toast shown, and
                // the screen stays open so the user can tap again.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Saves the record as collected (collect = 1) under mId, then on success chains
     * practiceFinish, so one tap runs both requests in order.
     */
    private void save() {
        CommentSaveBeen mSave = new CommentSaveBeen();
        mSave.id = mId;
        mSave.collect = 1;
        String mRequestBody = new Gson().toJson(mSave);
        Log.d("saveComment", "mRequestBody:" + mRequestBody);
        Call<String> mSaveCall = HttpManager.init(DingDangApplication.mContext).getApiRequest().saveComment(SpUtil.getToken(DingDangApplication.mContext), mRequestBody);
        mSaveCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("saveComment", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    ProgrssUtil.dismass();
                    return;
                }
                JSONObject json;
                try {
                    json = new JSONObject(body);
                    int code = json.optInt("code");
                    // Success keeps the dialog showing, because practiceFinish's callbacks dismiss
                    // it; any other code dismisses it here with no message.
                    if (code == 200) {
                        practiceFinish();
                    } else {
                        ProgrssUtil.dismass();
                    }
                } catch (JSONException e) {
                    ProgrssUtil.dismass();
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }
}
