/*
 * Home screen that shows whether the user has any child files, how many reports and study courses
 * exist, and red unread dots for each, plus a side drawer for account, logout and a membership
 * sheet. Startup fires five asynchronous Retrofit requests (child files, child config, study
 * courses, reports, user info), and onResume repeats three of them. Each successful response
 * writes its result into SpUtil. Responses that change what this screen shows then call initData,
 * which redraws everything from those cached values. A response carrying code 100008 or 100002
 * clears the stored token, opens LoginActivity and calls exitLoginActivity, the same path as the
 * drawer's logout row.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.MemberOptionAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.MemberOptionBeen;
import com.talneren.dingdang.been.PageBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ScreenUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Builds on BaseActivity for setMPageName and the getMFirebaseAnalytics instance used for event
 * logging throughout.
 */
public class CreateFilesActivity extends BaseActivity {

    private RelativeLayout mRl_create_files;
    private LinearLayout mLl_has_file;
    private ImageView mIv_bt_file;
    private LinearLayout mLl_room;
    private TextView mTv_room;
    private LinearLayout mLl_files;
    private ImageView mIv_files_up;
    private TextView mTv_option;
    private LinearLayout mLl_root;
    private ImageView mIv_big_bg;
    private TextView mTv_file_nums;
    private LinearLayout mLl_reports;
    private LinearLayout mLl_studys;
    private TextView tv_study_num;
    private LinearLayout mLl_exit_login;
    private TextView tv_report_num;
    private ImageView mIv_report_up;
    private ImageView mIv_study_up;
    private ImageView mTv_konw_more;
    private LinearLayout mLl_account;
    private View mView_report_unread;
    private View mView_study_unread;
    private DrawerLayout mDrawerlayout;
    private ImageView mIv_setting;
    private NavigationView mNavigationView;
    private PopupWindow mPopWindow;
    private boolean hasFile = true;
    private boolean hasReport = true;
    /**
     * Set from the report response and then overwritten inside initData from SpUtil.getReportNum,
     * so the cached value is what the layout finally uses.
     */
    private int report_total;
    /**
     * Same pattern as report_total: written by the study response, then reassigned in initData
     * from SpUtil.getStudyNum.
     */
    private int study_total;
    /**
     * Sent as the page of both list requests; nothing in this class changes it, so every request
     * asks for page 1.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before initView, because every findViewById there returns
        // null until the layout is inflated.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_files);
        setMPageName("首页");

        // initView must run before initEvent, which attaches listeners to the fields it fills.
        // initData then runs before any network call, so the cached counts appear at once instead
        // of an empty layout.
        initView();
        initEvent();
        initData();
        // These five requests are asynchronous and can finish in any order. Each one that changes
        // this screen re-runs initData, so the layout ends up consistent whichever response
        // arrives last.
        getChildList();
        getConfigList();
        getStudyTools();
        getRepostList();
        getUserInfo();

        String dateFormat = Dateutils.changeFormat("2023年5月6日");
        Log.d("Jimmy_date", "changeFormat:"+dateFormat);

        // Collection is switched on before setUserId below, so the user id is attached while
        // analytics is active.
        getMFirebaseAnalytics().setAnalyticsCollectionEnabled(true);
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        // Only a stored user is signed in; the mobile number serves as the analytics identity for
        // both Umeng and Firebase.
        if (userInfo != null) {
            Log.d("Jimmy_login", "userInfo.mobile:" + userInfo.mobile);
            MobclickAgent.onProfileSignIn(userInfo.mobile);
            getMFirebaseAnalytics().setUserId(userInfo.mobile);
        }
    }

    //获取报告列表
    private void getRepostList() {
        // The page number is wrapped in a PageBeen and serialised by Gson, so the request body
        // carries the current page.
        PageBeen pageBeen = new PageBeen();
        pageBeen.page = page;
        String data = new Gson().toJson(pageBeen);
        // Only whether a token exists is logged, never the token itself.
        Log.d("Jimmy_report", "token set:" + !TextUtils.isEmpty(SpUtil.getToken(DingDangApplication.mContext)));
        Log.d("Jimmy_report", "data:" + data);
        HttpManager.init(CreateFilesActivity.this).getApiRequest().getRepostList(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Retrofit returns a null body for unsuccessful HTTP responses. A null or empty
                // body leaves the cached counts and the screen as they were.
                String body = response.body();
                Log.d("Jimmy_report", "body:" + body);
                if (TextUtils.isEmpty(body)) return;

                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.optInt("code");

                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        String list = data.optString("list");
                        // Total, unread count and the raw list text are all cached. Any unread
                        // count above zero later shows the red dot beside the reports row.
                        report_total = data.optInt("total");
                        int unread_total = data.optInt("unread_total");
                        SpUtil.putUnreadReportNum(DingDangApplication.mContext, unread_total);
                        SpUtil.putReportNum(DingDangApplication.mContext, report_total);
                        SpUtil.putReportTools(DingDangApplication.mContext, list);
                        // Redraws the reports row from the values just cached. This also re-reads
                        // report_total from SpUtil, replacing the value assigned above with the
                        // same number.
                        initData();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(CreateFilesActivity.this, LoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A network failure here is silent, unlike getConfigList and getChildList, which show
            // the net_erro toast.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    //研修课程
    private void getStudyTools() {
        // Builds the same page-1 body as getRepostList and sends it to the study-course endpoint.
        PageBeen pageBeen = new PageBeen();
        pageBeen.page = page;
        String data = new Gson().toJson(pageBeen);
        Log.d("Jimmy_tools", "token set:" + !TextUtils.isEmpty(SpUtil.getToken(DingDangApplication.mContext)));
        Log.d("Jimmy_tools", "data:" + data);
        HttpManager.init(CreateFilesActivity.this).getApiRequest().getStudyTools(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_tools", "body:" + body);
                if (TextUtils.isEmpty(body)) return;

                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.optInt("code");

                    // Mirrors the report branch: list, total and unread count are cached, then
                    // initData redraws the study row and its unread dot from them.
                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        String list = data.optString("list");
                        SpUtil.putStudyTools(DingDangApplication.mContext, list);
                        study_total = data.optInt("total");
                        int unread_total = data.optInt("unread_total");
                        SpUtil.putStudyNum(DingDangApplication.mContext, study_total);
                        SpUtil.putUnreadStudyNum(DingDangApplication.mContext, unread_total);
                        initData();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(CreateFilesActivity.this, LoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // As with reports, a failed study request shows nothing to the user.
            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    //获取孩子问题列表
    private void getConfigList() {
        // Only the token is sent; no page body goes with this request.
        HttpManager.init(CreateFilesActivity.this).getApiRequest().getChildConfig(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                if (TextUtils.isEmpty(body)) return;

                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.optInt("code");

                    // The config list is only cached for use elsewhere; initData is not called
                    // because nothing on this screen depends on it.
                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        String list = data.optString("list");
                        SpUtil.putConfig(DingDangApplication.mContext, list);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(CreateFilesActivity.this, LoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Unlike the report and study requests, a network failure here shows the net_erro
                // toast.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Fetches the user's child files. This request decides between the create-first-file layout
     * and the has-files layout.
     */
    private void getChildList() {
        HttpManager.init(CreateFilesActivity.this).getApiRequest().getFileList(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                if (TextUtils.isEmpty(body)) return;

                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.optInt("code");

                    if (code == 200) {
                        JSONObject data = object.optJSONObject("data");
                        String list = data.optString("list");

                        // Android's optString returns the text "null" for a JSON null, so both an
                        // absent list and a null one count as empty here.
                        if (TextUtils.isEmpty(list) || "null".equals(list)) {
                            // The empty list is still cached so later initData calls see no files.
                            // The views are then set straight into the same empty state that
                            // initData's first branch produces.
                            SpUtil.putChildList(DingDangApplication.mContext, list);
                            mTv_option.setVisibility(View.VISIBLE);
                            mTv_option.setText(getString(R.string.create_file_option));
                            mIv_bt_file.setImageResource(R.mipmap.create1);
                            mTv_room.setTextColor(Color.parseColor("#C9CDD4"));
                            mLl_has_file.setVisibility(View.GONE);
                            mRl_create_files.setVisibility(View.VISIBLE);
                            mIv_big_bg.setVisibility(View.GONE);
                            mLl_root.setBackgroundColor(Color.parseColor("#F2F3F5"));
                        } else {
                            // With a non-empty list, initData derives the file count and the
                            // has-files layout from what was just cached.
                            SpUtil.putChildList(DingDangApplication.mContext, list);
                            initData();
                        }

                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(CreateFilesActivity.this, LoginActivity.class));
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
     * Rebuilds the whole home layout from cached data only, with no network access. Each call sets
     * the views it covers from current values, so the five responses and onResume can each run it
     * again.
     */
    private void initData() {

        List<FileBeen> fileList = ChildListUtils.getFileList();

        // No files: show the create-file prompt and button, grey out the room label, hide the hero
        // image, and use the light grey root background.
        if (fileList == null || fileList.size() == 0) {
            mTv_option.setVisibility(View.VISIBLE);
            mTv_option.setText(getString(R.string.create_file_option));
            mIv_bt_file.setImageResource(R.mipmap.create1);
            mTv_room.setTextColor(Color.parseColor("#C9CDD4"));
            mLl_has_file.setVisibility(View.GONE);
            mRl_create_files.setVisibility(View.VISIBLE);
            mIv_big_bg.setVisibility(View.GONE);
            mLl_root.setBackgroundColor(Color.parseColor("#F2F3F5"));
        } else {
            // Files exist: show the evaluation prompt and file summary and reveal the hero image.
            // For 3 files the summary text is R.string.file_nums formatted with 3.
            mTv_option.setText(getString(R.string.wz_option));
            mIv_bt_file.setImageResource(R.mipmap.create_file2);
            mTv_room.setTextColor(Color.parseColor("#1D2129"));
            mLl_has_file.setVisibility(View.VISIBLE);
            mRl_create_files.setVisibility(View.GONE);
            mIv_big_bg.setVisibility(View.VISIBLE);
            mLl_root.setBackgroundColor(Color.parseColor("#D8DBDD"));
            mTv_file_nums.setText(getString(R.string.file_nums, fileList.size()));
        }

        report_total = SpUtil.getReportNum(DingDangApplication.mContext);
        int unreadReportNum = SpUtil.getUnreadReportNum(DingDangApplication.mContext);
        // Any report at all shows the reports row and switches the files-row image to up_bg2. The
        // unread dot below depends on the separate unread count.
        if (report_total > 0) {
            mIv_files_up.setImageResource(R.mipmap.up_bg2);
            mLl_reports.setVisibility(View.VISIBLE);
            tv_report_num.setText(getString(R.string.report_nums, report_total));
            if (unreadReportNum > 0) {
                mView_report_unread.setVisibility(View.VISIBLE);
            } else {
                mView_report_unread.setVisibility(View.GONE);
            }
        } else {
            // With no reports, the studies row is hidden here too. The study block below shows it
            // again when study_total is above zero.
            mTv_option.setVisibility(View.VISIBLE);
            mLl_reports.setVisibility(View.GONE);
            mLl_studys.setVisibility(View.GONE);
            mIv_files_up.setImageResource(R.mipmap.up_bg);
        }

        study_total = SpUtil.getStudyNum(DingDangApplication.mContext);
        int unreadStudyNum = SpUtil.getUnreadStudyNum(DingDangApplication.mContext);
        // Example: reports 0, studies 2. The report block hides the studies row and sets up_bg,
        // then this block shows the row and sets up_bg2.
        if (study_total > 0) {
            mIv_files_up.setImageResource(R.mipmap.up_bg2);
            mLl_studys.setVisibility(View.VISIBLE);
            tv_study_num.setText(getString(R.string.study_nums, study_total));
            if (unreadStudyNum > 0) {
                mView_study_unread.setVisibility(View.VISIBLE);
            } else {
                mView_study_unread.setVisibility(View.GONE);
            }
        } else {
            mTv_option.setVisibility(View.VISIBLE);
            mLl_studys.setVisibility(View.GONE);
            // Keeps up_bg2 when reports exist but studies don't. For example, reports 5 and
            // studies 0 leaves the image the report block set.
            if (report_total <= 0) {
                mIv_files_up.setImageResource(R.mipmap.up_bg);
            }
        }

    }

    /**
     * Attaches every click handler. It relies on initView having filled all the view fields first.
     */
    private void initEvent() {
        mRl_create_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click that AntiShakeUtils.isInvalidClick rejects is dropped before any
                // navigation or analytics happen.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                // These application-wide fields are reset before ChildFile1Activity starts, so the
                // flow begins without values left over from an earlier pass.
                DingDangApplication.name = "";
                DingDangApplication.birthday = "";
                DingDangApplication.parent = "";
                DingDangApplication.cohabitList = new ArrayList<>();
                DingDangApplication.cartoonList = new ArrayList<>();
                DingDangApplication.toyList = new ArrayList<>();
                DingDangApplication.foodList = new ArrayList<>();
                DingDangApplication.gender = 0;

                Intent intent = new Intent(CreateFilesActivity.this, ChildFile1Activity.class);
                startActivity(intent);

                // Each navigation is logged twice: to Umeng with an event id and label, and to
                // Firebase with a bundle of phone and operate. The phone is an empty string when
                // no user is stored.
                MobclickAgent.onEvent(CreateFilesActivity.this, "create_file", getString(R.string.create_file));
                Bundle bundle = new Bundle();
                bundle.putString("phone", getUserMobile());
                bundle.putString("operate", getString(R.string.create_file));
                getMFirebaseAnalytics().logEvent("create_file", bundle);

            }
        });

