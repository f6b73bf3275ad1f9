/*
 * Shows a list of study-tool PDF files that starts from StudyToolListUtils.getStudyList() and
 * grows page by page from the server as the user scrolls. Tapping an item asks for storage
 * permissions, downloads the PDF into the "DingDang" folder and, if the item is unread, reports it
 * as read. It then offers a dialog that opens ShowPdfActivity. The adapter and the network
 * callbacks all share the one studyFileBeens list, so appended pages and read-state changes appear
 * through that list.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewStudyToolsAdapter;
import com.talneren.dingdang.been.PageBeen;
import com.talneren.dingdang.been.ReadBeen;
import com.talneren.dingdang.been.StudyFileBeen;
import com.talneren.dingdang.dialog.PdfDialogDialog;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.DownloadFileFromURLTask;
import com.talneren.dingdang.util.DownloadListener;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.StudyToolListUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 教具界面
 */
public class StudyToolsActivity extends BaseActivity {

    private RecyclerView recycle_study_tools;
    private ImageView iv_back;
    /**
     * Page number of the last requested page; it is incremented before each fetch, so the first
     * server request asks for page 2 on top of the locally built first list.
     */
    private int page = 1;
    private NewStudyToolsAdapter toolsAdapter;
    /**
     * Same list instance the adapter was built with; network pages are appended to it and read
     * flags are changed on its elements in place.
     */
    private List<StudyFileBeen> studyFileBeens;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_tools2);
        setMPageName("教具界面");
        // Views must be bound before initEvent and initData use iv_back and recycle_study_tools,
        // so this order matters.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        studyFileBeens = StudyToolListUtils.getStudyList();
        toolsAdapter = new NewStudyToolsAdapter(R.layout.item_study_tools,studyFileBeens);
        recycle_study_tools.setAdapter(toolsAdapter);
        // Each load-more trigger bumps page first, then fetches, so a fetch for page N is always
        // preceded by page being N.
        toolsAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                page++;
                getStudyTools();
            }
        });
        toolsAdapter.getLoadMoreModule().setEnableLoadMore(true);
        toolsAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this false, scrolling to the end does not trigger a load while the current items do
        // not fill the screen.
        toolsAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        // Puts the load-more module into its idle state so the first scroll to the end can fire
        // onLoadMore.
        toolsAdapter.getLoadMoreModule().loadMoreComplete();

        //下载文件
        toolsAdapter.setOnClickListener(new NewStudyToolsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position, final String url) {
                XXPermissions.with(StudyToolsActivity.this)
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                // Only continues when every requested permission was granted; a
                                // partial grant does nothing, and no message is shown.
                                if (all) {
                                    final StudyFileBeen studyFileBeen = studyFileBeens.get(position);
                                    // The download file name is the item's name plus ".pdf", for
                                    // example a name of "Shapes" gives "Shapes.pdf".
                                    String fileName = studyFileBeen.name+".pdf";
                                    Log.d("Jimmy_pdf","fileName:"+fileName);
                                    new DownloadFileFromURLTask(StudyToolsActivity.this, "DingDang", fileName, url, new DownloadListener() {
                                        @Override
                                        public void onSuccess(final String path,final Uri uri) {
                                            // Only items with read_state 1 are reported; after a
                                            // successful report the state becomes 2, so later
                                            // opens skip this call.
                                            if (studyFileBeen.read_state==1){
                                                setRead(studyFileBeen);
                                            }
                                            Log.d("Jimmy_pdf","path:"+path);
                                            final PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(StudyToolsActivity.this, path);
                                            pdfDialogDialog.show();
                                            pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(View view) {
                                                    Intent intent = new Intent(StudyToolsActivity.this,ShowPdfActivity.class);

                                                    // Below API level 29 the viewer gets a plain file
                                                    // path; from 29 on it gets the content Uri from the
                                                    // download, matching the scoped-storage rules of
                                                    // Android 10 and later.
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                                        intent.putExtra("path",path);
                                                    }else {
                                                        intent.setData(uri);
                                                    }
                                                    startActivity(intent);
                                                    pdfDialogDialog.dismiss();
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFailure(String filePath) {
                                            // The failure callback's string argument is shown to
                                            // the user as the toast text.
                                            ToastUtil.showCenterToast(DingDangApplication.mContext,filePath);
                                        }
                                    }).execute();
                                }
                            }
                        });

            }
        });
    }

    private void initEvent() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        iv_back = (ImageView)findViewById(R.id.iv_back);

        recycle_study_tools = (RecyclerView)findViewById(R.id.recycle_study_tools);
        recycle_study_tools.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }


    /**
     *获取教具
     */
    private void getStudyTools(){


        PageBeen pageBeen = new PageBeen();
        pageBeen.page = page;

        Gson gson = new Gson();
        String data = gson.toJson(pageBeen);
        Log.d("Jimmy_tools","data:"+data);
        HttpManager.init(this).getApiRequest().getStudyTools(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                final String body = response.body();
                Log.d("Jimmy_tools","body:"+body);
                // An empty body marks the load as failed so the same page can be retried.
                if (TextUtils.isEmpty(body)){
                    page--;
                    toolsAdapter.getLoadMoreModule().loadMoreFail();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code==200){
                        JSONObject data = jsonObject.optJSONObject("data");
                        String list = data.optString("list");
                        // An empty list or the literal text "null" means no more pages, so
                        // loadMoreEnd stops further load-more triggers.
                        if (TextUtils.isEmpty(list)||"null".equals(list)){
                            toolsAdapter.getLoadMoreModule().loadMoreEnd();
                            return;
                        }
                        List<StudyFileBeen> newBeens = gson.fromJson(list,new TypeToken<List<StudyFileBeen>>(){}.getType());
                        studyFileBeens.addAll(newBeens);
                        // The adapter already holds this list, so it is told the data changed,
                        // which refreshes the displayed rows with the appended page.
                        toolsAdapter.notifyDataSetChanged();
                        toolsAdapter.getLoadMoreModule().loadMoreComplete();
                    }else if (code==100008||code == 100002){
                        // The token is cleared before the login screen starts, so later requests
                        // do not reuse it.
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        startActivity(new Intent(StudyToolsActivity.this,OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    page--;
                    toolsAdapter.getLoadMoreModule().loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                page--;
                toolsAdapter.getLoadMoreModule().loadMoreFail();
            }
        });
    }

    /**
     * Reports one item as read by sending its id with type 2. On code 200 it flips the item's
     * read_state to 2 and redraws the whole list. The token-reset codes send the user to login,
     * and a network failure shows the net_erro toast.
     */
    private void setRead(final StudyFileBeen studyFileBeen){
        ReadBeen readBeen = new ReadBeen();
        readBeen.id = studyFileBeen.id;
        readBeen.type = 2;
        Gson gson = new Gson();
        String data = gson.toJson(readBeen);
        Log.d("Jimmy_chat","data:"+data);
        HttpManager.init(this).getApiRequest().setRead(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body==null)return;
                Log.d("Jimmy_tools","body:"+body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code==200){
                        // The change is made on the shared list element, so the redraw below picks
                        // it up without reloading any data.
                        studyFileBeen.read_state = 2;
                        toolsAdapter.notifyDataSetChanged();
                    }else if (code==100008||code == 100002){
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        startActivity(new Intent(StudyToolsActivity.this,OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }
}
