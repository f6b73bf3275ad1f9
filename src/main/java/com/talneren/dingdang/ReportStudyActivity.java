/*
 * Lists report-and-training pairs for one child, filtered from
 * ReportTrainUtils.getReportStudyList() by the "child_id" intent extra, and lets the user open a
 * report's detail or the training PDF. mReportTrainBeens is the filtered list handed to the
 * adapter, and every position from adapter callbacks indexes into it. Tapping the study action
 * asks for storage permissions, then either offers a PDF already in Download/DingDang or downloads
 * it with DownloadFileFromURLTask; both paths open NewShowPdfActivity from a PdfDialogDialog. A
 * fresh download of an item whose read_state is 1 is also reported as read through setRead. Server
 * replies carry a JSON "code"; 200 is success, and 100008 or 100002 clear the token and route to
 * OneLoginActivity.
 */
package com.talneren.dingdang;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.ReportStudyAdapter;
import com.talneren.dingdang.been.FileReportBeen;
import com.talneren.dingdang.been.ReadBeen;
import com.talneren.dingdang.been.ReportTrainBeen;
import com.talneren.dingdang.been.StudyFileBeen;
import com.talneren.dingdang.dialog.PdfDialogDialog;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.DownloadFileFromURLTask;
import com.talneren.dingdang.util.DownloadListener;
import com.talneren.dingdang.util.FileExitUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ReportTrainUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReportStudyActivity extends BaseActivity {

    private ImageView mIv_back;
    private ReportStudyAdapter mReportStudyAdapter;
    /**
     * Starts empty and is filled once in initData; adapter positions index into this list, not
     * into the unfiltered one.
     */
    private List<ReportTrainBeen> mReportTrainBeens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_study);
        setMPageName("报告与方案");

        // initView must run first because it creates mReportStudyAdapter, which initEvent gives
        // listeners and initData fills.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // A missing extra yields 0, so only reports whose children_id is 0 would then match.
        int child_id = getIntent().getIntExtra("child_id", 0);
        Log.d("Jimmy_position","child_id2:"+child_id);
        List<ReportTrainBeen> reportStudyList = ReportTrainUtils.getReportStudyList();
        for (ReportTrainBeen reportTrainBeen : reportStudyList) {
            Log.d("Jimmy_home","reportTrainBeen:"+reportTrainBeen.report);
            FileReportBeen report = reportTrainBeen.report;
            // Each entry must carry a non-null report, since children_id is read from it directly.
            if (report.children_id == child_id) {
                mReportTrainBeens.add(reportTrainBeen);
            }
        }
        // The adapter gets the filtered list itself, so setRead's change to an item shows after
        // notifyDataSetChanged.
        mReportStudyAdapter.setFileReportBeenList(mReportTrainBeens);
        Log.d("Jimmy_position","mReportTrainBeens.size():"+mReportTrainBeens.size());
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportStudyActivity.this.finish();
            }
        });
        mReportStudyAdapter.setOnClickListener(new ReportStudyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ReportTrainBeen reportTrainBeen = mReportTrainBeens.get(position);
                FileReportBeen fileReportBeen = reportTrainBeen.report;
                // Unlike the study action, opening a report needs no permission and has no
                // repeat-tap guard.
                getReportDetail(fileReportBeen);
            }
        });

        mReportStudyAdapter.setOnStudyListener(new ReportStudyAdapter.OnItemStudyListener() {
            @Override
            public void onItemStudy(View view, int position) {
                // Both storage permissions are requested together; the download or open runs only
                // when the callback reports that all of them were granted, and a partial grant
                // does nothing.
                XXPermissions.with(ReportStudyActivity.this)
                        // 申请多个权限
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    ReportTrainBeen reportTrainBeen = mReportTrainBeens.get(position);
                                    StudyFileBeen studyFileBeen = reportTrainBeen.train;
                                    String name = studyFileBeen.name;
                                    String fileName = name + ".pdf";
                                    Log.d("Jimmy_pdf", "fileName:" + fileName);
                                    Log.d("Jimmy_pdf", "studyFileBeen.file_url:" + studyFileBeen.file_url);
                                    // An item with no file_url gets the create_study_loading toast
                                    // and neither a file check nor a download.
                                    if (TextUtils.isEmpty(studyFileBeen.file_url)) {
                                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.create_study_loading));
                                        return;
                                    }
                                    // With an external storage root R and a training name Plan,
                                    // study_path becomes R/Download/DingDang/Plan.pdf.
                                    String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                                    String name1 = "DingDang";
                                    String folderPath = path + File.separator + name1;
                                    String study_path = folderPath + File.separator + fileName;
                                    Log.d("Jimmy_exit", "study_path:" + study_path);
                                    boolean exit = false;
                                    // From Android Q on, existence is checked through
                                    // FileExitUtils with both the full path and the file name;
                                    // older versions check the path with File.exists.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        exit = FileExitUtils.doesFileExist(DingDangApplication.mContext, study_path, fileName);
                                    } else {
                                        exit = new File(study_path).exists();
                                    }
                                    if (exit) {
                                        PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(ReportStudyActivity.this, Environment.DIRECTORY_DOWNLOADS + File.separator + name1 + File.separator + fileName);
                                        pdfDialogDialog.show();
                                        pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view) {
                                                Intent intent = new Intent(ReportStudyActivity.this, NewShowPdfActivity.class);
                                                // Below Q the viewer gets the absolute path as the
                                                // "path" extra; from Q on it gets a content URI from
                                                // FileProvider under the app's fileprovider
                                                // authority.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                    intent.putExtra("path", study_path);
                                                } else {
                                                    Uri contentUri = FileProvider.getUriForFile(ReportStudyActivity.this, "com.talneren.dingdang.fileprovider", new File(study_path));
                                                    intent.setData(contentUri);
                                                }
                                                startActivity(intent);
                                                pdfDialogDialog.dismiss();
                                            }
                                        });
                                    } else {
                                        // The task receives the folder name, file name and URL,
                                        // and reports the saved path and URI to the listener;
                                        // execute starts it.
                                        new DownloadFileFromURLTask(
                                                ReportStudyActivity.this,
                                                name1,
                                                fileName,
                                                studyFileBeen.file_url,
                                                new DownloadListener() {
                                                    @Override
                                                    public void onSuccess(String path, Uri uri) {
                                                        // Only a freshly downloaded item is reported as
                                                        // read, and only when read_state is 1; opening a
                                                        // file already on disk does not call setRead.
                                                        if (studyFileBeen.read_state == 1) {
                                                            setRead(studyFileBeen);
                                                        }
                                                        Log.d("Jimmy_pdf", "path:" + path);
                                                        // Here the dialog gets the path handed back by the
                                                        // download task.
                                                        PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(ReportStudyActivity.this, path);
                                                        pdfDialogDialog.show();
                                                        pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                            @Override
                                                            public void onItemClick(View view) {
                                                                Intent intent = new Intent(ReportStudyActivity.this, NewShowPdfActivity.class);
                                                                // The same version split as above, but the URI comes
                                                                // from the download task instead of FileProvider.
                                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                    intent.putExtra("path", path);
                                                                } else {
                                                                    intent.setData(uri);
                                                                }
                                                                startActivity(intent);
                                                                pdfDialogDialog.dismiss();
                                                            }
                                                        });
                                                    }

                                                    @Override
                                                    public void onFailure(String msg) {
                                                        // The task's failure message is shown as it is.
                                                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                                                    }
                                                }
                                        ).execute();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Posts a ReadBeen with the training id and type 2. On code 200 it sets read_state to 2 on the
     * same object held in mReportTrainBeens and redraws the list, so a later download of that item
     * no longer calls setRead.
     */
    private void setRead(StudyFileBeen studyFileBeen) {
        ReadBeen readBeen = new ReadBeen();
        readBeen.id = studyFileBeen.id;
        readBeen.type = 2;
        String data = new Gson().toJson(readBeen);
        Log.d("Jimmy_chat","data:"+data);
        HttpManager.init(this).getApiRequest().setRead(SpUtil.getToken(DingDangApplication.mContext),data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // Only a null body returns here; an empty one reaches the parser, whose
                // JSONException is caught below.
                if (body == null) {return;}
                Log.d("Jimmy_tools","body:"+body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        studyFileBeen.read_state = 2;
                        mReportStudyAdapter.notifyDataSetChanged();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(ReportStudyActivity.this, OneLoginActivity.class);
                        startActivity(intent);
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

    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        RecyclerView recycle_report_study = (RecyclerView) findViewById(R.id.recycle_report_study);
        recycle_report_study.setLayoutManager(new LinearLayoutManager(this));
        mReportStudyAdapter = new ReportStudyAdapter(this);
        recycle_report_study.setAdapter(mReportStudyAdapter);
    }

    /**
     * Same request and reply handling as the report list screen, but success opens
     * NewReportDetailActivity with only the date and the raw "data" text, with no child position.
     * The first ten characters of date are used, so date must be at least that long.
     */
    private void getReportDetail(FileReportBeen fileReportBeen){
        ProgrssUtil.show(this);
        String token = SpUtil.getToken(DingDangApplication.mContext);
        Log.d("Jimmy_report","id:"+fileReportBeen.id);
        HttpManager.init(this).getApiRequest().getReportDetail(token,fileReportBeen.id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissed before the early returns so the indicator closes on every reply.
                ProgrssUtil.dismass();
                if (response == null) {return;}
                String body = response.body();
                Log.d("Jimmy_report","body:"+body);
                if (TextUtils.isEmpty(body)) {return;}
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    String data = jsonObject.optString("data");
                    if (code == 200) {
                        Intent intent = new Intent(ReportStudyActivity.this, NewReportDetailActivity.class);
                        intent.putExtra("date",fileReportBeen.date.substring(0,10));
                        intent.putExtra("info",data);
                        startActivity(intent);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(ReportStudyActivity.this, OneLoginActivity.class);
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
                // A network failure shows the net_erro toast and leaves the list as it is.
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

}