        mLl_files.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                Intent intent = new Intent(CreateFilesActivity.this, FileListActivity.class);
                startActivity(intent);

                MobclickAgent.onEvent(CreateFilesActivity.this, "look_files", getString(R.string.look_files));
                Bundle bundle = new Bundle();
                bundle.putString("phone", getUserMobile());
                bundle.putString("operate", getString(R.string.look_files));
                getMFirebaseAnalytics().logEvent("look_files", bundle);
            }
        });

        mLl_studys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                Intent intent = new Intent(CreateFilesActivity.this, StudyToolsActivity.class);
                startActivity(intent);

                MobclickAgent.onEvent(CreateFilesActivity.this, "look_studys", getString(R.string.look_training_aid));
                Bundle bundle = new Bundle();
                bundle.putString("phone", getUserMobile());
                bundle.putString("operate", getString(R.string.look_training_aid));
                getMFirebaseAnalytics().logEvent("look_studys", bundle);
            }
        });

        mLl_reports.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                Intent intent = new Intent(CreateFilesActivity.this, ReportListActivity.class);
                startActivity(intent);

                MobclickAgent.onEvent(CreateFilesActivity.this, "look_reports", getString(R.string.look_reports));
                Bundle bundle = new Bundle();
                bundle.putString("phone", getUserMobile());
                bundle.putString("operate", getString(R.string.look_reports));
                getMFirebaseAnalytics().logEvent("look_reports", bundle);

            }
        });

        // This image doubles as the start-evaluation button. With no files it shows create1 and a
        // tap does nothing, because the list is read again here rather than trusting the layout.
        mIv_bt_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                List<FileBeen> fileList = ChildListUtils.getFileList();
                if (fileList != null && fileList.size() > 0) {
                    Intent intent = new Intent(CreateFilesActivity.this, SelectChildActivity.class);
                    startActivity(intent);

                    MobclickAgent.onEvent(CreateFilesActivity.this, "start_evaluation", getString(R.string.start_evaluation));
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", getUserMobile());
                    bundle.putString("operate", getString(R.string.start_evaluation));
                    getMFirebaseAnalytics().logEvent("start_evaluation", bundle);

                }
            }
        });

        mIv_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerlayout.open();

            }
        });

        // Logs out without any click filter: clear the token, open login, clear the stack, then
        // end the Umeng profile session.
        mLl_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtil.putToken(DingDangApplication.mContext, "");
                startActivity(new Intent(CreateFilesActivity.this, LoginActivity.class));
                ActiivtyStack.getScreenManager().exitLoginActivity();
                MobclickAgent.onProfileSignOff();
            }
        });

        mLl_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }

                Intent intent = new Intent(CreateFilesActivity.this, AccountActivity.class);
                startActivity(intent);
            }
        });

        mTv_konw_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The drawer is closed first so the bottom sheet opens over the home screen rather
                // than over the drawer.
                mDrawerlayout.close();
                showBottomMebmer();

            }
        });

    }

    /**
     * Binds the view fields; initEvent and initData both depend on it running first.
     */
    private void initView() {

        mRl_create_files = (RelativeLayout) findViewById(R.id.rl_create_files);

        mLl_has_file = (LinearLayout) findViewById(R.id.ll_has_file);

        mIv_bt_file = (ImageView) findViewById(R.id.iv_bt_file);

        mLl_room = (LinearLayout) findViewById(R.id.ll_room);

        mTv_room = (TextView) findViewById(R.id.tv_room);

        mLl_files = (LinearLayout) findViewById(R.id.ll_files);

        mLl_reports = (LinearLayout) findViewById(R.id.ll_reports);
        mLl_studys = (LinearLayout) findViewById(R.id.ll_studys);

        mIv_files_up = (ImageView) findViewById(R.id.iv_files_up);
        mIv_report_up = (ImageView) findViewById(R.id.iv_report_up);
        mIv_study_up = (ImageView) findViewById(R.id.iv_study_up);

        mTv_option = (TextView) findViewById(R.id.tv_option);

        mLl_root = (LinearLayout) findViewById(R.id.ll_root);

        mIv_big_bg = (ImageView) findViewById(R.id.iv_big_bg);
        // The hero image stays hidden until initData decides that files exist.
        mIv_big_bg.setVisibility(View.GONE);

        mTv_file_nums = (TextView) findViewById(R.id.tv_file_nums);
        tv_study_num = (TextView) findViewById(R.id.tv_study_num);
        tv_report_num = (TextView) findViewById(R.id.tv_report_num);

        mView_report_unread = findViewById(R.id.view_report_unread);
        mView_study_unread = findViewById(R.id.view_study_unread);

        mIv_setting = (ImageView) findViewById(R.id.iv_setting);
        mDrawerlayout = (DrawerLayout) findViewById(R.id.drawerlayout);
        // fitsSystemWindows is turned off both directly and through ViewCompat, so the drawer
        // doesn't add system-bar insets as padding.
        mDrawerlayout.setFitsSystemWindows(false);
        ViewCompat.setFitsSystemWindows(mDrawerlayout, false);
        mNavigationView = (NavigationView) findViewById(R.id.navigationView);

        mLl_exit_login = (LinearLayout) findViewById(R.id.ll_exit_login);

        mLl_account = (LinearLayout) findViewById(R.id.ll_account);

        mTv_konw_more = (ImageView) findViewById(R.id.tv_konw_more);

    }

    /**
     * onResume also runs right after onCreate, so on first launch the study, report and user
     * requests go out a second time. Child files and config are not fetched again here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Redraws first from the cache, so counts changed by other screens show before the
        // refreshed responses arrive.
        initData();
        getStudyTools();
        getRepostList();
        getUserInfo();
    }

    //显示popwindows
    private void showPopwindows() {
        View popupView = LayoutInflater.from(this).inflate(R.layout.pop_setting, null);
        TextView mTv_name = (TextView) popupView.findViewById(R.id.tv_name);

        mLl_exit_login = (LinearLayout) popupView.findViewById(R.id.ll_exit_login);
        mLl_exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpUtil.putToken(DingDangApplication.mContext, "");
                startActivity(new Intent(CreateFilesActivity.this, LoginActivity.class));
                ActiivtyStack.getScreenManager().exitLoginActivity();
            }
        });

        // 创建PopupWindow对象
        mPopWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        mPopWindow.setClippingEnabled(false);
        mPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.LEFT, 0, 0);
        darkenBackground(0.5f);
        mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1f);
            }
        });
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 屏幕透明度0.0-1.0 1表示完全不透明
     */
    private void darkenBackground(Float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    //获取用户信息
    private void getUserInfo() {
        // Sends only the token; a successful response replaces the stored user record.
        HttpManager.init(CreateFilesActivity.this).getApiRequest().getUserInfo(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The progress indicator is dismissed on success and on failure alike, so it never
                // stays up once this request ends.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_user", "body:" + body);
                if (TextUtils.isEmpty(body)) return;

                try {
                    JSONObject object = new JSONObject(body);
                    int code = object.optInt("code");
                    // data is read as raw text before the code check, but it is stored only when
                    // the code is 200.
                    String data = object.optString("data");

                    if (code == 200) {
                        SpUtil.putNewUserInfo(DingDangApplication.mContext, data);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(CreateFilesActivity.this, LoginActivity.class));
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
     * Builds and shows a bottom sheet listing six fixed membership benefits, with an invite entry
     * and a back button.
     */
    private void showBottomMebmer() {
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(CreateFilesActivity.this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(CreateFilesActivity.this).inflate(R.layout.dialog_member, null);

        LinearLayout mLl_to_invite = (LinearLayout) view.findViewById(R.id.ll_to_invite);
        mLl_to_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed after InviteCodeActivity starts, so it is gone when the
                // user comes back.
                Intent intent = new Intent(CreateFilesActivity.this, InviteCodeActivity.class);
                startActivity(intent);

                bottomSheetDialog.dismiss();
            }
        });

        ImageView mDialog_back = (ImageView) view.findViewById(R.id.dialog_back);
        mDialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetDialog.dismiss();
            }
        });

        RecyclerView mRecycle_member = (RecyclerView) view.findViewById(R.id.recycle_member);
        LinearLayoutManager manager = new LinearLayoutManager(CreateFilesActivity.this);
        mRecycle_member.setLayoutManager(manager);

        // The order of the add calls below sets the order of the rows, each row showing one icon
        // and two strings.
        List<MemberOptionBeen> list = new ArrayList<>();

        MemberOptionBeen option1 = new MemberOptionBeen();
        option1.pic = R.mipmap.member1;
        option1.title1 = getString(R.string.pg_m);
        option1.title2 = getString(R.string.pg_m2);

        MemberOptionBeen option2 = new MemberOptionBeen();
        option2.pic = R.mipmap.member2;
        option2.title1 = getString(R.string.wx);
        option2.title2 = getString(R.string.wx2);

        MemberOptionBeen option3 = new MemberOptionBeen();
        option3.pic = R.mipmap.member3;
        option3.title1 = getString(R.string.da);
        option3.title2 = getString(R.string.da2);

        MemberOptionBeen option4 = new MemberOptionBeen();
        option4.pic = R.mipmap.member4;
        option4.title1 = getString(R.string.bg);
        option4.title2 = getString(R.string.bg2);

        MemberOptionBeen option5 = new MemberOptionBeen();
        option5.pic = R.mipmap.member5;
        option5.title1 = getString(R.string.jj);
        option5.title2 = getString(R.string.jj2);

        MemberOptionBeen option6 = new MemberOptionBeen();
        option6.pic = R.mipmap.member6;
        option6.title1 = getString(R.string.gz);
        option6.title2 = getString(R.string.gz2);

        list.add(option1);
        list.add(option2);
        list.add(option3);
        list.add(option4);
        list.add(option5);
        list.add(option6);
        MemberOptionAdapter adapter = new MemberOptionAdapter(CreateFilesActivity.this, list);
        mRecycle_member.setAdapter(adapter);

        bottomSheetDialog.setContentView(view);
        // The parent exists only after setContentView. It is the dialog's sheet container, whose
        // behavior is what this call fetches.
        BottomSheetBehavior margin = BottomSheetBehavior.from((View) view.getParent());
        //设置弹出高度为屏幕高度
        margin.setPeekHeight(ScreenUtil.getScreenHeight(CreateFilesActivity.this));
        // Because the peek height equals the screen height, the sheet opens fully expanded instead
        // of stopping partway.
        bottomSheetDialog.show();
    }

    /**
     * Falls back to an empty string when no user is stored, so the analytics bundles never hold
     * null for phone.
     */
    private String getUserMobile() {
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        return userInfo != null ? userInfo.mobile : "";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
