/*
 * Hosts the main screen: a ViewPager2 with three fragment pages chosen through icon tabs, plus
 * background calls that refresh stored server data. onCreate builds the tabs and pages, then
 * queues Retrofit requests for the child config, the user info and the latest version. onResume
 * fetches the price each time, and a MemberEvent on the EventBus fetches the user info again. Each
 * response handler parses a JSON body with a code field: 200 stores the payload through SpUtil,
 * while 100008 or 100002 clears the token, opens OneLoginActivity and calls exitLoginActivity. The
 * back key needs two presses within two seconds to close the screen.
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

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.been.VersionBeen;
import com.talneren.dingdang.dialog.UpdateDialog;
import com.talneren.dingdang.fragment.HomeFragment;
import com.talneren.dingdang.fragment.SettingFragment;
import com.talneren.dingdang.fragment.TrainsFragment;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.APKVersionCodeUtils;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.azhon.appupdate.listener.OnDownloadListener;
import com.azhon.appupdate.manager.DownloadManager;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.gson.Gson;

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
 * 首页
 */
public class NewHomeActivity extends BaseActivity {

    private TabLayout mTab_layout;
    private ViewPager2 mViewpage2;
    private PraFragmentAdapter mFragmentAdapter;
    private List<Fragment> mFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);
        initView();
        initEvent();
        getConfigList();
        initRequest();
        // Registration comes after the requests are queued, and onDestroy unregisters, so
        // MemberEvent posts reach this activity only between those two calls.
        EventBus.getDefault().register(this);
    }

    // 初始化
    private void initRequest() {
        //获取用户信息
        getUserInfo();
        //检测更新
        getVersion();
    }

    private void initView() {
        mTab_layout = findViewById(R.id.tab_layout);
        mViewpage2 = findViewById(R.id.viewpage2);
        // Swiping is turned off, so pages change only by tapping a tab or from code.
        mViewpage2.setUserInputEnabled(false);
        initTab();
        initViewPage();
        // attach requires the adapter set in initViewPage. The mediator rebuilds the tabs from the
        // adapter's three pages and gives each one a freshly inflated icon view, replacing the
        // tabs added by initTab.
        TabLayoutMediator mediator = new TabLayoutMediator(mTab_layout, mViewpage2, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                tab.setCustomView(getTabView(position));
            }
        });
        mediator.attach();

    }


    /**
     * Fragment order sets the page order, and getTabView must use the same indices: 0 home, 1
     * trains, 2 setting.
     */
    private void initViewPage() {
        mFragments = new ArrayList<>();
        mFragments.add(HomeFragment.newInstance());
        mFragments.add(TrainsFragment.newInstance());
        mFragments.add(SettingFragment.newInstance());

        mFragmentAdapter = new PraFragmentAdapter(getSupportFragmentManager(), this.getLifecycle(), mFragments);
        mViewpage2.setAdapter(mFragmentAdapter);
    }

    private void initTab() {
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = mTab_layout.newTab();
            tab.setCustomView(getTabView(i));
            mTab_layout.addTab(tab);
        }
    }

    /**
     * Inflates a new tab view on each call with a null parent. Indices 0 to 2 pick a drawable, and
     * any other index keeps the image defined in the layout.
     */
    private View getTabView(int i) {
        View view = LayoutInflater.from(NewHomeActivity.this).inflate(R.layout.home_tab_item, null);
        ImageView iv_tab_pic = view.findViewById(R.id.iv_tab_pic);
        switch (i) {
            case 0:
                iv_tab_pic.setImageResource(R.drawable.selector_home);
                break;
            case 1:
                iv_tab_pic.setImageResource(R.drawable.selector_home_trans);
                break;
            case 2:
                iv_tab_pic.setImageResource(R.drawable.selector_home_setting);
                break;
        }
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the stored price is
        // requested again each time the screen comes back.
        getPrice();
    }
    //获取儿童档案配置信息
    private void getConfigList() {
        // The token from SpUtil goes with the request. An empty or missing body ends the handler
        // with nothing stored.
        HttpManager.init(NewHomeActivity.this).getApiRequest()
                .getChildConfig(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Jimmy_file", "body:" + body);
                        if (TextUtils.isEmpty(body)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            // On 200 the list field inside data is kept as a raw string through
                            // SpUtil.putConfig.
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String list = data.optString("list");
                                SpUtil.putConfig(DingDangApplication.mContext, list);
                            } else if (code == 100008 || code == 100002) {
                                //重新登录
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                // Opening the login screen and then calling exitLoginActivity is
                                // the shared re-login path that every handler here repeats for
                                // codes 100008 and 100002.
                                Intent intent = new Intent(NewHomeActivity.this, OneLoginActivity.class);
                                startActivity(intent);
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // A failed call only shows the network error toast; nothing is retried.
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                });
    }
    //获取用户信息
    private void getUserInfo() {

        HttpManager.init(NewHomeActivity.this).getApiRequest()
                .getUserInfo(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // ProgrssUtil.dismass runs first on both success and failure, so it
                        // happens even when the body turns out empty.
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("Jimmy_user", "body:" + body);
                        if (TextUtils.isEmpty(body)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            // data is read as a string before the code check, so on 200 it is
                            // saved unparsed.
                            String data = jsonObject.optString("data");
                            if (code == 200) {
                                //保存信息
                                SpUtil.putNewUserInfo(DingDangApplication.mContext, data);
                                // The info is saved first and then read back through UsersManager,
                                // and its children_id is stored as the child id.
                                UserBeen userInfo = UsersManager.getInstance().getUserInfo(NewHomeActivity.this);
                                SpUtil.putChildId(DingDangApplication.mContext, userInfo.children_id);
                            } else if (code == 100008 || code == 100002) {
                                //重新登录
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                Intent intent = new Intent(NewHomeActivity.this, OneLoginActivity.class);
                                startActivity(intent);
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
    //获取版本信息,更新
    private void getVersion() {
        final int versionCode = APKVersionCodeUtils.getVersionCode(NewHomeActivity.this);
        HttpManager.init(NewHomeActivity.this).getApiRequest()
                .getVesion(SpUtil.getToken(DingDangApplication.mContext), 4, versionCode)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Jimmy_version", "body:" + body);
                        if (TextUtils.isEmpty(body)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                String data = jsonObject.optString("data");
                                // Gson maps the data string onto VersionBeen. The dialog appears
                                // only when the server's version_code is strictly greater: an
                                // installed 5 against a server 6 prompts, while 6 against 6 does
                                // not.
                                VersionBeen versionBeen = new Gson().fromJson(data, VersionBeen.class);
                                // 去更新
                                if (versionBeen != null && versionCode < versionBeen.version_code) {
                                    // 弹框
                                    UpdateDialog updateDialog = new UpdateDialog(NewHomeActivity.this, versionBeen);
                                    updateDialog.show();
                                    updateDialog.setOnClickListener(new UpdateDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(View view, String url) {

                                            // Choosing update closes the dialog and passes the url
                                            // it supplies to the DownloadManager builder. The file
                                            // is named after the app name plus .apk, and a
                                            // notification is shown.
                                            updateDialog.dismiss();
                                            new DownloadManager.Builder(NewHomeActivity.this).apkUrl(url)
                                                    .apkName(getString(R.string.app_name) + ".apk")
                                                    .smallIcon(R.mipmap.app_logo)
                                                    .showNotification(true)
                                                    .onDownloadListener(new OnDownloadListener() {
                                                        @Override
                                                        public void start() {

                                                        }

                                                        @Override
                                                        public void downloading(int max, int progress) {
                                                            // Progress is only logged; start, done, error and
                                                            // cancel take no action here.
                                                            Log.d("Jimmy_version", "max:" + max);
                                                            Log.d("Jimmy_version", "progress:" + progress);
                                                        }

                                                        @Override
                                                        public void done(File apk) {

                                                        }

                                                        @Override
                                                        public void error(Throwable e) {
                                                        }

                                                        @Override
                                                        public void cancel() {

                                                        }
                                                    }).build().download();
                                        }
                                    });
                                }
                            } else if (code == 100008 || code == 100002) {
                                //重新登录
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                Intent intent = new Intent(NewHomeActivity.this, OneLoginActivity.class);
                                startActivity(intent);
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            } else {
                                // Any other code shows the server's msg text as a toast.
                                String msg = jsonObject.optString("msg");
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
     * Runs on the main thread for each MemberEvent posted on the default bus and reloads the user
     * info.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        getUserInfo();
    }

    /**
     * isExit marks that back was pressed once within the last two seconds; mHandler2 clears it
     * when its delayed message arrives.
     */
    private boolean isExit = false;
    /**
     * A Handler built without a Looper argument binds to the thread that creates the activity, so
     * the reset runs on the main thread.
     */
    Handler mHandler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back skips super.onKeyDown and goes to exit instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, keyEvent);
        }
    }

    /**
     * 退出操作
     **/
    private void exit() {
        // Worked case: a press at 0 ms sets isExit, shows the hint and posts message 0 due at 2000
        // ms. A second press at 1500 ms finds isExit true and finishes. A press at 2500 ms instead
        // starts the cycle again.
        if (!isExit) {
            isExit = true;
            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.exit_app_option));
            mHandler2.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register in onCreate, and ToastUtil.cancelToast is called
        // as the activity goes away.
        EventBus.getDefault().unregister(this);
        ToastUtil.cancelToast();
    }

    private void getPrice() {

        HttpManager.init(NewHomeActivity.this).getApiRequest()
                .getPrice(SpUtil.getToken(DingDangApplication.mContext))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("Jimmy_getPrice", "body:" + body);
                        if (TextUtils.isEmpty(body)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                // On 200 the price is the nested data.data string, stored with
                                // SpUtil.putPrice.
                                JSONObject jsonObject1 = jsonObject.optJSONObject("data");
                                String data = jsonObject1.optString("data");
                                SpUtil.putPrice(DingDangApplication.mContext,data);
                            } else if (code == 100008 || code == 100002) {
                                //重新登录
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                Intent intent = new Intent(NewHomeActivity.this, OneLoginActivity.class);
                                startActivity(intent);
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }else {
                                String msg = jsonObject.optString("msg");
                                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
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

    private void initEvent() {

    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
