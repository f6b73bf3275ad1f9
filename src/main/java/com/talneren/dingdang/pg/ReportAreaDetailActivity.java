/*
 * Shows one area of a report: the area picture, score and level, a five-segment bar filled
 * according to the score, summary text and lists, and a button that sends non-members to the
 * membership screen or asks the server to unlock a description for members. onCreate builds the
 * views, wires the clicks and then fills everything from the "name" and "info" extras, so initView
 * must run before the other two. initMember recomputes the membership-dependent views at startup
 * and again whenever a MemberEvent arrives over EventBus, for which the activity stays registered
 * from onCreate until onDestroy.
 */
package com.talneren.dingdang.pg;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.MemberShipActivity;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.RrportTrainAdapter;
import com.talneren.dingdang.adapter.SummaryAreaAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.trian.SelectLockTrainActivity;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportAreaDetailActivity extends BaseActivity {


    private ImageView mIv_back;
    private ImageView mIv_score_area_pic;
    private TextView mTv_r_name;
    private TextView mTv_score;
    private ImageView mIv_level;
    /**
     * The five bar segments, filled left to right: mV1 first and mV5 only for the top score band.
     */
    private View mV1;
    private View mV2;
    private View mV3;
    private View mV4;
    private View mV5;
    private TextView mTv_summary_content;
    private SummaryAreaAdapter mSummaryAreaAdapter;
    private RrportTrainAdapter mReportTrainAdapter;
    private RelativeLayout mRl_bg;
    private ImageView mIv_level_up;
    private ImageView mIv_level_bottom;
    private LinearLayout mLl_bg;
    private LinearLayout mLl_up_pay;
    private ImageView mIv_score_area;
    /**
     * The area entry taken from the "info" extra in initData; every score, level and list shown on
     * this screen is read from it.
     */
    private NewReportDetailBeen.ReportContentBean mReportContentBean;
    private TextView mTv_no_member_up;
    private ImageView mIv_no_member_up;
    private LinearLayout mLl_member;
    /**
     * Row shown only when the training choice list has more than three entries.
     */
    private LinearLayout mLl_more;
    private ImageView mIv_lock;
    private TextView mTv_lock_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_area_detail);
        initView();
        initEvent();
        initData();
        // Registration pairs with the unregister in onDestroy; until then a posted MemberEvent
        // reaches onEventMainThread.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The name is inserted into the report_name string resource and shown as the title text.
        String name = intent.getStringExtra("name");
        mTv_r_name.setText(getString(R.string.report_name, name));
        // The extra must hold a ReportContentBean; the cast fails on any other type, and a missing
        // extra leaves the field null, so the switch below would throw.
        mReportContentBean = (NewReportDetailBeen.ReportContentBean) intent.getSerializableExtra("info");
        // Picks the area picture from areaId 1 to 9; any other id leaves the image the layout
        // already set.
        switch (mReportContentBean.areaId) {
            case 1:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_play);
                break;
            case 2:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_social_interaction);

                break;
            case 3:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_learning_skills);

                break;
            case 4:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_receptive_language);
                break;
            case 5:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_expressive_language);
                break;
            case 6:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_emotion);
                break;
            case 7:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_behavior);
                break;
            case 8:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_fine_motor);
                break;
            case 9:
                mIv_score_area_pic.setImageResource(R.mipmap.score_area_gross_motor);
                break;
        }
        // The score line puts the numeric score, a fixed separator and the area's summary title
        // together.
        mTv_score.setText(mReportContentBean.score + "分，" + mReportContentBean.scale_summary_title);
        // setLevel only sets images and backgrounds, so it can run before the bar is painted; both
        // depend on targetClass alone.
        setLevel(mReportContentBean.targetClass);
        // Score bands decide how many segments get painted: up to 20 paints one, up to 40 and up
        // to 55 paint two, up to 60 paints three, up to 80 paints four, above 80 paints all five.
        // For example, score 58 fails the 55 test and passes the 60 test, so mV1 to mV3 get the
        // drawable chosen by targetClass. A targetClass outside 1 to 3 matches no case and leaves
        // every segment as laid out.
        if (mReportContentBean.score <= 20) {
            switch (mReportContentBean.targetClass) {
                case 1:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));

                    break;
            }
        } else if (mReportContentBean.score <= 40) {
            switch (mReportContentBean.targetClass) {
                case 1:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));

                    break;
            }
        } else if (mReportContentBean.score <= 55) {
            switch (mReportContentBean.targetClass) {
                case 1:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));

                    break;
            }
        } else if (mReportContentBean.score <= 60) {
            switch (mReportContentBean.targetClass) {
                case 1:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    break;
            }
        } else if (mReportContentBean.score <= 80) {
            switch (mReportContentBean.targetClass) {
                case 1:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV4.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV4.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV4.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    break;
            }
        } else {
            switch (mReportContentBean.targetClass) {
                case 1:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV4.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    mV5.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_rec2));
                    break;
                case 2:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV4.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    mV5.setBackground(ContextCompat.getDrawable(this, R.drawable.fadc19_rec2));
                    break;
                case 3:
                    mV1.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV2.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV3.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV4.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    mV5.setBackground(ContextCompat.getDrawable(this, R.drawable.f53f3f_rec2));
                    break;
            }
        }

        // The summary text and the two lists all come from the same bean, so they always describe
        // the area picked above.
        mTv_summary_content.setText(mReportContentBean.scale_summary_content);
        mSummaryAreaAdapter.setSummayAllBeens(mReportContentBean.scale_summary_all);
        mReportTrainAdapter.setTargetDataChooseList(mReportContentBean.mTargetDataChooseList);
        Log.d("Jimmy_choose", "mReportContentBean.mTargetDataChooseList.size():"
                + (mReportContentBean.mTargetDataChooseList == null ? 0 : mReportContentBean.mTargetDataChooseList.size()));
        // A null list counts as empty. For example, four choices make the "more" row visible,
        // while three or fewer hide it.
        if (mReportContentBean.mTargetDataChooseList == null || mReportContentBean.mTargetDataChooseList.size() <= 3) {
            mLl_more.setVisibility(View.GONE);
        } else {
            mLl_more.setVisibility(View.VISIBLE);
        }
        // Runs last, so the membership views are set only after the rest of the screen has its
        // data.
        initMember();
    }

    /**
     * Reads the user's level fresh on each call, so when a MemberEvent triggers this again the
     * views follow the new level. Level 0 shows the upgrade prompt and the lock icon, hides the
     * member section and uses the unlock text; any other level does the reverse and uses the
     * look-all text.
     */
    private void initMember() {
        int level = UsersManager.getInstance().getUserInfo(ReportAreaDetailActivity.this).level;
        if (level == 0) {
            mTv_no_member_up.setVisibility(View.VISIBLE);
            mIv_no_member_up.setVisibility(View.VISIBLE);
            mLl_member.setVisibility(View.GONE);
            mIv_lock.setVisibility(View.VISIBLE);
            mTv_lock_pay.setText(getString(R.string.unlock_des));
        } else {
            mTv_no_member_up.setVisibility(View.GONE);
            mIv_no_member_up.setVisibility(View.GONE);
            mLl_member.setVisibility(View.VISIBLE);
            mIv_lock.setVisibility(View.GONE);
            mTv_lock_pay.setText(getString(R.string.look_all_des));
        }
    }

    /**
     * Each targetClass from 1 to 3 selects a matching set of level badge, top and bottom images,
     * panel background, button background and area frame; other values change nothing.
     */
    private void setLevel(int targetClass) {
        switch (targetClass) {
            case 1:
                mIv_level.setImageResource(R.mipmap.score_l1);
                mIv_level_up.setImageResource(R.mipmap.l1_up);
                mIv_level_bottom.setImageResource(R.mipmap.l1_bottom);
                mLl_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.bedaff_line3_bg));
                mLl_up_pay.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_rec_bg16));
                mIv_score_area.setImageResource(R.mipmap.score_area_l1);
                break;
            case 2:
                mIv_level.setImageResource(R.mipmap.score_l2);
                mIv_level_up.setImageResource(R.mipmap.l2_up);
                mIv_level_bottom.setImageResource(R.mipmap.l2_bottom);
                mLl_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.fbe842_line3_bg));
                mLl_up_pay.setBackground(ContextCompat.getDrawable(this, R.drawable.blue_rec_bg16));
                mLl_up_pay.setBackground(ContextCompat.getDrawable(this, R.drawable.yellow_rec_bg16));
                mIv_score_area.setImageResource(R.mipmap.score_area_l2);

                break;
            case 3:
                mIv_level.setImageResource(R.mipmap.score_l3);
                mIv_level_up.setImageResource(R.mipmap.l3_up);
                mIv_level_bottom.setImageResource(R.mipmap.l3_bottom);
                mLl_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.fdcdc5_line3_bg));
                mLl_up_pay.setBackground(ContextCompat.getDrawable(this, R.drawable.red_rec_bg16));
                mIv_score_area.setImageResource(R.mipmap.score_area_l3);
                break;
        }
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The level is read again at click time rather than cached, so a membership bought on
        // another screen takes effect without reopening this one.
        mLl_up_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int level = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).level;
                // Level 0 opens the membership screen; any other level goes to unlockDes.
                if (level == 0) {//升级付费
                    Intent intent = new Intent(ReportAreaDetailActivity.this, MemberShipActivity.class);
                    startActivity(intent);
                } else {//解锁
                    unlockDes();
                }
            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_r_name = findViewById(R.id.tv_r_name);
        mIv_score_area_pic = findViewById(R.id.iv_score_area_pic);
        mTv_score = findViewById(R.id.tv_score);
        mIv_level = findViewById(R.id.iv_level);
        mV1 = findViewById(R.id.v1);
        mV2 = findViewById(R.id.v2);
        mV3 = findViewById(R.id.v3);
        mV4 = findViewById(R.id.v4);
        mV5 = findViewById(R.id.v5);
        mTv_summary_content = findViewById(R.id.tv_summary_content);

        // The summary list and the training list are created and given their adapters here, before
        // initData hands them data.
        RecyclerView recycle_scale_summary_all = findViewById(R.id.recycle_scale_summary_all);
        recycle_scale_summary_all.setLayoutManager(new LinearLayoutManager(ReportAreaDetailActivity.this));
        mSummaryAreaAdapter = new SummaryAreaAdapter(ReportAreaDetailActivity.this);
        recycle_scale_summary_all.setAdapter(mSummaryAreaAdapter);
        mRl_bg = findViewById(R.id.rl_bg);
        // The outline is built from the view's current width and height each time it is requested,
        // so the rounded corners follow any change in size. The radius comes from the x92
        // dimension resource.
        mRl_bg.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int roundSize = getResources().getDimensionPixelOffset(R.dimen.x92);
                Log.d("Jimmy_setting", "view.getWidth():" + view.getWidth());
                Log.d("Jimmy_setting", "view.getHeight():" + view.getHeight());
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), roundSize);
            }
        });
        // Without clipping to the outline the rounded rectangle would only affect shadows, and the
        // children would still draw square corners.
        mRl_bg.setClipToOutline(true);
        mIv_level_up = findViewById(R.id.iv_level_up);
        mIv_level_bottom = findViewById(R.id.iv_level_bottom);
        mLl_bg = findViewById(R.id.ll_bg);
        mLl_up_pay = findViewById(R.id.ll_up_pay);
        mIv_score_area = findViewById(R.id.iv_score_area);
        mTv_no_member_up = findViewById(R.id.tv_no_member_up);
        mIv_no_member_up = findViewById(R.id.iv_no_member_up);

        RecyclerView recycle_train = findViewById(R.id.recycle_train);
        recycle_train.setLayoutManager(new LinearLayoutManager(ReportAreaDetailActivity.this));
        mReportTrainAdapter = new RrportTrainAdapter(ReportAreaDetailActivity.this);
        recycle_train.setAdapter(mReportTrainAdapter);
        mLl_member = findViewById(R.id.ll_member);
        mLl_more = findViewById(R.id.ll_more);
        mIv_lock = findViewById(R.id.iv_lock);
        mTv_lock_pay = findViewById(R.id.tv_lock_pay);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * Keeps the aspect ratio: a 300x200 bitmap scaled to width 100 has ratio 1.5, giving height
     * 100 / 1.5 = 66.67, truncated to 66. A bitmap with height 0 makes the ratio infinite and the
     * height 0.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap, int targetWidth) {
        int targetHeight = (int) (targetWidth / ((float) bitmap.getWidth() / bitmap.getHeight()));
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
    }


    /**
     * MAIN thread mode delivers the event on the UI thread, so initMember can touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent memberEvent) {
        Log.d("Jimmy_code", "MemberEvent");
        initMember();
    }


    /**
     * Sends the id of the first child in the stored file list to the unlock endpoint. With no
     * children it returns before the progress dialog is shown, so nothing visible happens. Every
     * path after the request is sent dismisses the progress dialog first.
     */
    private void unlockDes() {
        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        if (fileBeens == null || fileBeens.size() == 0) {
            return;
        }
        ProgrssUtil.show(ReportAreaDetailActivity.this);
        JSONObject object;
        String jsonString;
        try {
            object = new JSONObject();
            // The request body is a single JSON object with only children_id.
            object.put("children_id", fileBeens.get(0).id);
            jsonString = object.toString();
        } catch (JSONException e) {
            // A JSONException is turned into an unchecked exception instead of a silent skip, so
            // the request is never sent with a half-built body.
            throw new RuntimeException(e);
        }
        Log.d("Jimmy_lock_des", "requestBody:" + jsonString);
        // The call is asynchronous; the token from SpUtil goes in as its own argument next to the
        // JSON body.
        HttpManager.init(ReportAreaDetailActivity.this).getApiRequest().unlockDes(SpUtil.getToken(DingDangApplication.mContext), jsonString).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before any check, so an empty or unparseable body does not leave the
                // progress dialog on screen.
                ProgrssUtil.dismass();
                String body = response
                        .body();
                Log.d("Jimmy_lock_des", "body:" + body);
                // Retrofit gives a null body for non-2xx responses, and TextUtils.isEmpty treats
                // null as empty, so such responses end here without feedback.
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject object1 = new JSONObject(body);
                    int code = object1.optInt("code");
                    // Only codes 200 and 100008 are handled; any other code is ignored after the
                    // dialog is closed.
                    if (code == 200) {
                        object1.optJSONObject("data");
                        // optString returns the "data" value as text (an empty string if it is
                        // absent), and that text is stored as the lock description before
                        // SelectLockTrainActivity opens.
                        String des = object1.optString("data");
                        SpUtil.putLockDes(DingDangApplication.mContext, des);
                        Intent intent = new Intent(ReportAreaDetailActivity.this, SelectLockTrainActivity.class);
                        startActivity(intent);
                    } else if (code == 100008) {

                        // Code 100008 clears the stored token and sends the user to
                        // OneLoginActivity; exitLoginActivity is then called on the activity
                        // stack.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(ReportAreaDetailActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure also closes the dialog, then shows the net_erro message
                // through the application context.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops EventBus from keeping a reference to the destroyed activity and
        // from delivering later MemberEvents to it.
        EventBus.getDefault().unregister(this);
    }
}
