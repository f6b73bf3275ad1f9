/*
 * Shows the targets of one training area, chosen by the "id" extra, as one tab and one
 * UnLockDesFragment page per level. It lets the user pick up to a quota of targets and submits
 * that choice. onCreate builds the views, reads the quota and level data from UnLockAreaUtils,
 * filters the entries, builds the pages and then links tab strip and pager with TabLayoutMediator.
 * updateInfo, which is public and not called within this class, totals the picks across every page
 * and switches the confirm button on or off. Confirming opens a dialog whose action runs
 * selectTarget; on success that chains into unlockDes, which stores fresh unlock data, posts an
 * UnLockDesEvent and closes the screen.
 */
package com.talneren.dingdang.trian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.UnLockDesBeen;
import com.talneren.dingdang.been.UnlockAreaBeen;
import com.talneren.dingdang.dialog.ConfirmSelectDialog;
import com.talneren.dingdang.event.UnLockDesEvent;
import com.talneren.dingdang.fragment.UnLockDesFragment;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UnLockAreaUtils;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UnlockDesActivity extends BaseActivity {
    private ImageView mIv_back;
    private TextView mTv_header_name;
    private TabLayout mTab_layout;
    private ViewPager2 mViewpage2;
    private PraFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragments;
    /**
     * Levels left after filtering; index i here must stay paired with mFragments index i, because
     * the tab callbacks look up the level by tab position.
     */
    private List<UnLockDesBeen.TargetDetailBean> mLockDesBeens;
    /**
     * Number of picks the confirm rules aim for, set in initData and never above 3.
     */
    private int maxSelect = 0;
    private TextView mTv_confirm_select;
    private ConfirmSelectDialog mConfirmSelectDialog;
    /**
     * Area id read from the launching intent (0 when absent); it picks the header text, the quota
     * and the level list, and is sent with both requests.
     */
    private int mId;
    private TextView mTv_select_option;
    /**
     * True only when this area's own unlock quantity is exactly 3; it then makes updateInfo demand
     * a full quota before confirming is allowed.
     */
    private boolean isFirst = true;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_des);

        Log.d("Jimmy_activity", "UnlockDesActivity");
        initView();
        initEvent();
        initData();
        initTab();
        initViewPage();

        // Attaching rebuilds the tab strip from the adapter, one tab per fragment. This callback
        // therefore gives each tab its custom view again, starting with the level label hidden and
        // no background so that only the selected tab shows them.
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTab_layout, mViewpage2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Position equals fragment index, which is only correct because initViewPage
                // removes levels from mLockDesBeens in step with the fragments it skips.
                UnLockDesBeen.TargetDetailBean targetDetailBean = mLockDesBeens.get(position);
                tab.setCustomView(getTabView(targetDetailBean));
                View view = tab.getCustomView();
                TextView tv_level = (TextView) view.findViewById(R.id.tv_level);
                LinearLayout ll_root = (LinearLayout) view.findViewById(R.id.ll_root);
                tv_level.setVisibility(View.GONE);
                ll_root.setBackground(null);
            }
        });
        tabLayoutMediator.attach();

        // The count check covers an area with no remaining levels, where getTabAt(0) would return
        // null; otherwise the first level is asked to become the selected tab so its styling
        // shows.
        if (mTab_layout.getTabCount() > 0) {
            TabLayout.Tab tab = mTab_layout.getTabAt(0);
            tab.select();

        }
    }

    /**
     * Must run after initView, because it writes to the header and option views, and before
     * initTab and initViewPage, which read the level list it loads.
     */
    private void initData() {
        mId = getIntent().getIntExtra("id", 0);

        Log.d("Jimmy_des", "mId:" + mId);
        // Replaces the default header text set in initEvent; an id outside 1 to 9 keeps that
        // default.
        switch (mId) {
            case 1:
                mTv_header_name.setText("玩耍");
                break;
            case 2:
                mTv_header_name.setText("社交能力");
                break;
            case 3:
                mTv_header_name.setText("自主学习");
                break;
            case 4:
                mTv_header_name.setText("语言理解");
                break;
            case 5:
                mTv_header_name.setText("语言表达");
                break;
            case 6:
                mTv_header_name.setText("情绪");
                break;
            case 7:
                mTv_header_name.setText("行为");
                break;
            case 8:
                mTv_header_name.setText("精细运动");
                break;
            case 9:
                mTv_header_name.setText("大运动");
                break;
            default:
                break;
        }

        List<UnlockAreaBeen> unlockArea = UnLockAreaUtils.getUnlockArea();
        // If several entries share the area id, the last one wins; with no match the quota starts
        // from 0.
        for (UnlockAreaBeen unlockAreaBeen : unlockArea) {
            if (unlockAreaBeen.area_id == mId) {
                maxSelect = unlockAreaBeen.unlock_quantities;
            }
        }
        if (maxSelect == 3) {
            isFirst = true;
        } else {
            isFirst = false;
        }
        Log.d("Jimmy_first", "isFirst:" + isFirst);
        int numLock = UnLockAreaUtils.getNumLock();
        // Extra unlocks from getNumLock are added and the sum is capped at 3. For example, a
        // quantity of 1 plus 1 gives 2, while 3 plus 2 gives 5, capped to 3.
        maxSelect = maxSelect + numLock;
        if (maxSelect > 3) {
            maxSelect = 3;
        }
        mLockDesBeens = UnLockAreaUtils.getUnlockDes(mId);
        mTv_select_option.setText(getString(R.string.level_select_option, maxSelect));

        Log.d("Jimmy_unlock", "mLockDesBeens.size():" + mLockDesBeens.size());

        // ViewPager2 rejects a limit of 0, hence the guard. A limit equal to the level count lets
        // every page be kept alive, not only the neighbours of the visible one.
        if (mLockDesBeens.size() > 0) {
            mViewpage2.setOffscreenPageLimit(mLockDesBeens.size());
        }
    }

    /**
     * Assumes initView has already bound the views that these listeners are set on.
     */
    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTv_header_name.setText("玩耍");

        mTv_confirm_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AntiShakeUtils treats as repeats are ignored, so quick double taps
                // don't stack dialogs.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // A new dialog is created on every tap and stored in the field; selectTarget's
                // success path later dismisses whichever one is stored last.
                mConfirmSelectDialog = new ConfirmSelectDialog(UnlockDesActivity.this, R.style.MyUsualDialog2);
                mConfirmSelectDialog.show();
                mConfirmSelectDialog.setOnClickListener(new ConfirmSelectDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        selectTarget();
                    }
                });
            }
        });
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_header_name = (TextView) findViewById(R.id.tv_header_name);
        mTab_layout = (TabLayout) findViewById(R.id.tab_layout);
        mViewpage2 = (ViewPager2) findViewById(R.id.viewpage2);
        mTv_confirm_select = (TextView) findViewById(R.id.tv_confirm_select);
        // The confirm button starts disabled; only updateInfo turns it on once enough targets are
        // picked.
        mTv_confirm_select.setEnabled(false);

        mTv_select_option = (TextView) findViewById(R.id.tv_select_option);
    }

    /**
     * Filters the level data in place and registers the styling listener. The tabs it adds are
     * replaced later when the mediator attaches, but the filtering remains and shrinks
     * mLockDesBeens for initViewPage.
     */
    private void initTab() {

        // Drop hidden content entries, empty practice groups and levels left without any group
        for (int i = 0; i < mLockDesBeens.size(); i++) {
            UnLockDesBeen.TargetDetailBean targetDetailBean = mLockDesBeens.get(i);
            List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> practiceDetailBeens = targetDetailBean.detailBeens;

            if (practiceDetailBeens != null && practiceDetailBeens.size() > 0) {
                for (int j = 0; j < practiceDetailBeens.size(); j++) {
                    UnLockDesBeen.TargetDetailBean.PracticeDetailBeen practiceDetailBeen = practiceDetailBeens.get(j);
                    for (int k = 0; k < practiceDetailBeen.mContentBeanList.size(); k++) {
                        if (practiceDetailBeen.mContentBeanList.get(k).show.equals("N")){
                            practiceDetailBeen.mContentBeanList.remove(k);
                            k--;
                        }
                    }

                    if (practiceDetailBeen.mContentBeanList.size() == 0){
                        practiceDetailBeens.remove(j);
                        j--;
                    }
                }
            }

            Log.d("Jimmy_level", "targetDetailBean.level:" + targetDetailBean.level + "--practiceDetailBeens.size():" + (practiceDetailBeens == null ? 0 : practiceDetailBeens.size()));

            // A level whose groups all emptied, or whose group list is null, is dropped here, so
            // no tab or page is made for it.
            if (practiceDetailBeens != null && practiceDetailBeens.size() != 0) {
                Log.d("Jimmy_level", "targetDetailBean.level:" + targetDetailBean.level);

                TabLayout.Tab tab = mTab_layout.newTab();
                tab.setCustomView(getTabView(targetDetailBean));
                mTab_layout.addTab(tab);
            } else {
                mLockDesBeens.remove(i);
                i--;
            }
        }

        // Styling follows selection: the selected tab shows its level label and level background,
        // and a deselected tab loses both.
        TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                int position = tab.getPosition();
                UnLockDesBeen.TargetDetailBean targetDetailBean = mLockDesBeens.get(position);
                TextView tv_level = (TextView) customView.findViewById(R.id.tv_level);
                LinearLayout ll_root = (LinearLayout) customView.findViewById(R.id.ll_root);
                tv_level.setVisibility(View.VISIBLE);
                // Only levels 1 to 6 get a background; any other level shows its label over
                // whatever background the view already has.
                switch (targetDetailBean.level) {
                    case 1:
                        ll_root.setBackground(ContextCompat.getDrawable(UnlockDesActivity.this, R.drawable.l1_bg));
                        break;
                    case 2:
                        ll_root.setBackground(ContextCompat.getDrawable(UnlockDesActivity.this, R.drawable.l2_bg));
                        break;
                    case 3:
                        ll_root.setBackground(ContextCompat.getDrawable(UnlockDesActivity.this, R.drawable.l3_bg));
                        break;
                    case 4:
                        ll_root.setBackground(ContextCompat.getDrawable(UnlockDesActivity.this, R.drawable.l4_bg));
                        break;
                    case 5:
                        ll_root.setBackground(ContextCompat.getDrawable(UnlockDesActivity.this, R.drawable.l5_bg));
                        break;
                    case 6:
                        ll_root.setBackground(ContextCompat.getDrawable(UnlockDesActivity.this, R.drawable.l6_bg));
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView tv_level = (TextView) customView.findViewById(R.id.tv_level);
                LinearLayout ll_root = (LinearLayout) customView.findViewById(R.id.ll_root);
                tv_level.setVisibility(View.GONE);
                ll_root.setBackground(null);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        mTab_layout.addOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * Inflates one tab view with no parent and styles its icon, label text, label colour and
     * background by level. A level outside 1 to 6 leaves the layout's own defaults.
     */
    private View getTabView(UnLockDesBeen.TargetDetailBean targetDetailBean) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View itemView = inflater.inflate(R.layout.trains_tab_item, null);
        ImageView iv_level = (ImageView) itemView.findViewById(R.id.iv_level);
        TextView tv_Level = (TextView) itemView.findViewById(R.id.tv_level);
        LinearLayout ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
        Log.d("Jimmy_selected", "ll_root.isSelected():" + ll_root.isSelected());
        Log.d("Jimmy_selected", "view.isSelected():" + itemView.isSelected());

        switch (targetDetailBean.level) {
            case 1:
                iv_level.setImageResource(R.mipmap.t1);
                tv_Level.setTextColor(Color.parseColor("#356BE7"));
                tv_Level.setText("L1");
                ll_root.setBackground(ContextCompat.getDrawable(this, R.drawable.l1_bg));
                break;
            case 2:
                iv_level.setImageResource(R.mipmap.t2);
                tv_Level.setTextColor(Color.parseColor("#D29600"));
                tv_Level.setText("L2");
                ll_root.setBackground(ContextCompat.getDrawable(this, R.drawable.l2_bg));
                break;
            case 3:
                iv_level.setImageResource(R.mipmap.t3);
                tv_Level.setTextColor(Color.parseColor("#CB2634"));
                tv_Level.setText("L3");
                ll_root.setBackground(ContextCompat.getDrawable(this, R.drawable.l3_bg));
                break;
            case 4:
                iv_level.setImageResource(R.mipmap.t4);
                tv_Level.setText("L4");
                tv_Level.setTextColor(Color.parseColor("#FF7D00"));
                ll_root.setBackground(ContextCompat.getDrawable(this, R.drawable.l4_bg));
                break;
            case 5:
                iv_level.setImageResource(R.mipmap.t5);
                tv_Level.setText("L5");
                tv_Level.setTextColor(Color.parseColor("#F53F3F"));
                ll_root.setBackground(ContextCompat.getDrawable(this, R.drawable.l5_bg));
                break;
            case 6:
                iv_level.setImageResource(R.mipmap.t6);
                tv_Level.setText("L6");
                tv_Level.setTextColor(Color.parseColor("#905CFF"));
                ll_root.setBackground(ContextCompat.getDrawable(this, R.drawable.l6_bg));
                break;
        }
        return itemView;
    }

    /**
     * Builds one page per level after a second, stricter filter. Only entries marked "Y" survive,
     * so any other show value is removed, not just "N". Groups and levels left empty are then
     * dropped in the same in-place way as in initTab.
     */
    private void initViewPage() {
        mFragments = new ArrayList<>();
        Log.d("Jimmy_des", "mLockDesBeens.size():" + mLockDesBeens.size());
        for (int i = 0; i < mLockDesBeens.size(); i++) {
            UnLockDesBeen.TargetDetailBean targetDetailBean = mLockDesBeens.get(i);
            List<UnLockDesBeen.TargetDetailBean.PracticeDetailBeen> detailBeens = targetDetailBean.detailBeens;

            Log.d("Jimmy_des", "detailBeens.size():"+detailBeens.size());
            if (detailBeens != null && detailBeens.size() > 0) {
                for (int j = 0; j < detailBeens.size(); j++) {
                    UnLockDesBeen.TargetDetailBean.PracticeDetailBeen practiceDetailBeen = detailBeens.get(j);
                    for (int k = 0; k < practiceDetailBeen.mContentBeanList.size(); k++) {
                        if (!practiceDetailBeen.mContentBeanList.get(k).show.equals("Y")){
                            practiceDetailBeen.mContentBeanList.remove(k);
                            k--;
                        }
                    }

                    if (practiceDetailBeen.mContentBeanList.size() == 0){
                        detailBeens.remove(j);
                        j--;
                    }
                }
            }

            Log.d("Jimmy_des", "detailBeens.size():"+detailBeens.size());
            if (detailBeens.size() != 0) {
                // Each page gets the level number and area id; its position in mFragments matches
                // the level's position in mLockDesBeens.
                mFragments.add(UnLockDesFragment.newInstance(targetDetailBean.level, mId));
            } else {
                mLockDesBeens.remove(i);
                i--;
            }
        }

        // The adapter is built from this finished list, so the page count equals the number of
        // surviving levels.
        mFragmentAdapter = new PraFragmentAdapter(getSupportFragmentManager(), getLifecycle(), mFragments);
        mViewpage2.setAdapter(mFragmentAdapter);
    }


    /**
     * Recounts picks across every page on each call, then sets the confirm button state, the
     * prompt text and the fragments' selection status. Every entry in mFragments must be an
     * UnLockDesFragment, or the casts fail.
     */
    public void updateInfo() {
        int selectSize = 0;
        for (Fragment mFragment : mFragments) {
            UnLockDesFragment unLockDesFragment = (UnLockDesFragment) mFragment;
            List<UnLockDesBeen.TargetDetailBean.ContentBean> selectDes = unLockDesFragment.getSelectDes();
            selectSize = selectSize + selectDes.size();
        }
        Log.d("Jimmy_first", "isFirst:" + isFirst);
        boolean enable = false;
        // Reaching the quota always enables confirming. With maxSelect 0, even zero picks qualify.
        if (selectSize >= maxSelect) {
            enable = true;
            mTv_confirm_select.setEnabled(true);
            mTv_confirm_select.setTextColor(Color.WHITE);
            mTv_confirm_select.setBackground(getResources().getDrawable(R.drawable.black_bg16));
            mTv_select_option.setText(getString(R.string.selected_option, maxSelect));
        } else {
            // Below the quota, a first-time area keeps confirming disabled. Any other area allows
            // confirming as soon as one target is picked.
            if (isFirst) {
                mTv_confirm_select.setEnabled(false);
                mTv_confirm_select.setTextColor(Color.parseColor("#86909C"));
                mTv_confirm_select.setBackground(getResources().getDrawable(R.drawable.e5e6e8_rec16));
            } else {
                if (selectSize > 0) {
                    mTv_confirm_select.setEnabled(true);
                    mTv_confirm_select.setTextColor(Color.WHITE);
                    mTv_confirm_select.setBackground(getResources().getDrawable(R.drawable.black_bg16));
                } else {
                    mTv_confirm_select.setEnabled(false);
                    mTv_confirm_select.setTextColor(Color.parseColor("#86909C"));
                    mTv_confirm_select.setBackground(getResources().getDrawable(R.drawable.e5e6e8_rec16));
                }
            }

            // Shows how many picks remain. For example, with maxSelect 3 and 1 picked, the text
            // receives 2.
            mTv_select_option.setText(getString(R.string.level_select_option, maxSelect - selectSize));
        }

        // Every fragment is told whether the quota is reached; enable is true only in the first
        // branch above.
        for (Fragment mFragment : mFragments) {
            UnLockDesFragment unLockDesFragment = (UnLockDesFragment) mFragment;
            unLockDesFragment.updateSelectStatus(enable);
        }
    }

    /**
     * Sends the picked target titles for the first child returned by ChildListUtils and this area.
     * With no child it returns before showing progress, so nothing needs dismissing.
     */
    private void selectTarget() {
        String requestBody;
        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        if (fileBeens == null || fileBeens.size() == 0) {
            return;
        }
        ProgrssUtil.show(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileBeens.get(0).id);
            jsonObject.put("area_id", mId);
            List<String> titles = new ArrayList<>();
            // Titles are gathered page by page in tab order, then each page's own order.
            for (Fragment mFragment : mFragments) {
                UnLockDesFragment unLockDesFragment = (UnLockDesFragment) mFragment;
                List<UnLockDesBeen.TargetDetailBean.ContentBean> selectDes = unLockDesFragment.getSelectDes();
                for (UnLockDesBeen.TargetDetailBean.ContentBean contentBean : selectDes) {
                    titles.add(contentBean.title);
                }
            }

            Gson gson = new Gson();
            // Gson turns the titles into a JSON array text, which is then stored as a string
            // value. For example, ["a","b"] travels as "target":"[\"a\",\"b\"]" and not as a
            // nested array.
            String data = gson.toJson(titles);

            jsonObject.put("target", data);

            requestBody = jsonObject.toString();
        } catch (JSONException e) {
            // A JSONException here only rethrows as a RuntimeException, since the body can't be
            // built without it.
            throw new RuntimeException(e);
        }

        Log.d("Jimmy_target", "requestBody:" + requestBody);

        // Retrofit runs the call in the background and delivers these callbacks on the main
        // thread, so the views and dialog can be touched directly.
        HttpManager.init(this).getApiRequest().selectTarget(SpUtil.getToken(DingDangApplication.mContext), requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_target", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    ProgrssUtil.dismass();
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // On success the progress indicator stays up on purpose, because unlockDes
                    // dismisses it when its own request ends.
                    if (code == 200) {
                        if (mConfirmSelectDialog.isShowing()) {
                            mConfirmSelectDialog.dismiss();
                        }
                        unlockDes();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(UnlockDesActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        ProgrssUtil.dismass();
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ProgrssUtil.dismass();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Second step after a successful selectTarget. It fetches the child's unlock data so other
     * screens can pick up the new targets. A missing child list dismisses the progress left from
     * selectTarget and stops.
     */
    private void unlockDes() {
        String requestBody;
        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        if (fileBeens == null || fileBeens.size() == 0) {
            ProgrssUtil.dismass();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileBeens.get(0).id);
            requestBody = jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Log.d("Jimmy_file", "requestBody:" + requestBody);

        HttpManager.init(this).getApiRequest().unlockDes(SpUtil.getToken(DingDangApplication.mContext), requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Progress is dismissed first, so every response path, empty body included, clears
                // it.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_unlockDes", "body:" + body);

                if (TextUtils.isEmpty(body)) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        jsonObject.optJSONObject("data");
                        // optString keeps the data field as raw JSON text, which SpUtil stores
                        // unchanged.
                        String lockDess = jsonObject.optString("data");
                        SpUtil.putLockDes(DingDangApplication.mContext,lockDess);
                        // The event carries the area id so that subscribers can tell which area
                        // changed; the screen closes right after posting it.
                        UnLockDesEvent unLockDesEvent = new UnLockDesEvent();
                        unLockDesEvent.id = mId;
                        EventBus.getDefault().post(unLockDesEvent);
                        Log.d("Jimmy_target", "unLockDesEvent.id:" + unLockDesEvent.id);

                        finish();

                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(UnlockDesActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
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
}
