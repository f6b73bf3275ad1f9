/*
 * Runs a practice session as a series of step pages in a ViewPager2, built from a step list
 * fetched from the server. onCreate binds views, attaches listeners, reads the launch extras and
 * then starts the request. On a 200 reply the steps are sorted by step number. The lowest step
 * becomes a prepare page and every later step becomes a StepFragment, each carrying the extras
 * read earlier. The page callback then keeps the title, the page counter and the previous and next
 * buttons in step with the current page.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.been.StepBeen;
import com.talneren.dingdang.fragment.PraStepPrepareFragment;
import com.talneren.dingdang.fragment.StepEndFragment;
import com.talneren.dingdang.fragment.StepFragment;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.StepUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PracticingActivity extends BaseActivity {

    private ImageView          mIv_back;
    private ImageView          mIv_assistant;
    private TextView           mTv_last;
    private TextView           mTv_next;
    private TextView           mTv_title;
    private TextView           mTv_page;
    private TextView           mTv_total;
    private ViewPager2         mViewpage2;
    /**
     * Filled only in getPraStep, in the same order as the sorted mStepBeens, so page index i shows
     * mStepBeens.get(i).
     */
    private List<Fragment>     mFragments                    = new ArrayList<>();
    private PraFragmentAdapter mFragmentAdapter;
    private PraStepPrepareFragment mPraStepPrepareFragment;
    private StepEndFragment       mStepEndFragment;
    private long                  mId;
    private String                mRelation_id;
    private String                mTeaching_images;
    private int mChild_id;
    private String mReply;
    private String mStrategySupport;
    private String mLevelSupport;
    private String mName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initEvent because the listeners are attached to the views it
        // looks up. initData goes last because it sends the request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practicing);
        initView();
        initEvent();
        initData();
    }

    /**
     * Stays null until a 200 reply arrives; it is assigned and sorted before the adapter is set,
     * and the page callback indexes it by position.
     */
    private List<StepBeen> mStepBeens;

    private void initData() {
        Intent intent = getIntent();
        // A missing "id" extra becomes 0, and a missing "child_id" likewise becomes 0 below.
        mId = intent.getLongExtra("id", 0);
        mRelation_id = intent.getStringExtra("Relation_id");
        mTeaching_images = intent.getStringExtra("path");
        mChild_id = intent.getIntExtra("child_id", 0);
        mReply = intent.getStringExtra("reply");
        mStrategySupport = intent.getStringExtra("strategy_support");
        mLevelSupport = intent.getStringExtra("level_support");
        // getStringExtra returns null when the extra is absent, so this can replace the "" default
        // with null before it is sent with the request.
        mName = intent.getStringExtra("name");
        getPraStep();
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mIv_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when AntiShakeUtils reports the click as invalid, so rapid taps do
                // not open several assistant screens.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(PracticingActivity.this, AssistantActivity.class);
                intent.putExtra("child_id",mChild_id);
                startActivity(intent);
            }
        });
        mTv_last.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page callback hides this button on page 0, so a visible button is only
                // tapped from page 1 onward.
                int currentItem = mViewpage2.getCurrentItem();
                mViewpage2.setCurrentItem(currentItem-1);
            }
        });
        mTv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful reply there is no adapter, so a tap does nothing.
                if (mViewpage2.getAdapter() == null) return;
                int currentItem = mViewpage2.getCurrentItem();//得到当前页脚标
                int itemCount = mViewpage2.getAdapter().getItemCount();
                Log.d("Dev_page", "currentItem:" + currentItem);
                Log.d("Dev_page", "itemCount:" + itemCount);
                // With 4 pages (indices 0 to 3), indices 0 to 2 advance one page; on index 3 the
                // else branch opens NewHomeActivity and closes this screen.
                if (currentItem < (itemCount - 1)) {
                    mViewpage2.setCurrentItem(currentItem+1);
                }else {
                    Intent intent = new Intent(PracticingActivity.this, NewHomeActivity.class);
                    startActivity(intent);
                    finish();
                }

            }
        });
        //监听页卡变化
        mViewpage2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Uses the same last-page test as the next button's click handler, so the
                // back-to-home label and style appear exactly when a tap would leave the screen.
                if (position < mViewpage2.getAdapter().getItemCount() - 1) {
                    mTv_next.setText(getString(R.string.next));
                    mTv_next.setBackground(getResources().getDrawable(R.drawable.pra_next_bg));
                    mTv_next.setTextColor(Color.WHITE);

                } else {
                    mTv_next.setText(getString(R.string.back_to_home));
                    mTv_next.setBackground(getResources().getDrawable(R.drawable.pra_last_bg));
                    // Non-last pages get white text on the next-button background; the last page
                    // switches to a fixed parsed color on the other background.
                    mTv_next.setTextColor(Color.parseColor("#1D2129"));

                }
                if (position == 0) {
                    mTv_last.setVisibility(View.GONE);
                }else {
                    mTv_last.setVisibility(View.VISIBLE);
                }
                // The counter is 1-based; mTv_total, set in getPraStep, holds the page count.
                mTv_page.setText((position + 1) + "");
                //标题
                StepBeen stepBeen = mStepBeens.get(position);
                // Positions 0 to 10 get a written-out ordinal; from position 11 the default builds
                // a numeric label, for example position 11 gives "第12步：" plus the step name.
                switch (position) {
                    case 0:
                        mTv_title.setText("第一步：" + stepBeen.name);
                        break;
                    case 1:
                        mTv_title.setText("第二步：" + stepBeen.name);
                        break;
                    case 2:
                        mTv_title.setText("第三步：" + stepBeen.name);
                        break;
                    case 3:
                        mTv_title.setText("第四步：" + stepBeen.name);
                        break;
                    case 4:
                        mTv_title.setText("第五步：" + stepBeen.name);
                        break;
                    case 5:
                        mTv_title.setText("第六步：" + stepBeen.name);
                        break;
                    case 6:
                        mTv_title.setText("第七步：" + stepBeen.name);
                        break;
                    case 7:
                        mTv_title.setText("第八步：" + stepBeen.name);
                        break;
                    case 8:
                        mTv_title.setText("第九步：" + stepBeen.name);
                        break;
                    case 9:
                        mTv_title.setText("第十步：" + stepBeen.name);
                        break;
                    case 10:
                        mTv_title.setText("第十一步：" + stepBeen.name);
                        break;
                    default:
                        mTv_title.setText("第" + (position + 1) + "步：" + stepBeen.name);
                        break;
                }
            }
        });
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    private void initView() {
        mTv_total = findViewById(R.id.tv_total);
        mIv_assistant = findViewById(R.id.iv_assistant);
        mTv_last = findViewById(R.id.tv_last);
        mTv_next = findViewById(R.id.tv_next);
        mTv_title = findViewById(R.id.tv_title);
        mTv_page = findViewById(R.id.tv_page);
        mIv_back = findViewById(R.id.iv_back);
        mViewpage2 = findViewById(R.id.viewpage2);
    }

    //做个请求，拿到步骤
    private void getPraStep() {
        //拿到相关工具要用的数据；
        String token = SpUtil.getToken(DingDangApplication.mContext);
        // Logs only whether a token exists, never its value.
        Log.d("Dev_practice","token present:"+!TextUtils.isEmpty(token));
        HttpManager.init(PracticingActivity.this).getApiRequest().getPraStep(token, mId,mName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The progress indicator is dismissed on both the response and the failure path.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Dev_practice", "body:" + body);
                // Retrofit's body() is null for unsuccessful HTTP responses, so those also return
                // here silently and leave the pager empty.
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                        String step = jsonObject1.optString("step");
                        // StepUtils.getPraList turns the "step" string into the list that drives
                        // both the pages and the titles.
                        mStepBeens = StepUtils.getPraList(step);
                        // An empty list returns before any adapter is set, so the pager stays
                        // empty and the next button does nothing.
                        if (mStepBeens.isEmpty()) return;
                        //排序
                        Collections.sort(mStepBeens, new Comparator<StepBeen>() {
                            @Override
                            public int compare(StepBeen o1, StepBeen o2) {
                                return o1.step - o2.step;
                            }
                        });
                        mTv_total.setText("" + mStepBeens.size());
                        // After sorting, index 0 is the lowest step; it alone gets the prepare
                        // fragment with the teaching image path.
                        StepBeen stepBeen = mStepBeens.get(0);
                        //第一个是准备页
                        mPraStepPrepareFragment = new PraStepPrepareFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("info", stepBeen);
                        bundle.putString("path",mTeaching_images);//放图片
                        bundle.putInt("child_id",mChild_id);
                        bundle.putString("reply",mReply);
                        bundle.putString("strategy_support",mStrategySupport);
                        bundle.putString("level_support",mLevelSupport);
                        mPraStepPrepareFragment.setArguments(bundle);
                        mFragments.add(mPraStepPrepareFragment);
                        //处理其它情况
                        List<StepBeen> otherSteps = new ArrayList<>();
                        if (mStepBeens.size() > 1) {
                            for (int i = 1; i < mStepBeens.size(); i++) {
                                otherSteps.add(mStepBeens.get(i));
                            }
                        }
                        if (otherSteps.size() > 0) {
                            for (int i = 0; i < otherSteps.size(); i++) {
                                StepBeen stepBeen1 = otherSteps.get(i);
                                StepFragment stepFragment = new StepFragment();
                                Bundle step2Bundle = new Bundle();
                                step2Bundle.putSerializable("info", stepBeen1);
                                // The number given to each step fragment starts at 1 for the first
                                // step after the prepare page. For example, 3 sorted steps give
                                // the prepare page plus step fragments numbered 1 and 2, and only
                                // number 2 gets IS_END true.
                                step2Bundle.putInt("step",i+1);//步骤
                                step2Bundle.putString("Relation_id",mRelation_id);
                                step2Bundle.putInt("child_id",mChild_id);
                                step2Bundle.putString("reply",mReply);
                                step2Bundle.putString("strategy_support",mStrategySupport);
                                step2Bundle.putString("level_support",mLevelSupport);
                                // Only the final fragment is flagged as the end step; all others
                                // get an explicit false.
                                if (i == otherSteps.size()-1){//最后一步
                                    step2Bundle.putBoolean("IS_END", true);
                                }else {
                                    step2Bundle.putBoolean("IS_END", false);
                                }

                                stepFragment.setArguments(step2Bundle);
                                mFragments.add(stepFragment);

                            }
                        }
                        // The adapter is created once, from the finished list, so all pages exist
                        // before the pager shows anything.
                        mFragmentAdapter = new PraFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mFragments);
                        mViewpage2.setAdapter(mFragmentAdapter);
                    }else  if(code == 100008||code ==100002) {
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        startActivity(new Intent(PracticingActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        // Any other code shows the server's "msg" text as a centered toast.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                // A transport failure shows the generic network-error string.
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }

        });
    }
}
