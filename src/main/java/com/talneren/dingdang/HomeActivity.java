/*
 * Runs the home screen: a pager of child files, plus assessment, consultation, report and practice
 * entries that switch between available and unavailable layouts, and a side drawer with account,
 * membership and exit links. onCreate binds views, wires listeners and draws from locally stored
 * data. It then sends config, user, child-list, report and version requests, whose callbacks save
 * their payload through SpUtil before calling initData or initData2 to redraw. The pager's current
 * item is the shared selector: the entry buttons map it to a file id through ChildListUtils.
 * EventBus events from other screens trigger redraws or refetches between registration in onCreate
 * and unregistration in onDestroy.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talneren.dingdang.adapter.MemberOptionAdapter;
import com.talneren.dingdang.adapter.NewFilePageAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.MemberOptionBeen;
import com.talneren.dingdang.been.ReportTrainBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.been.VersionBeen;
import com.talneren.dingdang.dialog.UpdateDialog;
import com.talneren.dingdang.event.AddFileEvent;
import com.talneren.dingdang.event.FinishReportEvent;
import com.talneren.dingdang.event.UpdateFileEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.APKVersionCodeUtils;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ReportTrainUtils;
import com.talneren.dingdang.util.ScreenUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Extends BaseActivity, which supplies setMPageName and getMFirebaseAnalytics as used in onCreate.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Shows one page per child file. Several click handlers, chatInit and updateUser read
     * getCurrentItem and look up the file at that index in ChildListUtils.getFileList(), so page
     * indexes must stay aligned with that list.
     */
    private ViewPager mViewPager;
    /**
     * The side drawer; the settings icon opens it, drawer links close it, and the back key closes
     * it before it can trigger exit.
     */
    private DrawerLayout mDrawerlayout;
    private NavigationView mNavigationView;
    private ImageView mIv_setting;
    private LinearLayout mLl_exit_login;
    private ImageView mTv_konw_more;
    private ImageView mIv_person;
    /**
     * The mLl_no_* and mRl_can_* views come in pairs for the assessment, consultation and report
     * entries: whenever the code sets one of a pair visible, it sets the other to GONE.
     */
    private LinearLayout mLl_no_can_pg;
    private RelativeLayout mRl_can_pg;
    private LinearLayout mLl_no_wx_pg;
    private RelativeLayout mRl_can_wx;
    private LinearLayout mLl_no_bg_jj;
    private RelativeLayout mRl_can_report_study;
    private ImageView mIv_create_file;
    private TextView mTv_report_train_num;
    private LinearLayout mLl_user_member;
    private ImageView mIv_user_member;
    /**
     * Replaced on every initPager call; the four click callbacks are attached to each new
     * instance, so they are never carried over from an old adapter.
     */
    private NewFilePageAdapter mFilePageAdapter;
    private TextView mTv_home_title1;
    private TextView mTv_home_title2;
    /**
     * Unread dot beside the report count, shown only when at least one report of the file being
     * summarised is unread.
     */
    private View mView_report_study_unread;
    private TextView mTv_name;
    private LinearLayout mLl_account;
    /**
     * Empty-state panel that replaces the pager when the file list is empty.
     */
    private LinearLayout mLl_no_file;
    private LinearLayout mLl_privacy_agreement;
    /**
     * Practice entry; it is visible only while the pager sits on a file page, and its click
     * handler relies on that when it looks the file up by page index.
     */
    private RelativeLayout mRl_trans;
    private LinearLayout mLl_about_us;
    private LinearLayout mLl_award;
    /**
     * Kept so initPager can detach the previous listener before adding a new one; without this,
     * each rebuild would stack another listener and one page change would run every stale copy.
     */
    private ViewPager.OnPageChangeListener mPageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Read before initData, because initData tests it against "Add_file" to decide whether the
        // option titles appear.
        mAction = getIntent().getAction();

        Log.d("Robin_actitivity", "onCreate");
        setMPageName("首页");

        // Order matters: initView fills the fields that initEvent attaches listeners to and
        // initData toggles, so both would fail on null views if run first.
        initView();
        initEvent();
        initData();

        // The config, user, child-list, report and version requests all run asynchronously; the
        // screen first shows whatever initData found locally and redraws as responses arrive.
        getConfigList();
        initRequest();

        getMFirebaseAnalytics().setAnalyticsCollectionEnabled(true);

        // The instance id is fetched on a worker thread and only logged, so onCreate does not wait
        // for it.
        new Thread() {
            @Override
            public void run() {
                String id = getMFirebaseAnalytics().getFirebaseInstanceId();
                Log.d("Robin_firebase", "firebaseInstanceId:" + id);
            }

        }.start();

        // When a stored user exists, its mobile number becomes the profile id for the analytics
        // agent and the Firebase user id; with no stored user, both are left unset.
        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (userBeen != null){
            Log.d("Robin_login", "userInfo.mobile:" + userBeen.mobile);
            MobclickAgent.onProfileSignIn(userBeen.mobile);
            getMFirebaseAnalytics().setUserId(userBeen.mobile);
        }

        // Registered last, after the views and pager exist, because the subscriber methods below
        // touch mViewPager and the title views.
        EventBus.getDefault().register(this);

    }

    /**
     * Redraws the whole screen from the locally stored file list and user. With at least one file,
     * the pager and every "available" entry are shown. With none, the empty panel and every
     * "unavailable" entry are shown. It also sets the title lines from mAction, which initData2
     * leaves alone.
     */
    private void initData() {
        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        Log.d("Robin_home", "fileList.size():" + fileBeens.size());

        // Example: with 2 stored files this branch runs, the report summary is computed for file
        // 0, and the pager is rebuilt with 2 file pages.
        if (fileBeens.size() > 0) {
            mRl_trans.setVisibility(View.VISIBLE);

            mLl_no_can_pg.setVisibility(View.GONE);
            mRl_can_pg.setVisibility(View.VISIBLE);
            mLl_no_wx_pg.setVisibility(View.GONE);
            mRl_can_wx.setVisibility(View.VISIBLE);
            mIv_person.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mLl_no_file.setVisibility(View.GONE);

            // The report summary is computed for the file at index 0, the page a fresh pager
            // starts on.
            showReportTrain(0);

            // Replacing the adapter in initPager puts the pager back on page 0, so the current
            // page is saved first and restored afterwards.
            int currentItem = mViewPager.getCurrentItem();

            initPager(fileBeens);

            // Only positive indexes are restored, because page 0 is already where the new adapter
            // starts.
            if (currentItem > 0){
                mViewPager.setCurrentItem(currentItem);
            }

            // The option title texts appear only when the activity was launched with the
            // "Add_file" action; any other or null action hides both title lines.
            if ("Add_file".equals(mAction)){
                mTv_home_title1.setVisibility(View.VISIBLE);
                mTv_home_title2.setVisibility(View.VISIBLE);

                mTv_home_title1.setText(getString(R.string.home_option_title1) );
                mTv_home_title2.setText(getString(R.string.home_option_title2) );
            }else {
                mTv_home_title1.setVisibility(View.GONE);
                mTv_home_title2.setVisibility(View.GONE);
            }

        } else {
            mTv_home_title1.setVisibility(View.VISIBLE);
            mTv_home_title2.setVisibility(View.VISIBLE);

            mLl_no_file.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mLl_no_can_pg.setVisibility(View.VISIBLE);
            mRl_can_pg.setVisibility(View.GONE);
            mLl_no_wx_pg.setVisibility(View.VISIBLE);
            mRl_can_wx.setVisibility(View.GONE);
            mLl_no_bg_jj.setVisibility(View.VISIBLE);
            mRl_can_report_study.setVisibility(View.GONE);
            mIv_person.setVisibility(View.GONE);
            mRl_trans.setVisibility(View.GONE);

        }

        // Membership display: fee_level 0 shows the join-membership row and hides the member
        // badge, and any other value does the reverse. With no stored user, the drawer rows and
        // name are left as they were.
        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (userBeen != null) {
            if (userBeen.fee_level == 0) {
                mIv_user_member.setVisibility(View.GONE);
                mLl_user_member.setVisibility(View.VISIBLE);
            } else {
                mIv_user_member.setVisibility(View.VISIBLE);
                mLl_user_member.setVisibility(View.GONE);
            }

            // An empty or null name falls back to the default family name string.
            if (!TextUtils.isEmpty(userBeen.name)) {
                mTv_name.setText(userBeen.name);
            } else {
                mTv_name.setText(getString(R.string.family_default_name));
            }
        }

    }

    /**
     * Same redraw as initData except that it never touches the title lines, and it sets the
     * practice entry visible after the pager is built. The user-info and report refreshes that
     * call it (getUserInfo2, getRepostList2) therefore keep titles set elsewhere, such as the
     * membership titles written by the MemberEvent handler.
     */
    private void initData2() {
        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        Log.d("Robin_home", "fileList.size():" + fileBeens.size());

        if (fileBeens.size() > 0) {
            mLl_no_can_pg.setVisibility(View.GONE);
            mRl_can_pg.setVisibility(View.VISIBLE);
            mLl_no_wx_pg.setVisibility(View.GONE);
            mRl_can_wx.setVisibility(View.VISIBLE);
            mIv_person.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            mLl_no_file.setVisibility(View.GONE);

            // As in initData, the summary is taken for file 0 before the saved page is restored.
            showReportTrain(0);

            // Saved before initPager resets the pager to page 0, then restored below when
            // positive.
            int currentItem = mViewPager.getCurrentItem();

            initPager(fileBeens);

            if (currentItem > 0){
                mViewPager.setCurrentItem(currentItem);
            }

            mRl_trans.setVisibility(View.VISIBLE);
        } else {
            mLl_no_file.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
            mLl_no_can_pg.setVisibility(View.VISIBLE);
            mRl_can_pg.setVisibility(View.GONE);
            mLl_no_wx_pg.setVisibility(View.VISIBLE);
            mRl_can_wx.setVisibility(View.GONE);
            mLl_no_bg_jj.setVisibility(View.VISIBLE);
            mRl_can_report_study.setVisibility(View.GONE);
            mIv_person.setVisibility(View.GONE);
            mRl_trans.setVisibility(View.GONE);

        }

        // Identical membership and name handling to initData, so a refreshed fee_level switches
        // between the badge and the join row without a full redraw.
        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        if (userBeen != null) {
            if (userBeen.fee_level == 0) {
                mIv_user_member.setVisibility(View.GONE);
                mLl_user_member.setVisibility(View.VISIBLE);
            } else {
                mIv_user_member.setVisibility(View.VISIBLE);
                mLl_user_member.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(userBeen.name)) {
                mTv_name.setText(userBeen.name);
            } else {
                mTv_name.setText(getString(R.string.family_default_name));
            }
        }

    }

    /**
     * Summarises the reports of one file. It keeps the reports whose report.children_id equals
     * that file's id and counts those whose read_state is not 2 as unread. Precondition: position
     * must be a valid index into the file list; callers pass 0 only when the list is non-empty, or
     * a page index already checked against the file count.
     */
    private void showReportTrain(int position) {
        List<ReportTrainBeen> reportTrainBeens = ReportTrainUtils.getReportStudyList();
        FileBeen fileBeen = ChildListUtils.getFileList().get(position);

        Log.d("Robin_position", "position:" + position);
        Log.d("Robin_position", "fileBeen.id:" + fileBeen.id);

        List<ReportTrainBeen> beens = new ArrayList<>();
        for (ReportTrainBeen beenBeen : reportTrainBeens) {
            if (beenBeen.report.children_id == fileBeen.id) {
                beens.add(beenBeen);
            }
        }

        Log.d("Robin_position", "reportTrainBeens.size():" + beens.size());

        // No reports for this file: the report entry switches to its unavailable variant and the
        // count text is not updated.
        if (beens.size() == 0) {
            mLl_no_bg_jj.setVisibility(View.VISIBLE);
            mRl_can_report_study.setVisibility(View.GONE);
        } else {
            mLl_no_bg_jj.setVisibility(View.GONE);
            mRl_can_report_study.setVisibility(View.VISIBLE);

            // Example: three matching reports with read_state 2, 1 and 0 give unread_count 2, so
            // the unread string is filled with 2 and the dot is shown. If all three had read_state
            // 2, the total string would be filled with 3 and the dot hidden.
            int unread_count = 0;
            for (ReportTrainBeen beenBeen : beens){
                if (beenBeen.report.read_state != 2){
                    unread_count++;
                }
            }

            Log.d("Robin_count", "unread_count:" + unread_count);

            if (unread_count == 0){
                String nums = getString(R.string.report_plan_nums, beens.size());
                mTv_report_train_num.setText(nums);
                mView_report_study_unread.setVisibility(View.GONE);
            }else {
                String nums = getString(R.string.unread_report_trains_nums, unread_count);
                mTv_report_train_num.setText(nums);
                mView_report_study_unread.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Builds a fresh adapter over the given list, swaps in a new page listener and attaches the
     * adapter's click callbacks. Callers that want to keep the current page must save
     * getCurrentItem before calling, because setting the adapter moves the pager back to page 0.
     */
    private void initPager(List<FileBeen> fileBeens) {
        mFilePageAdapter = new NewFilePageAdapter(this, fileBeens);
        mViewPager.setAdapter(mFilePageAdapter);

        // The old listener is removed before the new one is added, so exactly one page listener
        // stays attached after any number of rebuilds.
        if (mPageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(mPageChangeListener);
        }
        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //页面滚动
            }

            @Override
            public void onPageSelected(int position) {
                // A selected index beyond the last file index gets the no-file layout. Example:
                // with 2 files, selecting page 2 gives 2 > 1, so the entries switch to unavailable
                // and the titles and practice entry are hidden. fileBeens is the list captured
                // when this listener was built.
                if (position > fileBeens.size() - 1) {

                    mLl_no_can_pg.setVisibility(View.VISIBLE);
                    mRl_can_pg.setVisibility(View.GONE);
                    mLl_no_wx_pg.setVisibility(View.VISIBLE);
                    mRl_can_wx.setVisibility(View.GONE);
                    mLl_no_bg_jj.setVisibility(View.VISIBLE);
                    mRl_can_report_study.setVisibility(View.GONE);
                    mTv_home_title1.setVisibility(View.GONE);
                    mTv_home_title2.setVisibility(View.GONE);
                    mRl_trans.setVisibility(View.GONE);
                } else {
                    mLl_no_can_pg.setVisibility(View.GONE);
                    mRl_can_pg.setVisibility(View.VISIBLE);
                    mLl_no_wx_pg.setVisibility(View.GONE);
                    mRl_can_wx.setVisibility(View.VISIBLE);

                    // Recomputes the report summary for the newly selected file, so the count and
                    // unread dot follow the swipe.
                    showReportTrain(position);

                    mTv_home_title1.setVisibility(View.VISIBLE);
                    mTv_home_title2.setVisibility(View.VISIBLE);
                    // Selecting any file page replaces the title texts with the change-file pair,
                    // overriding the option or membership titles set earlier.
                    mTv_home_title1.setText(getString(R.string.home_change_file_title1));
                    mTv_home_title2.setText(getString(R.string.home_change_file_title2));
                    mRl_trans.setVisibility(View.VISIBLE);

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(mPageChangeListener);

        // Each adapter callback first asks AntiShakeUtils whether the click is invalid and returns
        // early if so. Every callback here is guarded this way before it opens a screen.
        mFilePageAdapter.setOnClickListener(new NewFilePageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view))
                    return;

                Intent intent = new Intent(HomeActivity.this, FileActivity.class);
                // The page position, not the file id, is passed to FileActivity.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        mFilePageAdapter.setOnAddListener(new NewFilePageAdapter.OnAddClickListener() {
            @Override
            public void onAddClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view))
                    return;

                // The add callback goes through the same reset path as the create-file icon, so
                // both start from an empty draft.
                createFile();
            }
        });

        mFilePageAdapter.setUnlockSecondListener(new NewFilePageAdapter.OnUnlockSecondListener() {
            @Override
            public void onUnlockSecondClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view))
                    return;

                Intent intent = new Intent(HomeActivity.this, MemberShipActivity.class);
                startActivity(intent);
            }
        });

        mFilePageAdapter.setUnlockThirdListener(new NewFilePageAdapter.OnUnlockThirdListener() {
            @Override
            public void onUnlockThirdClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view))
                    return;

                Intent intent = new Intent(HomeActivity.this, ContactUsActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Clears the application-wide draft fields (name, birthday, parent, the four item lists and
     * gender 0) before opening the first file-creation step. Without the reset, a new file would
     * start with the values left by an earlier draft.
     */
    private void createFile() {
        DingDangApplication.name = "";
        DingDangApplication.birthday = "";
        DingDangApplication.parent = "";
        DingDangApplication.cohabitList = new ArrayList<>();
        DingDangApplication.cartoonList = new ArrayList<>();
        DingDangApplication.toyList = new ArrayList<>();
        DingDangApplication.foodList = new ArrayList<>();
        DingDangApplication.gender = 0;
        Intent intent = new Intent(HomeActivity.this, ChildFile1Activity.class);
        startActivity(intent);
    }

    /**
     * Attaches every click listener on the home views and drawer. Handlers that look up a file by
     * page index come in two kinds: some check the index against the list size, and others rely on
     * their view being visible only on file pages.
     */
    private void initEvent() {

        mLl_privacy_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                // The drawer is closed before the next screen opens, so it is already shut when
                // the user comes back.
                mDrawerlayout.close();

                Intent intent2 = new Intent(HomeActivity.this, ProtectActivity.class);
                // Passes type 0 to ProtectActivity; the value is only forwarded here.
                intent2.putExtra("type", 0);
                startActivity(intent2);
            }
        });

        mIv_user_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerlayout.close();
                Intent intent = new Intent(HomeActivity.this, MemberShipActivity.class);
                startActivity(intent);
            }
        });

        mIv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerlayout.open();
            }
        });

        // Sign-out order: the stored token is cleared first, then the login screen is started,
        // then ActiivtyStack's exitLoginActivity is called, and the analytics profile is signed
        // off last.
        mLl_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.putToken(DingDangApplication.mContext, "");
                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                ActiivtyStack.getScreenManager().exitLoginActivity();
                MobclickAgent.onProfileSignOff();
            }
        });

        mLl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                Intent intent = new Intent(HomeActivity.this, AccountActivity.class);

                // child_id is attached only when the current page maps to a file. Example: with 2
                // files and page 2 selected, 2 <= 1 fails and AccountActivity receives no
                // child_id. With no files, the size check skips the lookup entirely.
                int position = mViewPager.getCurrentItem();
                List<FileBeen> fileBeens = ChildListUtils.getFileList();
                if (fileBeens.size() > 0 ){
                    if (position <= fileBeens.size() - 1){
                        intent.putExtra("child_id", fileBeens.get(position).id);
                    }
                }

                startActivity(intent);
                mDrawerlayout.close();
            }
        });

        mTv_konw_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerlayout.close();
                Intent intent = new Intent(HomeActivity.this, MemberShipActivity.class);

                // Same bounds check as the account link, so MemberShipActivity gets a child_id
                // only for a file page.
                int position = mViewPager.getCurrentItem();
                List<FileBeen> fileBeens = ChildListUtils.getFileList();
                if (fileBeens.size() > 0 ){
                    if (position <= fileBeens.size() - 1){
                        intent.putExtra("child_id", fileBeens.get(position).id);
                    }
                }

                startActivity(intent);
            }
        });

        // Opens the file list screen; this icon is shown only when at least one file exists.
        mIv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                Intent intent = new Intent(HomeActivity.this, NewFileActivity.class);
                startActivity(intent);
            }
        });

        mRl_can_report_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                Intent intent = new Intent(HomeActivity.this, ReportStudyActivity.class);
                // No bounds check here: the report entry is visible only after showReportTrain
                // found reports for a file page, and onPageSelected hides it on pages past the
                // last file.
                int position = mViewPager.getCurrentItem();
                FileBeen fileBeen = ChildListUtils.getFileList().get(position);
                intent.putExtra("child_id", fileBeen.id);
                startActivity(intent);
            }
        });

        mRl_can_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                // chatInit reads the current page itself, and this entry is visible only on file
                // pages.
                chatInit();
            }
        });

        mRl_can_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                // Like the report entry, this relies on the consultation entry being GONE on every
                // page without a file.
                int position = mViewPager.getCurrentItem();
                FileBeen fileBeen = ChildListUtils.getFileList().get(position);
                Intent intent = new Intent(HomeActivity.this, NewInsqurieActivity.class);
                intent.putExtra("child_id", fileBeen.id);
                startActivity(intent);

            }
        });

        mIv_create_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                createFile();

            }
        });

        mRl_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                // The practice entry is hidden in the empty state and on pages past the last file,
                // so getCurrentItem indexes an existing file whenever this click can happen.
                int position = mViewPager.getCurrentItem();
                FileBeen fileBeen = ChildListUtils.getFileList().get(position);

                Intent intent = new Intent(HomeActivity.this, PracticeActivity.class);
                intent.putExtra("child_id", fileBeen.id);
                startActivity(intent);

            }
        });

        mLl_about_us.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                Intent intent = new Intent(HomeActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        mLl_award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v))
                    return;

                Intent intent = new Intent(HomeActivity.this, AwardActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Looks up every view field and configures the pager and loading animation. It must run before
     * initEvent and initData, which dereference these fields.
     */
    private void initView() {
        ImageView homeLoading = findViewById(R.id.home_loading);

        // Plays the home GIF from the app's assets through Glide, with disk caching for both
        // source and decoded data.
        Glide.with(this)
                .asGif()
                .load("file:///android_asset/home.gif")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(homeLoading);

        mViewPager = findViewById(R.id.viewpage_file);
        mLl_no_file = findViewById(R.id.ll_no_file);
        // The page margin comes from the x36 dimension resource, converted to whole pixels.
        int offsetmini = getResources().getDimensionPixelOffset(R.dimen.x36);
        mViewPager.setPageMargin(offsetmini);

        mDrawerlayout = findViewById(R.id.drawerlayout);
        mIv_setting = findViewById(R.id.iv_setting);
        mLl_exit_login = findViewById(R.id.ll_exit_login);
        mLl_account = findViewById(R.id.ll_account);
        mTv_konw_more = findViewById(R.id.tv_konw_more);
        mIv_person = findViewById(R.id.iv_person);
        mLl_no_can_pg = findViewById(R.id.ll_no_can_pg);
        mRl_can_pg = findViewById(R.id.rl_can_pg);
        mLl_no_wx_pg = findViewById(R.id.ll_no_wx_pg);
        mRl_can_wx = findViewById(R.id.rl_can_wx);
        mLl_no_bg_jj = findViewById(R.id.ll_no_bg_jj);
        mRl_can_report_study = findViewById(R.id.rl_can_report_study);
        mIv_create_file = findViewById(R.id.iv_create_file);
        mTv_report_train_num = findViewById(R.id.tv_report_train_num);
        mIv_user_member = findViewById(R.id.iv_user_member);
        mLl_user_member = findViewById(R.id.ll_user_member);
        mTv_home_title1 = findViewById(R.id.tv_home_title1);
        mTv_home_title2 = findViewById(R.id.tv_home_title2);
        mView_report_study_unread = findViewById(R.id.view_report_study_unread);
        mTv_name = findViewById(R.id.tv_name);
        mLl_privacy_agreement = findViewById(R.id.ll_privacy_agreement);
        mRl_trans = findViewById(R.id.rl_trans);
        mLl_about_us = findViewById(R.id.ll_about_us);
        mLl_award = findViewById(R.id.ll_award);

    }

    /**
     * Builds and shows a bottom sheet listing six fixed membership benefits, each with an icon and
     * two strings. The invite row is hidden when isMember is true and shown otherwise; it opens
     * InviteCodeActivity and then dismisses the sheet.
     */
    private void showBottomMebmer(boolean isMember) {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_member, null);

        LinearLayout ll_to_invite = view.findViewById(R.id.ll_to_invite);

        ll_to_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, InviteCodeActivity.class);
                startActivity(intent);
                bottomSheetDialog.dismiss();
            }
        });

        if (isMember){
            ll_to_invite.setVisibility(View.GONE);
        }else {
            ll_to_invite.setVisibility(View.VISIBLE);
        }

        ImageView dialog_back = view.findViewById(R.id.dialog_back);
        dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        RecyclerView recycle_member = view.findViewById(R.id.recycle_member);
        recycle_member.setLayoutManager(new LinearLayoutManager(this));
        List<MemberOptionBeen> memberOptionBeens = new ArrayList<>();

        MemberOptionBeen memberOptionBeen1 = new MemberOptionBeen();
        memberOptionBeen1.pic = R.mipmap.member1;
        memberOptionBeen1.title1 = getString(R.string.pg_m);
        memberOptionBeen1.title2 = getString(R.string.pg_m2);

        MemberOptionBeen memberOptionBeen2 = new MemberOptionBeen();
        memberOptionBeen2.pic = R.mipmap.member2;
        memberOptionBeen2.title1 = getString(R.string.wx);
        memberOptionBeen2.title2 = getString(R.string.wx2);

        MemberOptionBeen memberOptionBeen3 = new MemberOptionBeen();
        memberOptionBeen3.pic = R.mipmap.member3;
        memberOptionBeen3.title1 = getString(R.string.da);
        memberOptionBeen3.title2 = getString(R.string.da2);

        MemberOptionBeen memberOptionBeen4 = new MemberOptionBeen();
        memberOptionBeen4.pic = R.mipmap.member4;
        memberOptionBeen4.title1 = getString(R.string.bg);
        memberOptionBeen4.title2 = getString(R.string.bg2);

        MemberOptionBeen memberOptionBeen5 = new MemberOptionBeen();
        memberOptionBeen5.pic = R.mipmap.member5;
        memberOptionBeen5.title1 = getString(R.string.jj);
        memberOptionBeen5.title2 = getString(R.string.jj2);

        MemberOptionBeen memberOptionBeen6 = new MemberOptionBeen();
        memberOptionBeen6.pic = R.mipmap.member6;
        memberOptionBeen6.title1 = getString(R.string.gz);
        memberOptionBeen6.title2 = getString(R.string.gz2);

        memberOptionBeens.add(memberOptionBeen1);
        memberOptionBeens.add(memberOptionBeen2);
        memberOptionBeens.add(memberOptionBeen3);
        memberOptionBeens.add(memberOptionBeen4);
        memberOptionBeens.add(memberOptionBeen5);
        memberOptionBeens.add(memberOptionBeen6);

        MemberOptionAdapter memberOptionAdapter = new MemberOptionAdapter(this, memberOptionBeens);
        recycle_member.setAdapter(memberOptionAdapter);

        bottomSheetDialog.setContentView(view);

        // The sheet container is only reachable as the content view's parent after setContentView,
        // so this lookup must stay after that call. Setting the peek height to the screen height
        // makes the sheet open at full height instead of partly collapsed.
        View v = (View) view.getParent();
        BottomSheetBehavior<View> bottomSheetBehavior = BottomSheetBehavior.from(v);
        bottomSheetBehavior.setPeekHeight(ScreenUtil.getScreenHeight(this));

        bottomSheetDialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super: it closes an open drawer, or otherwise goes through
        // the double-press exit. Returning false here keeps the default back handling from
        // finishing the activity on the first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerlayout.isOpen()){
                mDrawerlayout.close();
            }else {
                exit();
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True during the 2000 ms window after the first back press; a second press inside the window
     * finishes the activity.
     */
    private boolean isExit = false;

    /**
     * Any message delivered to this handler clears isExit, which closes the double-press window.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    /**
     * Starts as an empty string and is overwritten in onCreate with the launch intent's action,
     * which may be null.
     */
    private String mAction = "";

    /**
     * Example: a press at 0 ms sets isExit and shows the toast, and the delayed message clears it
     * at 2000 ms. A second press at 1500 ms finishes the activity; a press at 2500 ms only shows
     * the toast again and starts a new window.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.exit_app_option));
            mHandler2.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }

    /**
     * Fetches the child file list with the stored token. On code 200 it saves data.list through
     * SpUtil and redraws with initData. Codes 100008 and 100002 clear the token and route to
     * login. Other codes are ignored, JSON errors are only printed, and network failure shows a
     * toast.
     */
    private void getChildList() {

        HttpManager.init(this)
                .getApiRequest()
                .getFileList(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Robin_file", "body:" + body);

                        // An empty or missing body ends the callback with no redraw and no
                        // message, leaving the screen as it was.
                        if (TextUtils.isEmpty(body))
                            return;

                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");

                            if (code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                String file = data.optString("list");

                                // A missing list and the literal string "null" are both stored as
                                // an empty string, so later reads see no list text rather than the
                                // word null.
                                if (TextUtils.isEmpty(file) || "null".equals(file)) {
                                    SpUtil.putChildList(DingDangApplication.mContext, "");
                                } else {
                                    SpUtil.putChildList(DingDangApplication.mContext, file);
                                }

                                // Redraw happens only after the list is stored, because initData
                                // reads the file list back through ChildListUtils rather than from
                                // this response.
                                initData();

                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                });
    }

    /**
     * Same user request and handling as getUserInfo, but it redraws with initData2, so the title
     * lines set by the MemberEvent handler survive the refresh.
     */
    private void getUserInfo2() {
        HttpManager.init(this)
                .getApiRequest()
                .getUserInfo(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // ProgrssUtil.dismass is called first on both the response and failure
                        // paths, so any progress indicator is closed before the body is checked.
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("Robin_user", "body:" + body);

                        if (TextUtils.isEmpty(body)) {
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");
                            String data = object.optString("data");

                            if (code == 200) {
                                // The whole data field is stored as the user record before the
                                // redraw, which reads the user back through UsersManager.
                                SpUtil.putNewUserInfo(DingDangApplication.mContext, data);
                                initData2();
                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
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

    /**
     * Fetches the user record during start-up; on code 200 it stores data and redraws with
     * initData, which also applies the "Add_file" title rule.
     */
    private void getUserInfo() {
        HttpManager.init(this)
                .getApiRequest()
                .getUserInfo(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("Robin_user", "body:" + body);

                        if (TextUtils.isEmpty(body)) {
                            return;
                        }

                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");
                            String data = object.optString("data");

                            if (code == 200) {
                                SpUtil.putNewUserInfo(DingDangApplication.mContext, data);
                                initData();
                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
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

    /**
     * Report-list refresh used by onResume: it stores data.list as the report list and redraws
     * through initData2, leaving the titles untouched. Network failure is silent here, unlike the
     * user and file requests.
     */
    private void getRepostList2() {

        HttpManager.init(this)
                .getApiRequest()
                .getNewRepostList(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Robin_report", "body:" + body);

                        if (TextUtils.isEmpty(body))
                            return;
                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");

                            if (code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                String file = data.optString("list");

                                // The list string is stored even when empty, and the redraw then
                                // reads it through ReportTrainUtils to compute the count and
                                // unread dot.
                                SpUtil.putNewReport(DingDangApplication.mContext, file);

                                initData2();

                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * Report-list request used at start-up and after FinishReportEvent. It stores the same
     * data.list as getRepostList2 but redraws with initData, so the title lines are recomputed
     * from mAction.
     */
    private void getRepostList() {
        HttpManager.init(this)
                .getApiRequest()
                .getNewRepostList(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Robin_report", "body:" + body);

                        if (TextUtils.isEmpty(body))
                            return;
                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");

                            if (code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                String file = data.optString("list");

                                SpUtil.putNewReport(DingDangApplication.mContext, file);

                                initData();

                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                    }
                });
    }

    /**
     * Fetches child config with the stored token and saves data.list through SpUtil. Nothing is
     * redrawn, because no view on this screen reads the config.
     */
    private void getConfigList() {

        HttpManager.init(this)
                .getApiRequest()
                .getChildConfig(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Robin_file", "body:" + body);

                        if (TextUtils.isEmpty(body))
                            return;

                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");

                            if (code == 200) {
                                JSONObject data = object.optJSONObject("data");
                                String list = data.optString("list");

                                SpUtil.putConfig(DingDangApplication.mContext, list);

                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs right after onCreate, so on first start the report list is requested
        // both here and by initRequest. Each return to this screen refreshes the report counts.
        getRepostList2();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Sends four independent requests. Retrofit delivers their callbacks on the main thread in
     * whatever order responses arrive, and each callback redraws from the state stored so far.
     */
    private void initRequest() {
        getUserInfo();
        getChildList();
        getRepostList();
        getVersion();
    }

    /**
     * Checks for a newer build. It sends the token, the constant 4 and the installed version code,
     * and shows the update dialog only when the returned version_code is greater. Example:
     * installed 12, server 13, so the dialog appears; server 12 shows nothing.
     */
    private void getVersion() {
        int versionCode = APKVersionCodeUtils.getVersionCode(this);

        HttpManager.init(this)
                .getApiRequest()
                .getVesion(SpUtil.getToken(DingDangApplication.mContext), 4, versionCode)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Robin_version", "body:" + body);

                        if (TextUtils.isEmpty(body))
                            return;

                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");

                            if (code == 200) {
                                String data = object.optString("data");

                                // Gson returns null for empty data, which the null check below
                                // treats as no update available.
                                VersionBeen versionBeen = new Gson().fromJson(data, VersionBeen.class);

                                if (versionBeen != null && versionCode < versionBeen.version_code) {

                                    UpdateDialog updateDialog = new UpdateDialog(HomeActivity.this, versionBeen);
                                    updateDialog.show();

                                    updateDialog.setOnClickListener(new UpdateDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String url) {
                                            // The dialog is dismissed before the download starts,
                                            // and the URL supplied by the dialog becomes the APK
                                            // source.
                                            updateDialog.dismiss();

                                            // The downloaded file is named after the app_name
                                            // string plus ".apk", and progress is shown as a
                                            // notification with the app logo as its small icon.
                                            DownloadManager manager = new DownloadManager.Builder(HomeActivity.this).apkUrl(url).apkName(getString(R.string.app_name) + ".apk").
                                                    smallIcon(R.mipmap.app_logo).showNotification(true).
                                                    onDownloadListener(new OnDownloadListener() {
                                                        @Override
                                                        public void start() {
                                                        }

                                                        // Download progress is only logged; no view on this
                                                        // screen reflects it.
                                                        @Override
                                                        public void downloading(int max, int progress) {
                                                            //下载中
                                                            Log.d("Robin_version", "max:" + max);
                                                            Log.d("Robin_version", "progress:" + progress);
                                                        }

                                                        @Override
                                                        public void done(File apk) {
                                                            //下载完成
                                                        }

                                                        @Override
                                                        public void cancel() {
                                                            //下载取消
                                                        }

                                                        @Override
                                                        public void error(Throwable e) {
                                                            //下载出错
                                                        }

                                                    })
                                                    .build();
                                            manager.download();
                                        }
                                    });

                                }
                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            } else {
                                String msg = object.optString("msg");
                                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                });
    }

    /**
     * After another screen adds a file, the screen is redrawn from the stored list, and 500 ms
     * later the option titles are forced visible. Because the delayed runnable runs after
     * initData, it overrides whatever initData chose from mAction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddFileEvent addFileEvent) {
        Log.d("Robin_file", "addFileEvent");
        initData();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTv_home_title1.setVisibility(View.VISIBLE);
                mTv_home_title2.setVisibility(View.VISIBLE);

                mTv_home_title1.setText(getString(R.string.home_option_title1) );
                mTv_home_title2.setText(getString(R.string.home_option_title2) );
            }
        }, 500);

    }

    /**
     * Refreshes the user through getUserInfo2 so the membership badge updates. The membership
     * titles are set immediately; initData2 does not reset them when the response arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent memberEvent) {
        getUserInfo2();

        mTv_home_title1.setVisibility(View.VISIBLE);
        mTv_home_title2.setVisibility(View.VISIBLE);

        mTv_home_title1.setText(getString(R.string.home_member_option_title1) );
        mTv_home_title2.setText(getString(R.string.home_member_option_title2) );

    }

    /**
     * Rebuilds the pager from the current stored list while keeping the selected page.
     * setCurrentItem is called even for page 0, which the new adapter already starts on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateFileEvent updateFileEvent) {
        int currentItem = mViewPager.getCurrentItem();
        List<FileBeen> fileBeenList = ChildListUtils.getFileList();
        initPager(fileBeenList);
        mViewPager.setCurrentItem(currentItem);
    }

    /**
     * A finished report triggers a report refetch, whose success path redraws through initData.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishReportEvent finishReportEvent) {
        getRepostList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops EventBus from calling the subscriber methods on a destroyed activity
        // whose views are gone.
        EventBus.getDefault().unregister(this);
        ToastUtil.cancelToast();
    }

    /**
     * Copies the current page's file id into the stored user as children_id and sends the user,
     * serialised with Gson. On code 200, isPr false continues to chatInit and isPr true opens
     * PracticeActivity. Code 100010 shows the diagnosis-limit toast. The current page must be a
     * file page, because the lookup is unchecked.
     */
    private void updateUser(boolean isPr) {
        int position = mViewPager.getCurrentItem();
        FileBeen fileBeen = ChildListUtils.getFileList().get(position);

        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        userBeen.children_id = fileBeen.id;
        String date = new Gson().toJson(userBeen);

        // The progress indicator is shown before the request; the failure path dismisses it.
        ProgrssUtil.show(this);
        HttpManager.init(this)
                .getApiRequest()
                .updateUser(SpUtil.getToken(DingDangApplication.mContext), date)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Robin_chat", "body:" + body);

                        if (TextUtils.isEmpty(body))
                            return;

                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");

                            if (code == 200) {
                                if (!isPr) {
                                    chatInit();
                                }else {
                                    Intent intent = new Intent(HomeActivity.this, PracticeActivity.class);
                                    startActivity(intent);
                                }
                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            } else if (code == 100010) {
                                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.diagnosis_limit));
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

    /**
     * Opens a consultation for the current file. The file is fixed when the request is sent, so
     * swiping before the response still opens the originally selected file. Result codes pick the
     * destination: 200 opens the chat screen, and the others map to login, a limit toast, a notice
     * screen, the membership screen or the server message.
     */
    private void chatInit() {
        int position = mViewPager.getCurrentItem();
        FileBeen fileBeen = ChildListUtils.getFileList().get(position);

        HttpManager.init(this)
                .getApiRequest()
                .chatInit(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("Robin_chat", "body:" + body);

                        if (TextUtils.isEmpty(body))
                            return;

                        try {
                            JSONObject object = new JSONObject(body);
                            int code = object.optInt("code");

                            if (code == 200) {
                                // The whole data object is passed on as the info string, and
                                // relation_id and open_kf_id are also extracted as separate
                                // extras.
                                String info = object.optString("data");

                                JSONObject data = object.optJSONObject("data");

                                String relation_id = data.optString("relation_id");
                                String open_kf_id = data.optString("open_kf_id");

                                Intent intent = new Intent(HomeActivity.this, NewConsultationActivity.class);
                                // The position sent is the page index captured before the request,
                                // not the file id.
                                intent.putExtra("position", position);
                                intent.putExtra("Relation_id", relation_id);
                                intent.putExtra("KF_ID", open_kf_id);
                                intent.putExtra("info", info);
                                startActivity(intent);
                            } else if (code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                startActivity(new Intent(HomeActivity.this, OneLoginActivity.class));
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            } else if (code == 100010) {
                                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.diagnosis_limit));
                            } else if (code ==  1100009){
                                JSONObject data = object.optJSONObject("data");
                                int remain_day = data.optInt("remain_day");
                                String remain = data.optString("remain");

                                Intent intent = new Intent(HomeActivity.this,InsquireNoticeActivity.class);
                                intent.putExtra("remain_day", remain_day);
                                intent.putExtra("remain_area", remain);
                                startActivity(intent);
                            }else if (code == 600002){
                                Intent intent = new Intent(HomeActivity.this, MemberShipActivity.class);
                                intent.putExtra("child_id", fileBeen.id);
                                startActivity(intent);
                            } else {
                                String msg = object.optString("msg");
                                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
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

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

}
