/*
 * Shows a paged list of reports, starting from FileReportListUtils.getStudyList() and growing
 * through the adapter's load-more callback, and lets the user open or delete an entry.
 * fileReportBeenList is shared by the adapter, the click handlers and every network callback: page
 * fetches append to it, a delete removes from it and writes the rest back through
 * SpUtil.putReportTools, and item taps read it by position. Each server reply is parsed as JSON
 * with a "code" field, where 200 is success and 100008 or 100002 clear the saved token and route
 * to OneLoginActivity.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewReportToolsAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.FileReportBeen;
import com.talneren.dingdang.been.IdBeen;
import com.talneren.dingdang.been.PageBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.FileReportListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportListActivity extends BaseActivity {

    private ImageView mIv_back;
    private RecyclerView recycle_report;
    private NewReportToolsAdapter mReportAdapter;
    /**
     * The same list instance is handed to the adapter, so adding or removing here changes what the
     * adapter shows once it is told through setNewInstance or notifyDataSetChanged.
     */
    private List<FileReportBeen> fileReportBeenList;
    private LinearLayout mLl_root;
    /**
     * Starts at 1 and is incremented before each fetch, so the first load-more asks for page 2; a
     * failed fetch decrements it again so the next attempt asks for the same page.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_list);
        setMPageName("报告列表界面");

        // initView must run first: initEvent sets listeners on the views it finds and initData
        // attaches the adapter to recycle_report. initEvent only reads mReportAdapter when the
        // root is tapped, so creating the adapter later in initData is fine.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // The list loaded here is the initial content; later pages are appended to this same
        // instance.
        fileReportBeenList = FileReportListUtils.getStudyList();
        mReportAdapter = new NewReportToolsAdapter(R.layout.item_report, fileReportBeenList);
        recycle_report.setAdapter(mReportAdapter);

        mReportAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("Jimmy_loadmore","onLoadMore:");
                // The page is raised before the request so getRepostList sends the next page
                // number.
                page++;
                getRepostList();
            }
        });
        // Auto load-more is on, but with setEnableLoadMoreIfNotFullPage(false) a list too short to
        // fill the screen does not trigger a fetch by itself; loadMoreComplete leaves the module
        // ready for the first scroll to the end.
        mReportAdapter.getLoadMoreModule().setEnableLoadMore(true);
        mReportAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mReportAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mReportAdapter.getLoadMoreModule().loadMoreComplete();
        mReportAdapter.setOnDeleteListener(new NewReportToolsAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View view, int position) {
                // The position is captured now and used later by deleteReport, after the user
                // confirms.
                showDeleteDialog(position);
            }
        });
        mReportAdapter.setOnClickListener((new NewReportToolsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps rejected by AntiShakeUtils.isInvalidClick stop here, before any request or
                // progress indicator starts.
                if (AntiShakeUtils.isInvalidClick(view))
                    return;
                FileReportBeen fileReportBeen = fileReportBeenList.get(position);
                getReportDetail(fileReportBeen);
            }
        }));
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportListActivity.this.finish();
            }
        });

        mLl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the root layout calls the adapter's closeAll.
                mReportAdapter.closeAll();
            }
        });
    }

    /**
     * Shows the progress indicator and asks the server for the report with this id. On code 200 it
     * picks a child index by matching the first space-separated word of the report name against
     * the end of each name from ChildListUtils.getFileList(); the last match wins and 0 is kept if
     * none match. For example, name "A1 report" gives "A1", and file names "k_B2", "k_A1" give
     * index 1. The index, the raw "data" string and the first ten characters of date go to
     * ReportDetailActivity, so date must hold at least ten characters or substring throws.
     */
    private void getReportDetail(FileReportBeen fileReportBeen){
        ProgrssUtil.show(this);
        String token = SpUtil.getToken(DingDangApplication.mContext);
        Log.d("Jimmy_report","id:"+fileReportBeen.id);
        HttpManager.init(this).getApiRequest().getReportDetail(token,fileReportBeen.id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The indicator is dismissed before the early returns so it closes whatever the
                // reply holds.
                ProgrssUtil.dismass();
                if (response == null) {return;}
                String body = response.body();
                Log.d("Jimmy_report","body:"+body);
                if (TextUtils.isEmpty(body)) {return;}
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // "data" is read as text and passed on unparsed as the "info" extra.
                    String data = jsonObject.optString("data");
                    if (code == 200) {
                        // split[0] is the whole name when it has no space.
                        String[] split = fileReportBeen.name.split(" ");
                        int childPosition = 0;
                        List<FileBeen> fileList = ChildListUtils.getFileList();
                        for (int i = 0; i < fileList.size(); i++) {
                            FileBeen fileBeen = fileList.get(i);
                            if (fileBeen.name.endsWith(split[0])) {
                                childPosition = i;
                            }
                        }
                        Intent intent = new Intent(ReportListActivity.this, ReportDetailActivity.class);
                        intent.putExtra("date",fileReportBeen.date.substring(0,10));
                        intent.putExtra("position",childPosition);
                        intent.putExtra("info",data);
                        startActivity(intent);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(ReportListActivity.this, OneLoginActivity.class);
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
                // A network failure only closes the indicator and shows the net_erro toast;
                // nothing is retried.
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        recycle_report = (RecyclerView) findViewById(R.id.recycle_report);
        recycle_report.setLayoutManager(new LinearLayoutManager(this));
        mLl_root = (LinearLayout) findViewById(R.id.ll_root);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * Holds the most recently created dialog; the button listeners read this field when clicked,
     * not when they are set.
     */
    private AlertDialog mDeleteDialog;
    /**
     * Inflates dialog_delete, fills its two texts with the delete-report strings, and wires cancel
     * to dismiss and confirm to dismiss then deleteReport(position).
     */
    private void showDeleteDialog(int position) {
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText(getString(R.string.delete_report_option));
        TextView tv_option = inflate.findViewById(R.id.tv_option);
        tv_option.setText(getString(R.string.delete_report_option2));
        TextView tv_cancle = inflate.findViewById(R.id.tv_cancle);
        TextView tv_confirm = inflate.findViewById(R.id.tv_confirm);
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }
            }
        });
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDeleteDialog.isShowing()) {
                    mDeleteDialog.dismiss();
                }
                deleteReport(position);
            }
        });
        // A new dialog is built on every call, so the field is replaced each time.
        mDeleteDialog = new AlertDialog.Builder(this).create();
        if (!mDeleteDialog.isShowing()){
            mDeleteDialog.show();
        }
        Window window = mDeleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The custom layout is set on the window after show(), because AlertDialog installs its
        // own layout when first shown and would replace content set earlier.
        window.setContentView(inflate);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    /**
     * Sends the report id as JSON built from IdBeen. On code 200 it removes the entry at position
     * from fileReportBeenList, refreshes the adapter and saves the remaining list through
     * SpUtil.putReportTools. The position must still point at the same entry when the reply
     * arrives, since removal is by index.
     */
    private void deleteReport(int position) {
        ProgrssUtil.show(this);
        FileReportBeen fileReportBeen = fileReportBeenList.get(position);
        IdBeen idBeen = new IdBeen();
        idBeen.id = fileReportBeen.id;
        Gson gson = new Gson();
        String data = gson.toJson(idBeen);
        Log.d("Jimmy_delete","body:"+data);
        HttpManager.init(this).getApiRequest().deleteReport(SpUtil.getToken(DingDangApplication.mContext),data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_delete","body:"+body);
                if (TextUtils.isEmpty(body)) {return;}
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        if (mDeleteDialog.isShowing()) {
                            mDeleteDialog.dismiss();
                        }
                        fileReportBeenList.remove(position);
                        mReportAdapter.setNewInstance(fileReportBeenList);
                        mReportAdapter.notifyDataSetChanged();
                        // The saved JSON is the whole remaining list, so the stored copy matches
                        // what is on screen.
                        String json = gson.toJson(fileReportBeenList);
                        SpUtil.putReportTools(DingDangApplication.mContext,json);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(ReportListActivity.this, OneLoginActivity.class);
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
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }

    /**
     * Posts the current page number as JSON built from PageBeen. On code 200 a non-empty "list"
     * under "data" is parsed into FileReportBeen items, appended to the shared list and the
     * load-more state is reset; a missing or empty list ends loading. A failed call rolls page
     * back by one and marks the load as failed so the adapter can retry.
     */
    private void getRepostList(){
        PageBeen pageBeen = new PageBeen();
        pageBeen.page = page;
        Gson gson = new Gson();
        String data = gson.toJson(pageBeen);

        Log.d("Jimmy_tools","data:"+data);
        HttpManager.init(this).getApiRequest().getRepostList(SpUtil.getToken(DingDangApplication.mContext),data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_report","body:"+body);
                if (TextUtils.isEmpty(body)) {return;}
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String string = data.optString("list");
                        // The comparison with the text "null" covers a JSON null list, which
                        // optString turns into that four-letter string.
                        if (!TextUtils.isEmpty(string) && !"null".equals(string)) {
                            Gson gson = new Gson();
                            List<FileReportBeen> fileReportBeens = gson.fromJson(string, new TypeToken<List<FileReportBeen>>() {
                            }.getType());
                            // New items are appended, never replacing earlier pages.
                            fileReportBeenList.addAll(fileReportBeens);
                            mReportAdapter.setNewInstance(fileReportBeenList);
                            mReportAdapter.getLoadMoreModule().loadMoreComplete();
                        } else {
                            // loadMoreEnd stops further load-more calls for this adapter.
                            mReportAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(ReportListActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Undoing the increment from onLoadMore keeps page equal to the last page fetched
                // successfully.
                page--;
                mReportAdapter.getLoadMoreModule().loadMoreFail();
            }
        });

    }

}
