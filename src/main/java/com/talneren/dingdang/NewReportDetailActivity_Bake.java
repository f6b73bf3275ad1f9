/*
 * Shows one assessment report received as JSON through the launching Intent and renders it both as
 * on-screen summary views and as a set of page layouts that are snapshotted into an A4 PDF.
 * onCreate binds views (initView, which also calls initPdf), wires clicks (initEvent), then parses
 * and fills everything (initData, which runs initPdfData and setRead) before registering for
 * EventBus. onResume builds one page image per kept area into mPdfBitmap, and createPdf later
 * inserts those between the fixed pages when the download entry is tapped. The study entry looks
 * up a training file for this report and opens it or downloads it first. A MemberEvent switches
 * the membership entry off.
 */
package com.talneren.dingdang;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.MemberOptionAdapter;
import com.talneren.dingdang.adapter.NewAreaAdapter;
import com.talneren.dingdang.been.MemberOptionBeen;
import com.talneren.dingdang.been.ReadBeen;
import com.talneren.dingdang.been.ReportDetailBeen;
import com.talneren.dingdang.been.ReportTrainBeen;
import com.talneren.dingdang.been.ReportUserInfo;
import com.talneren.dingdang.been.StudyFileBeen;
import com.talneren.dingdang.dialog.PdfDialogDialog;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.DownloadFileFromURLTask;
import com.talneren.dingdang.util.DownloadListener;
import com.talneren.dingdang.util.FileExitUtils;
import com.talneren.dingdang.util.FileUtils;
import com.talneren.dingdang.util.NewGridSpacingItemDecoration;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ReportTrainUtils;
import com.talneren.dingdang.util.SaveBitmap;
import com.talneren.dingdang.util.ScreenUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.dingdang.weight.NewAreaScoreView;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.itextpdf.io.image.ImageDataFactory;
import com.itextpdf.kernel.geom.PageSize;
import com.itextpdf.kernel.pdf.PdfDocument;
import com.itextpdf.kernel.pdf.PdfWriter;
import com.itextpdf.layout.Document;
import com.itextpdf.layout.element.Image;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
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
 * Nearly all fields are bound once in initView/initPdf and filled once in initData, so initData
 * must never run before initView.
 */
public class NewReportDetailActivity_Bake extends BaseActivity {

    private ImageView mIv_back;
    private TextView mTv_name_age;
    private TextView mTv_report_date;
    private TextView mTv_pg_result;
    private TextView mTv_growth_plan;
    private NewAreaAdapter mAreaAdapter;
    private LinearLayout mLl_area_score;
    private NewAreaScoreView mArea_score_view;
    private TextView mTv_area_title;
    private LinearLayout mLl_look_study;
    private LinearLayout mLl_become_member;
    /**
     * Parsed from the "info" extra in initData and read by every fill method, by setRead and by
     * createPdf; null until initData runs.
     */
    private ReportDetailBeen mReportDetailBeen;
    /**
     * Parsed from the children_snapshot string inside the report, so the report carries a second
     * JSON document nested as text.
     */
    private ReportUserInfo mReportUserInfo;
    /**
     * Taken verbatim from the "date" extra and shown on screen and on the PDF cover without
     * reformatting.
     */
    private String mDate;
    private LinearLayout mLl_go_pg;


    /**
     * Cover image view; its picture depends on the report's open_kf_id (see initPdfCover).
     */
    private ImageView mIv_cover;
    private RelativeLayout mRl_cover;
    private TextView tv_pdf_date;
    private TextView tv_pdf_name;
    private TextView tv_pdf_gender;
    private TextView tv_pdf_birth;
    /**
     * The layouts from here down are the PDF pages; createImagview draws each one at its current
     * laid-out size into one A4 image.
     */
    private LinearLayout mLl_pdf1;
    private RelativeLayout mRl_pdf2;
    private LinearLayout mLl_pdf3;
    private LinearLayout mLl_pdf4;
    private LinearLayout mLl_pdf8;
    private LinearLayout mLl_pdf11;
    private LinearLayout mLl_pdf12;
    private RelativeLayout mRl_pdf13;
    private RelativeLayout mRl_pdf_no_ck;
    private LinearLayout mLl_pdf14;
    private RelativeLayout mLl_pdf15;
    private RelativeLayout mLl_pdf16;
    private RelativeLayout mLl_pdf17;
    private RelativeLayout mLl_pdf18;
    /**
     * Per-area page images rebuilt in onResume; the list is replaced as a whole rather than
     * appended to, and createPdf only reads it.
     */
    private volatile List<Image> mPdfBitmap = new ArrayList<>();
    /**
     * tv_ly_title and tv_ly_content sit inside mLl_pdf4 and are rewritten once per area before
     * each snapshot, so afterwards they hold the last area's text.
     */
    private TextView tv_ly_title;
    private TextView tv_ly_content;
    private LinearLayout mLl_download_pdf;
    private TextView tv_name;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_hobby;
    private TextView tv_health;
    private TextView tv_summary;
    private TextView tv_socre_bottom;
    private ImageView mIv_score;
    private TextView tv_pdf_gy;
    private TextView tv_bottom_pdf1;
    private TextView tv_bottom_pdf2;
    private TextView tv_bottom_pdf3;
    private TextView tv_bottom_pdf4;
    private TextView tv_bottom_pdf8;
    private TextView tv_bottom_pdf11;
    private TextView tv_bottom_pdf12;
    private TextView tv_bottom_pdf13;
    private TextView tv_bottom_pdf14;
    private TextView tv_bottom_pdf15;
    private TextView tv_bottom_pdf16;
    private TextView tv_bottom_pdf17;
    private TextView tv_bottom_pdf18;
    private TextView mTv_bottom_no_complete_ck;
    /**
     * File path of the generated PDF in the app's PDF directory; handed to the viewer as the
     * "path" extra below Android Q.
     */
    private String mPdf_path;
    private TextView mTv_report_pdf_num1;
    private TextView mTv_report_pdf_num2;
    private TextView mTv_report_pdf_num3;
    private TextView mTv_report_pdf_num4;
    private TextView mTv_report_pdf_num8;
    private TextView mTv_report_pdf_num11;
    private TextView mTv_report_pdf_num12;
    private TextView mTv_report_pdf_num13;
    private TextView mTv_report_pdf_num14;
    private TextView mTv_report_pdf_num15;
    private TextView mTv_report_pdf_num16;
    private TextView mTv_report_pdf_num17;
    private TextView mTv_report_pdf_num18;
    private TextView mTv_report_pdf_no_complete_ck;
    /**
     * File name the post-creation dialog shows under Download/DingDang; set by createPdf, so it is
     * only valid after that call.
     */
    private String mSaveName;
    private TextView mTv_pdf_cover_num;
    /**
     * MediaStore row of the generated PDF on Android Q and later; null when the insert or opening
     * its stream failed.
     */
    private Uri mFileUri;
    /**
     * Report areas kept by the id filter in initData; null before that, which onResume uses to
     * skip building area pages.
     */
    private List<ReportDetailBeen.AreaDTO> areaDTOS;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * initView must run first because initEvent and initData use the bound views and initData also
     * needs mAreaAdapter created there; the EventBus registration is undone in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_report_detail);
        initView();
        initEvent();
        initData();
        EventBus.getDefault().register(this);

    }

    private void initData() {
        // A fee_level of 0 shows the membership entry; any other level hides it. onEventMainThread
        // hides it later without reading fee_level again.
        if (UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).fee_level == 0){
            mLl_become_member.setVisibility(View.VISIBLE);
        }else {
            mLl_become_member.setVisibility(View.GONE);
        }
        Intent intent = getIntent();
        // Both extras are required: with no "info" extra Gson returns null and the
        // children_snapshot read below throws.
        mDate = intent.getStringExtra("date");
        String info = intent.getStringExtra("info");
        Gson gson = new Gson();
        mReportDetailBeen = gson.fromJson(info, ReportDetailBeen.class);
        mReportUserInfo = gson.fromJson(mReportDetailBeen.children_snapshot, ReportUserInfo.class);
        // Joins name, gender and age with a middle dot and appends the month_year string, e.g.
        // name X, gender G, age 3 gives "X·G·3" followed by that string.
        String name_age_gender = mReportUserInfo.name + "·" + mReportUserInfo.gender + "·" +mReportUserInfo.age + getString(R.string.month_year);
        mTv_name_age.setText(name_age_gender);
        String date = "报告日期 "+mDate;
        mTv_report_date.setText(date);
        mTv_pg_result.setText(mReportDetailBeen.key_summary);
        mTv_growth_plan.setText(mReportDetailBeen.intervene);
        areaDTOS = new ArrayList<>();
        // Area 55 has its name replaced with the motor string before filtering; the filter then
        // keeps only ids 25, 35, 45, 55, 65, 75 and 85 in the server's order, so ids [10, 25, 55,
        // 99] become [25, 55].
        for (ReportDetailBeen.AreaDTO area: mReportDetailBeen.area){
            if (area.area_id == 55){
                area.area_name = getString(R.string.motor);
            }
            if (area.area_id == 25 || area.area_id == 35 || area.area_id == 45 || area.area_id == 55|| area.area_id == 65|| area.area_id == 75|| area.area_id == 85){
                areaDTOS.add(area);
            }
        }
        Log.d("Jimmy_area","areaDTOS.size():"+areaDTOS.size());
        // The list adapter gets the filtered areas even when empty, so the list and the PDF area
        // pages always use the same set.
        mAreaAdapter.setAreaDTOS(areaDTOS);
        // Three cases: no kept areas hides both the chart and its title; one or two areas show the
        // title but hide the chart; three or more show both and feed the chart, which is the only
        // place setAreaDTOS is called on it.
        if (areaDTOS.size() > 0){
            if (areaDTOS.size() >2){
                mLl_area_score.setVisibility(View.VISIBLE);
                mArea_score_view.setAreaDTOS(areaDTOS);
            }else {
                mLl_area_score.setVisibility(View.GONE);
            }
            mTv_area_title.setVisibility(View.VISIBLE);
        }else {
            mLl_area_score.setVisibility(View.GONE);
            mTv_area_title.setVisibility(View.GONE);
        }
        // Must come after areaDTOS is built, because initPdfPgResult's posted task reads its size.
        initPdfData();
        // Reports the view to the server as soon as the data is shown; the result only matters
        // when the token is rejected.
        setRead();
    }

    /**
     * Each step fills a separate group of PDF views from the two parsed beans, so the order among
     * them does not matter; all need initData's parsing first.
     */
    private void initPdfData(){
        footSetting();
        initPdfCover();
        initPdfBaseInfo();
        initPdfPgResult();
        initPdfGrothPlan();
    }

    private void initPdfGrothPlan() {
        // A null or empty intervene gives an empty text rather than leaving the layout's default
        // text.
        if (!TextUtils.isEmpty(mReportDetailBeen.intervene)){
            tv_pdf_gy.setText(mReportDetailBeen.intervene);
        }else {
            tv_pdf_gy.setText("");
        }
    }

    private void initPdfPgResult() {
        tv_summary.setText(mReportDetailBeen.summarize);
        // Posting waits until the chart view has been laid out, so the captured bitmap has the
        // view's real size; the bitmap is then shown in mIv_score on a PDF page.
        mArea_score_view.post(new Runnable() {
            @Override
            public void run() {
                // Same threshold as in initData: with two or fewer areas the chart was never given
                // data, so only the caption is hidden and mIv_score keeps whatever it had.
                if (areaDTOS.size() > 2){
                    Bitmap bitmap = SaveBitmap.createBitmapByView(mArea_score_view);
                    mIv_score.setImageBitmap(bitmap);
                    tv_socre_bottom.setVisibility(View.VISIBLE);
                    tv_socre_bottom.setText(mReportUserInfo.name + getString(R.string.pdf_score_option));
                }else {
                    tv_socre_bottom.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initPdfBaseInfo() {
        tv_name.setText(getString(R.string.name) + mReportUserInfo.name);
        tv_sex.setText(getString(R.string.sex) + mReportUserInfo.gender);
        tv_age.setText(getString(R.string.age) + mReportUserInfo.age + getString(R.string.month_year));
        tv_hobby.setText(getString(R.string.pdf_hobby)+mReportUserInfo.like);
        // The health line reads index 1 of the unfiltered area list, so it needs at least two
        // entries; with zero or one the line is hidden instead.
        if (mReportDetailBeen.area.size() <= 1){
            tv_health.setVisibility(View.GONE);
        }else {
            tv_health.setText(getString(R.string.pdf_health)+mReportDetailBeen.area.get(1).detail_summary);
        }
    }

    private void initPdfCover() {
        // One fixed open_kf_id value selects the no_complete cover; createPdf compares the same
        // value to choose its alternate page, so the two checks must stay identical.
        if ("LQltfPn30giNEYiTXbKmkaSHfgVRpBtg".equals(mReportDetailBeen.open_kf_id)){
            mIv_cover.setImageResource(R.mipmap.no_complete_pdf);
        }else {
            mIv_cover.setImageResource(R.mipmap.complete_pdf);
        }
        tv_pdf_date.setText(getString(R.string.date)+mDate);
        tv_pdf_name.setText(getString(R.string.name)+mReportUserInfo.name);
        tv_pdf_gender.setText(getString(R.string.sex)+mReportUserInfo.gender);
        tv_pdf_birth.setText(getString(R.string.age)+mReportUserInfo.age + getString(R.string.month_year));
        // The report number label uses a colon plus two spaces between the label string and the
        // number.
        mTv_pdf_cover_num.setText(getString(R.string.report_number)+":  "+mReportDetailBeen.number);
    }

    /**
     * Every PDF page footer gets the same text; unlike the on-screen header the parts are
     * separated by spaces, e.g. "X G 3" followed by the month_year string.
     */
    private void footSetting() {
        String nameAge = mReportUserInfo.name + " " + mReportUserInfo.gender + " " + mReportUserInfo.age + getString(R.string.month_year);
        tv_bottom_pdf1.setText(nameAge);
        tv_bottom_pdf2.setText(nameAge);
        tv_bottom_pdf3.setText(nameAge);
        tv_bottom_pdf4.setText(nameAge);
        tv_bottom_pdf8.setText(nameAge);
        tv_bottom_pdf11.setText(nameAge);
        tv_bottom_pdf12.setText(nameAge);
        tv_bottom_pdf13.setText(nameAge);
        tv_bottom_pdf14.setText(nameAge);
        tv_bottom_pdf15.setText(nameAge);
        tv_bottom_pdf16.setText(nameAge);
        tv_bottom_pdf17.setText(nameAge);
        tv_bottom_pdf18.setText(nameAge);
        mTv_bottom_no_complete_ck.setText(nameAge);

        // The report number is repeated on each page, including the alternate no_ck page, so
        // whichever set createPdf picks shows it.
        mTv_report_pdf_num1.setText(mReportDetailBeen.number);
        mTv_report_pdf_num2.setText(mReportDetailBeen.number);
        mTv_report_pdf_num3.setText(mReportDetailBeen.number);
        mTv_report_pdf_num4.setText(mReportDetailBeen.number);
        mTv_report_pdf_num8.setText(mReportDetailBeen.number);
        mTv_report_pdf_num11.setText(mReportDetailBeen.number);
        mTv_report_pdf_num12.setText(mReportDetailBeen.number);
        mTv_report_pdf_num13.setText(mReportDetailBeen.number);
        mTv_report_pdf_num14.setText(mReportDetailBeen.number);
        mTv_report_pdf_num15.setText(mReportDetailBeen.number);
        mTv_report_pdf_num16.setText(mReportDetailBeen.number);
        mTv_report_pdf_num17.setText(mReportDetailBeen.number);
        mTv_report_pdf_num18.setText(mReportDetailBeen.number);
        mTv_report_pdf_no_complete_ck.setText(mReportDetailBeen.number);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLl_download_pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both storage permissions are requested together; the work below only runs when
                // all are granted, and a partial grant does nothing.
                XXPermissions.with(NewReportDetailActivity_Bake.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all){
                            Log.d("Jimmy_path","dir:"+ FileUtils.getAppPdfDir(NewReportDetailActivity_Bake.this).toString());
                            // Same name formula as createPdf ("<name>-<number>.pdf"), so the
                            // existence check looks for exactly the file generation would produce.
                            String name = mReportUserInfo.name+"-"+mReportDetailBeen.number+".pdf";
                            // Builds the public Download/DingDang path that the MediaStore branch
                            // of createPdf writes to through RELATIVE_PATH.
                            String root1 = Environment.getExternalStorageDirectory().getAbsolutePath();
                            String root2 = root1 +File.separator+ Environment.DIRECTORY_DOWNLOADS;
                            String path1 = root2 +File.separator+"DingDang";
                            final String study_path = path1+File.separator+name;
                            File file1 = new File(study_path);
                            Log.d("Jimmy_exit","study_path:"+study_path);
                            boolean isExit = false;
                            // From Android Q on, existence is checked through FileExitUtils with
                            // the full path and name; below Q a plain File.exists on that path is
                            // used.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                isExit = FileExitUtils.doesFileExist(DingDangApplication.mContext, study_path, name);
                            }else {
                                isExit = file1.exists();
                            }
                            if (isExit){
                                // The dialog gets the path relative to external storage
                                // (Download/DingDang/<name>) for display.
                                PdfDialogDialog pdfDialogDialog
                                        = new PdfDialogDialog(NewReportDetailActivity_Bake.this,Environment.DIRECTORY_DOWNLOADS+ File.separator+ "DingDang"+File.separator+name);
                                pdfDialogDialog.show();
                                pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view) {
                                        Intent intent = new Intent( NewReportDetailActivity_Bake.this, NewShowPdfActivity.class);
                                        // Below Q the viewer gets the absolute path as an extra;
                                        // from Q on it gets a FileProvider content Uri whose
                                        // authority has to match the provider declared for the
                                        // app.
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                            intent.putExtra("path",study_path);
                                        }else {
                                            Uri uri = FileProvider.getUriForFile(NewReportDetailActivity_Bake.this, "com.talneren.dingdang.fileprovider",new File(study_path));
                                            intent.setData(uri);
                                            intent.setData(uri);
                                        }
                                        startActivity(intent);
                                        pdfDialogDialog.dismiss();
                                    }
                                });
                                // An existing PDF is reused and generation is skipped entirely.
                                return;
                            }
                            NewReportDetailActivity_Bake.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The progress dialog is shown before generation starts so the
                                    // user sees activity while the pages are drawn.
                                    ProgrssUtil.show(NewReportDetailActivity_Bake.this);
                                }
                            });

                            // The worker thread only posts back to the main thread, so createPdf,
                            // which draws views into bitmaps, runs there, and the progress dialog
                            // is dismissed as soon as it returns.
                            new Thread(){
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            createPdf();
                                            ProgrssUtil.dismass();
                                            PdfDialogDialog pdfDialogDialog
                                                    = new PdfDialogDialog(NewReportDetailActivity_Bake.this,Environment.DIRECTORY_DOWNLOADS+ File.separator+ "DingDang"+File.separator+mSaveName);
                                            pdfDialogDialog.show();

                                            pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(View view) {
                                                    Intent intent = new Intent(NewReportDetailActivity_Bake.this,NewShowPdfActivity.class);
                                                    // Below Q the viewer gets mPdf_path; from Q on it
                                                    // gets mFileUri, both as set by the createPdf call
                                                    // above.
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                                        intent.putExtra("path",mPdf_path);
                                                    }else {
                                                        intent.setData(mFileUri);
                                                    }
                                                    startActivity(intent);
                                                    pdfDialogDialog.dismiss();
                                                }
                                            });
                                        }
                                    });
                                }
                            }.start();
                        }
                    }


                });

            }

        });
        mLl_look_study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExit = false;
                // Scans the cached training list for an entry whose report id equals this report's
                // id; each match starts its own permission request.
                for (ReportTrainBeen reportTrainBeen : ReportTrainUtils.getReportStudyList()){
                    if (reportTrainBeen.report.id == mReportDetailBeen.id){
                        isExit = true;
                        XXPermissions.with(NewReportDetailActivity_Bake.this).permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all){
                                    // The training file is named after its own name field plus
                                    // ".pdf", not after the child or report.
                                    StudyFileBeen studyFileBeen = reportTrainBeen.train;
                                    String name = studyFileBeen.name+".pdf";
                                    Log.d("Jimmy_pdf","fileName:"+name);
                                    Log.d("Jimmy_pdf","studyFileBeen.file_url:"+studyFileBeen.file_url);
                                    // An empty file_url means the training file is not ready, so
                                    // the same toast as for a missing entry is shown.
                                    if (TextUtils.isEmpty(studyFileBeen.file_url)){
                                        ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.create_study_loading));
                                        return;
                                    }
                                    String root1 = Environment.getExternalStorageDirectory().getAbsolutePath();
                                    String root2 = root1 +File.separator+ Environment.DIRECTORY_DOWNLOADS;
                                    String path1 = root2 +File.separator+"DingDang";
                                    String study_path = path1+File.separator+name;
                                    File file1 = new File(study_path);
                                    Log.d("Jimmy_exit","study_path:"+study_path);
                                    // This local shadows the outer isExit and only records whether
                                    // the training PDF is already on disk.
                                    boolean isExit = false;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                                        isExit = FileExitUtils.doesFileExist(DingDangApplication.mContext, study_path, name);
                                    }else {
                                        isExit = file1.exists();
                                    }
                                    if (isExit){
                                        PdfDialogDialog pdfDialogDialog
                                                = new PdfDialogDialog(NewReportDetailActivity_Bake.this,Environment.DIRECTORY_DOWNLOADS+ File.separator+ "DingDang"+File.separator+name);
                                        pdfDialogDialog.show();
                                        pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View view) {
                                                Intent intent = new Intent(NewReportDetailActivity_Bake.this, NewShowPdfActivity.class);
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                                    intent.putExtra("path",study_path);
                                                }else {
                                                    Uri uri = FileProvider.getUriForFile(NewReportDetailActivity_Bake.this, "com.talneren.dingdang.fileprovider",new File(study_path));
                                                    intent.setData(uri);
                                                }
                                                startActivity(intent);
                                                pdfDialogDialog.dismiss();
                                            }
                                        });
                                    }else {
                                        // Missing file: downloads into the DingDang folder under
                                        // the given name; the listener receives the saved path and
                                        // Uri and shows the same dialog.
                                        DownloadFileFromURLTask task = new DownloadFileFromURLTask(NewReportDetailActivity_Bake.this, "DingDang", name, studyFileBeen.file_url, new DownloadListener() {
                                            @Override
                                            public void onSuccess(final String path,final Uri uri) {
                                                Log.d("Jimmy_pdf","path:"+path);
                                                PdfDialogDialog pdfDialogDialog
                                                        = new PdfDialogDialog(NewReportDetailActivity_Bake.this,path);
                                                pdfDialogDialog.show();
                                                pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view) {
                                                        Intent intent = new Intent(NewReportDetailActivity_Bake.this,NewShowPdfActivity.class);
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
                                                            intent.putExtra("path",path);
                                                        }else {
                                                            // From Q on the Uri supplied by the download task is
                                                            // passed instead of a path.
                                                            intent.setData(uri);
                                                        }
                                                        startActivity(intent);
                                                        pdfDialogDialog.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(String msg) {
                                                // Download failures show the task's message as is.
                                                ToastUtil.showCenterToast(DingDangApplication.mContext,msg);
                                            }
                                        });
                                        // The download starts only here, after the listener is
                                        // attached.
                                        task.execute();
                                    }

                                }
                            }
                        });
                    }
                }
                // The outer flag is only set by a matching report id, so this toast means no
                // training entry exists yet for this report.
                if (!isExit){
                    ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.create_study_loading));
                }
            }
        });
        mLl_become_member.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AntiShakeUtils rejects a repeat tap on the same view, so a fast double tap opens
                // one sheet only.
                if (AntiShakeUtils.isInvalidClick(v)){
                    return;
                }
                showBottomMebmer();
            }
        });
        mLl_go_pg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens NewHomeActivity on top of this screen; this activity is not finished.
                Intent intent = new Intent(NewReportDetailActivity_Bake.this,NewHomeActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a bottom sheet with an invite entry, a back button and a fixed list of six option
     * rows taken from resource strings and images.
     */
    private void showBottomMebmer() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this,R.style.BottomSheetDialog);
        View rootView = LayoutInflater.from(this).inflate(R.layout.dialog_member, null);
        LinearLayout ll_to_invite = rootView.findViewById(R.id.ll_to_invite);
        ll_to_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NewReportDetailActivity_Bake.this,InviteCodeActivity.class);
                startActivity(intent);
                // Dismissing after startActivity closes the sheet so it is not shown again when
                // the user comes back.
                bottomSheetDialog.dismiss();
            }
        });
        ImageView dialog_back = rootView.findViewById(R.id.dialog_back);
        dialog_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        RecyclerView recycle_member = rootView.findViewById(R.id.recycle_member);
        recycle_member.setLayoutManager(new LinearLayoutManager(this));
        List<MemberOptionBeen> memberOptionBeenList = new ArrayList<>();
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
        memberOptionBeenList.add(memberOptionBeen1);
        memberOptionBeenList.add(memberOptionBeen2);
        memberOptionBeenList.add(memberOptionBeen3);
        memberOptionBeenList.add(memberOptionBeen4);
        memberOptionBeenList.add(memberOptionBeen5);
        memberOptionBeenList.add(memberOptionBeen6);
        recycle_member.setAdapter(new MemberOptionAdapter(this,memberOptionBeenList));

        bottomSheetDialog.setContentView(rootView);
        // The sheet's container is the parent of rootView only after setContentView, so this
        // lookup must follow it.
        BottomSheetBehavior mDialogBehavior = BottomSheetBehavior.from((View) rootView.getParent());

        // Peek height equal to the screen height makes the sheet open fully expanded instead of
        // half-way.
        mDialogBehavior.setPeekHeight(ScreenUtil.getScreenHeight(this));
        bottomSheetDialog.show();
    }

    /**
     * The area list uses a one-column spacing decoration with the x36 dimension between items;
     * initPdf then binds the PDF page views.
     */
    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mTv_name_age = findViewById(R.id.tv_name_age);
        mTv_report_date = findViewById(R.id.tv_report_date);
        mTv_pg_result = findViewById(R.id.tv_pg_result);
        mTv_growth_plan = findViewById(R.id.tv_growth_plan);
        RecyclerView recycle_area = findViewById(R.id.recycle_area);
        recycle_area.setLayoutManager(new LinearLayoutManager(this));
        int spaceHeight = getResources().getDimensionPixelOffset(R.dimen.x36);
        recycle_area.addItemDecoration(new NewGridSpacingItemDecoration(1, spaceHeight, true));
        mAreaAdapter = new NewAreaAdapter(this);
        recycle_area.setAdapter(mAreaAdapter);
        mLl_area_score = findViewById(R.id.ll_area_score);
        mArea_score_view = findViewById(R.id.area_score_view);
        mTv_area_title = findViewById(R.id.tv_area_title);
        mLl_look_study = findViewById(R.id.ll_look_study);
        mLl_become_member = findViewById(R.id.ll_become_member);
        mLl_go_pg = findViewById(R.id.ll_go_pg);
        mLl_download_pdf = findViewById(R.id.ll_download_pdf);
        initPdf();
    }

    /**
     * Only looks up views; all PDF text and images are filled later by initPdfData and onResume.
     */
    private void initPdf() {
        mRl_cover = findViewById(R.id.rl_cover);
        mIv_cover = findViewById(R.id.iv_cover);
        tv_pdf_date = findViewById(R.id.tv_pdf_date);
        tv_pdf_name = findViewById(R.id.tv_pdf_name);
        tv_pdf_gender = findViewById(R.id.tv_pdf_gender);
        tv_pdf_birth = findViewById(R.id.tv_pdf_birth);
        mLl_pdf1 = findViewById(R.id.ll_pdf1);
        mRl_pdf2 = findViewById(R.id.rl_pdf2);
        mLl_pdf3 = findViewById(R.id.ll_pdf3);
        mLl_pdf4 = findViewById(R.id.ll_pdf4);
        mLl_pdf8 = findViewById(R.id.ll_pdf8);
        mLl_pdf11 = findViewById(R.id.ll_pdf11);
        mLl_pdf12 = findViewById(R.id.ll_pdf12);
        mRl_pdf13 = findViewById(R.id.rl_pdf13);
        mRl_pdf_no_ck = findViewById(R.id.rl_pdf_no_ck);
        mLl_pdf14 = findViewById(R.id.ll_pdf14);
        mLl_pdf15 = findViewById(R.id.ll_pdf15);
        mLl_pdf16 = findViewById(R.id.ll_pdf16);
        mLl_pdf17 = findViewById(R.id.ll_pdf17);
        mLl_pdf18 = findViewById(R.id.ll_pdf18);
        tv_bottom_pdf1 = findViewById(R.id.tv_bottom_pdf1);
        tv_bottom_pdf2 = findViewById(R.id.tv_bottom_pdf2);
        tv_bottom_pdf3 = findViewById(R.id.tv_bottom_pdf3);
        tv_bottom_pdf4 = findViewById(R.id.tv_bottom_pdf4);
        tv_bottom_pdf8 = findViewById(R.id.tv_bottom_pdf8);
        tv_bottom_pdf11 = findViewById(R.id.tv_bottom_pdf11);
        tv_bottom_pdf12 = findViewById(R.id.tv_bottom_pdf12);
        tv_bottom_pdf13 = findViewById(R.id.tv_bottom_pdf13);
        tv_bottom_pdf14 = findViewById(R.id.tv_bottom_pdf14);
        tv_bottom_pdf15 = findViewById(R.id.tv_bottom_pdf15);
        tv_bottom_pdf16 = findViewById(R.id.tv_bottom_pdf16);
        tv_bottom_pdf17 = findViewById(R.id.tv_bottom_pdf17);
        tv_bottom_pdf18 = findViewById(R.id.tv_bottom_pdf18);
        mTv_bottom_no_complete_ck = findViewById(R.id.tv_bottom_no_complete_ck);
        mTv_report_pdf_num1 = findViewById(R.id.tv_report_pdf_num1);
        mTv_report_pdf_num2 = findViewById(R.id.tv_report_pdf_num2);
        mTv_report_pdf_num3 = findViewById(R.id.tv_report_pdf_num3);
        mTv_report_pdf_num4 = findViewById(R.id.tv_report_pdf_num4);
        mTv_report_pdf_num8 = findViewById(R.id.tv_report_pdf_num8);
        mTv_report_pdf_num11 = findViewById(R.id.tv_report_pdf_num11);
        mTv_report_pdf_num12 = findViewById(R.id.tv_report_pdf_num12);
        mTv_report_pdf_num13 = findViewById(R.id.tv_report_pdf_num13);
        mTv_report_pdf_num14 = findViewById(R.id.tv_report_pdf_num14);
        mTv_report_pdf_num15 = findViewById(R.id.tv_report_pdf_num15);
        mTv_report_pdf_num16 = findViewById(R.id.tv_report_pdf_num16);
        mTv_report_pdf_num17 = findViewById(R.id.tv_report_pdf_num17);
        mTv_report_pdf_num18 = findViewById(R.id.tv_report_pdf_num18);
        mTv_report_pdf_no_complete_ck = findViewById(R.id.tv_report_pdf_no_complete_ck);
        mTv_pdf_cover_num = findViewById(R.id.tv_pdf_cover_num);


        tv_ly_title = findViewById(R.id.tv_ly_title);
        tv_ly_content = findViewById(R.id.tv_ly_content);
        tv_name = findViewById(R.id.tv_name);
        tv_sex = findViewById(R.id.tv_sex);
        tv_age = findViewById(R.id.tv_age);
        tv_hobby = findViewById(R.id.tv_hobby);
        tv_health = findViewById(R.id.tv_health);
        tv_summary = findViewById(R.id.tv_summary);
        tv_socre_bottom = findViewById(R.id.tv_socre_bottom);
        mIv_score = findViewById(R.id.iv_score);
        tv_pdf_gy = findViewById(R.id.tv_pdf_gy);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips when initData has not run or kept no areas; otherwise the area pages are rebuilt
        // on every resume.
        if (areaDTOS == null || areaDTOS.size() <= 0){
            return;
        }

        // Posting to mLl_pdf4 waits for its layout so the snapshots have a real size; the one
        // layout is reused as a template for every area.
        mLl_pdf4.post(new Runnable() {
            @Override
            public void run() {
                List<Image> images = new ArrayList<>();
                for (ReportDetailBeen.AreaDTO areaDTO: areaDTOS){
                    tv_ly_title.setText(areaDTO.area_name);
                    // Page text is detail_summary, a blank line, a header of age plus the lcp
                    // string, a blank line, then milestone.
                    String pdfContent = areaDTO.detail_summary +"\n\n";
                    String milestone = mReportUserInfo.age+getString(R.string.lcp);
                    pdfContent = pdfContent + milestone +"\n\n";
                    pdfContent = pdfContent + areaDTO.milestone;
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(pdfContent);
                    // Bolds the header by locating it in the text, e.g. with detail_summary "abc"
                    // the header starts at index 5, after "abc" and two newlines, and ends at 5
                    // plus its length.
                    spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), pdfContent.indexOf(milestone), pdfContent.indexOf(milestone) + milestone.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv_ly_content.setText(spannableStringBuilder);
                    // The template is drawn right after its text is set, so each image holds that
                    // area's text before the next area overwrites it.
                    images.add(createImagview(mLl_pdf4));
                }
                // The finished list is assigned in one step, so createPdf reads either the
                // previous list or the complete new one.
                mPdfBitmap = images;

            }
        });
    }

    /**
     * Draws the view at its current pixel size into an ARGB bitmap, encodes it as PNG and wraps it
     * as an iText image; a view with zero width or height makes Bitmap.createBitmap throw.
     */
    private Image createImagview(View view){
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos); // PNG格式保持质量
        byte[] data = baos.toByteArray();
        Image image = new Image(ImageDataFactory.create(data));
        // A4 is 595 by 842 points, so a 1080 by 1527 pixel view gives scale factors of about 1.815
        // and 1.813.
        float scaleX = view.getWidth() / PageSize.A4.getWidth();
        float scaleY = view.getHeight() / PageSize.A4.getHeight();
        image.scale(scaleX,scaleY);
        // The explicit width and height then force the image to exactly A4 size, so each snapshot
        // fills one whole page whatever the view's aspect ratio.
        image.setWidth(PageSize.A4.getWidth());
        image.setHeight(PageSize.A4.getHeight());
        return image;
    }

    /**
     * Writes the PDF to a file in the app PDF directory below Android Q, or to a MediaStore
     * Downloads entry under Download/DingDang from Q on, then adds the page snapshots in a fixed
     * order.
     */
    private void createPdf() {
        String dir = FileUtils.getAppPdfDir(this).toString();
        Log.d("Jimmy_path","dir:"+ dir);
        mPdf_path = dir+"/"+mReportUserInfo.name+"-"+mReportDetailBeen.number+".pdf";
        File file = new File(mPdf_path);
        // Deletes an earlier PDF at the same path so the file is written from scratch.
        if (file.exists()){
            file.delete();
        }
        Log.d("Jimmy_path","file.getName():"+file.getName());
        // Below Q the displayed name is the file name; the Q branch sets it again to the same
        // formula.
        mSaveName = file.getName();
        FileOutputStream fileOutputStream = null;
        Log.d("Jimmy_pdf","Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        PdfWriter pdfWriter = null;
        OutputStream outputStream = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q){
            try {
                fileOutputStream = new FileOutputStream(mPdf_path);
                pdfWriter = new PdfWriter(fileOutputStream);
            } catch (FileNotFoundException e) {
                Log.d("Jimmy_pdf",e.toString());
                Log.e("FileNotFoundException",e.toString());

            }
        }else {
            String name = mReportUserInfo.name+"-"+mReportDetailBeen.number+".pdf";
            mSaveName = name;
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Downloads.DISPLAY_NAME, name);
            contentValues.put(MediaStore.Downloads.MIME_TYPE, "application/pdf");
            // RELATIVE_PATH puts the entry under Download/DingDang, the folder the existence
            // checks in initEvent look in.
            contentValues.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS+"/DingDang");
            mFileUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
            // A failed insert ends here with no PDF written and mFileUri left null.
            if (mFileUri == null) {
                return;
            }

            try {
                outputStream = resolver.openOutputStream(mFileUri);
                pdfWriter = new PdfWriter(outputStream);
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException",e.toString());
                // When the stream cannot be opened the just inserted row is deleted so no empty
                // entry remains.
                if (mFileUri != null) {
                    resolver.delete(mFileUri, null, null);
                    mFileUri = null;
                }
            }
        }

        // Neither branch produced a writer, so nothing is written.
        if (pdfWriter == null) {
            return;
        }
        PdfDocument pdfDocument = new PdfDocument(pdfWriter);
        pdfDocument.getDocumentInfo();
        // Zero margins together with A4-sized images place each snapshot on its own page.
        Document document = new Document(pdfDocument, PageSize.A4, true);
        document.setMargins(0, 0, 0, 0);
        // Fixed page order: cover, pages 1 to 3, the area pages, pages 8, 11 and 12, then either
        // the no_ck page or pages 13 and 14, then pages 15 to 18.
        document.add(createImagview(mRl_cover));
        document.add(createImagview(mLl_pdf1));
        document.add(createImagview(mRl_pdf2));
        document.add(createImagview(mLl_pdf3));
        // The area pages come from mPdfBitmap, which stays empty until onResume's posted task has
        // run.
        if (areaDTOS !=null && areaDTOS.size() > 0){
            for (Image image: mPdfBitmap){
                document.add(image);
            }
        }
        document.add(createImagview(mLl_pdf8));
        document.add(createImagview(mLl_pdf11));
        document.add(createImagview(mLl_pdf12));
        // Same open_kf_id test as initPdfCover: that value swaps pages 13 and 14 for the single
        // no_ck page.
        if ("LQltfPn30giNEYiTXbKmkaSHfgVRpBtg".equals(mReportDetailBeen.open_kf_id)){
            document.add(createImagview(mRl_pdf_no_ck));
        }else {
            document.add(createImagview(mRl_pdf13));
            document.add(createImagview(mLl_pdf14));
        }

        document.add(createImagview(mLl_pdf15));
        document.add(createImagview(mLl_pdf16));
        document.add(createImagview(mLl_pdf17));
        document.add(createImagview(mLl_pdf18));
        // Closing the document writes the finished PDF through the writer.
        document.close();

        try {
            // Only the Q branch sets outputStream, so below Q this close is skipped.
            if (outputStream != null){
                outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks this report as read on the server by posting a JSON body with its id and type 1
     * together with the stored token.
     */
    private void setRead() {
        ReadBeen readBeen = new ReadBeen();
        readBeen.id = mReportDetailBeen.id;
        readBeen.type = 1;
        Gson gson = new Gson();
        String data = gson.toJson(readBeen);
        Log.d("Jimmy_chat","data:"+data);
        Log.d("Jimmy_chat","SpUtil.getToken(DingDangApplication.mContext):"+SpUtil.getToken(DingDangApplication.mContext));
        Call<String> call = HttpManager.init(this).getApiRequest().setRead(SpUtil.getToken(DingDangApplication.mContext), data);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // A response without a body, such as a non-2xx reply, is ignored.
                if (body == null){
                    return;
                }
                Log.d("Jimmy_report","body:"+body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // 100008 / 100002: the token is no longer valid, so log in again
                    if (code != 200 && (code == 100008|| code == 100002)){
                        // Clears the stored token, opens OneLoginActivity and asks the activity
                        // stack helper to close the other screens.
                        SpUtil.putToken(DingDangApplication.mContext,"");
                        Intent intent = new Intent(NewReportDetailActivity_Bake.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Any transport failure only shows the generic network error toast.
                ToastUtil.showCenterToast(DingDangApplication.mContext,getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the destroyed activity no longer receives
        // MemberEvent.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it changes view visibility: shows the go_pg entry and
     * hides the membership entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        mLl_go_pg.setVisibility(View.VISIBLE);
        mLl_become_member.setVisibility(View.GONE);
    }
}
