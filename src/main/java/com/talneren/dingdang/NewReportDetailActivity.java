/*
 * Shows one child's assessment report, which arrives as JSON in the launching intent, and can
 * export it as an A4 PDF. onCreate binds the views, attaches the click handlers, and then runs
 * initData. initData parses the report and fills the on-screen summary and area list. It also
 * fills a hidden set of page layouts inside mFl_pdf_container, marks the report read on the
 * server, and picks which bottom entry to show. Export draws each hidden page layout into a
 * bitmap, wraps it as an iText image and adds it to the PDF. On Android 10 and later the PDF goes
 * into MediaStore Downloads; on older versions it is written to a file path. The parsed report,
 * the filtered area list, the area page images and the output path, name and Uri are fields shared
 * between these steps.
 */
package com.talneren.dingdang;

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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.itextpdf.io.image.ImageData;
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
 * 新报告详情页
 */
public class NewReportDetailActivity extends BaseActivity {

    /**
     * Views of the visible report screen; all are bound in initView before initEvent or initData
     * touch them.
     */
    private ImageView mIv_back, mIv_more, mIv_cover, mIv_score, mIv_pdf_download;
    private TextView mTv_name_age, mTv_report_date, mTv_pg_result, mTv_growth_plan, mTv_look_all_area, mTv_area_title, mTv_bottom_no_complete_ck, mTv_pdf_cover_num;
    private NewAreaAdapter mAreaAdapter;
    private LinearLayout mLl_area_parse, mLl_go_trains, mLl_area_score, mLl_look_study, mLl_become_member, mLl_go_pg;
    private FrameLayout mFl_go_trains;
    private NewAreaScoreView mArea_score_view;
    private PopupWindow mPopWindow;
    /**
     * mDate and mReportInfo hold the raw intent extras. mPdf_path and mSaveName are set by
     * createPdf and read when the finished PDF is opened.
     */
    private String mDate, mReportInfo, mPdf_path, mSaveName;
    /**
     * Parsed from the report's children_snapshot string; it supplies the name, gender, age and
     * hobby used on screen, in page footers and in the PDF file name.
     */
    private ReportUserInfo mReportUserInfo;
    private ReportDetailBeen mReportDetailBeen;
    /**
     * The subset of the report's areas whose ids are in the fixed list checked in initData, kept
     * in report order; it drives the area list, the score chart, the hidden chart snapshot and the
     * number of area pages in the PDF.
     */
    private List<ReportDetailBeen.AreaDTO> areaDTOS;
    /**
     * Container that holds every hidden PDF page layout; it is made visible only while pages are
     * drawn into bitmaps.
     */
    private FrameLayout mFl_pdf_container;
    /**
     * Page layouts captured one by one into PDF pages; mLl_pdf4 is a template that
     * createAreaBitmap refills once per area.
     */
    private LinearLayout mLl_pdf1, mLl_pdf11, mLl_pdf12, mLl_pdf14, mLl_pdf3, mLl_pdf4, mLl_pdf8;
    private RelativeLayout mLl_pdf15, mLl_pdf16, mLl_pdf17, mLl_pdf18, mRl_pdf2, mRl_cover, mRl_pdf_no_ck, mRl_pdf13;
    private TextView tv_ly_content, tv_summary, tv_health, tv_socre_bottom, tv_ly_title, tv_name, tv_sex, tv_age, tv_hobby, tv_pdf_date, tv_pdf_name, tv_pdf_gender, tv_pdf_birth, tv_pdf_gy;
    /**
     * Footer text of each page layout; footSetting writes the same "name gender age" line into
     * every one of them.
     */
    private TextView tv_bottom_pdf1, tv_bottom_pdf2, tv_bottom_pdf3, tv_bottom_pdf4, tv_bottom_pdf8, tv_bottom_pdf11, tv_bottom_pdf12, tv_bottom_pdf13, tv_bottom_pdf14, tv_bottom_pdf15, tv_bottom_pdf16, tv_bottom_pdf17, tv_bottom_pdf18;
    /**
     * Report-number field of each page layout, all set to the same report number by footSetting.
     */
    private TextView mTv_report_pdf_num1, mTv_report_pdf_num2, mTv_report_pdf_num3, mTv_report_pdf_num4, mTv_report_pdf_num8, mTv_report_pdf_num11, mTv_report_pdf_num12, mTv_report_pdf_num13, mTv_report_pdf_num14, mTv_report_pdf_num15, mTv_report_pdf_num16, mTv_report_pdf_num17, mTv_report_pdf_num18, mTv_report_pdf_no_complete_ck;
    /**
     * One iText image per filtered area, rebuilt by createAreaBitmap on each export and added in
     * order by createPdf between page 3 and page 8.
     */
    private List<Image> mPdfBitmap = new ArrayList<>();
    /**
     * MediaStore entry of the generated PDF on Android 10 and later; it is null when the insert or
     * opening its stream failed, and it is passed to the viewer instead of a path.
     */
    private Uri mFileUri;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * The order matters: initView binds the views and creates the area adapter that initData
     * fills, and initEvent attaches listeners to those views. The EventBus registration here is
     * paired with the unregister in onDestroy.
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

    /**
     * Reads the "date" and "info" extras. "info" must hold a ReportDetailBeen JSON whose
     * children_snapshot is itself a JSON string, because that string is parsed a second time into
     * ReportUserInfo.
     */
    private void initData() {
        Intent intent = getIntent();
        mDate = intent.getStringExtra("date");
        mReportInfo = intent.getStringExtra("info");
        Gson gson = new Gson();
        mReportDetailBeen = gson.fromJson(mReportInfo, ReportDetailBeen.class);
        mReportUserInfo = gson.fromJson(mReportDetailBeen.children_snapshot, ReportUserInfo.class);

        // For example, name "A", gender "F" and age "3" give "A·F·3" followed by the month_year
        // string.
        String s = mReportUserInfo.name + "·" + mReportUserInfo.gender + "·" + mReportUserInfo.age + getString(R.string.month_year);
        mTv_name_age.setText(s);
        mTv_report_date.setText("报告日期 " + mDate);
        mTv_pg_result.setText(mReportDetailBeen.key_summary);
        mTv_growth_plan.setText(mReportDetailBeen.intervene);

        areaDTOS = new ArrayList<>();

        // The area with id 55 gets the motor label. The AreaDTO objects are shared with
        // mReportDetailBeen.area, so the rename also shows in the full list. Only ids 25, 35, 45,
        // 55, 65, 75 and 85 are kept: areas 25, 26 and 55 leave 25 and 55, in that order.
        for (ReportDetailBeen.AreaDTO area : mReportDetailBeen.area) {
            if (area.area_id == 55) {
                area.area_name = getString(R.string.motor);
            }
            if (area.area_id == 25 || area.area_id == 35 || area.area_id == 45 || area.area_id == 55 || area.area_id == 65 || area.area_id == 75 || area.area_id == 85) {
                areaDTOS.add(area);
            }
        }

        Log.d("Alex_area", "areaDTOS.size():" + areaDTOS.size());
        // The adapter was created empty in initView and gets its rows here.
        mAreaAdapter.setAreaDTOS(areaDTOS);

        // Any non-empty filtered list shows the parse section and the area title. The score chart
        // needs at least three areas: with two it stays hidden, and with none all three sections
        // are hidden.
        if (areaDTOS.size() > 0) {
            if (areaDTOS.size() >= 1) {
                mLl_area_parse.setVisibility(View.VISIBLE);
            } else {
                mLl_area_parse.setVisibility(View.GONE);
            }

            if (areaDTOS.size() > 2) {
                mLl_area_score.setVisibility(View.VISIBLE);
                // The chart gets its data before initPdfData runs, because initPdfPgResult
                // snapshots this same view for the PDF.
                mArea_score_view.setAreaDTOS(areaDTOS);
            } else {
                mLl_area_score.setVisibility(View.GONE);
            }
            mTv_area_title.setVisibility(View.VISIBLE);
        } else {
            mLl_area_parse.setVisibility(View.GONE);
            mLl_area_score.setVisibility(View.GONE);
            mTv_area_title.setVisibility(View.GONE);
        }

        // The hidden PDF pages are filled here, once, from the parsed report; downPdf only
        // captures them later. setRead then reports the report as read, independently of the rest
        // of the screen.
        initPdfData();
        setRead();

        // Free users (fee_level 0) whose report's open_kf_id differs from the fixed constant lose
        // the training entry, and hasTimes then chooses between the assessment and membership
        // entries. Every other case hides the membership entry and shows training.
        if ((UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).fee_level == 0
                && !"F5m8aB1hWIQkxX7E9KJ3cffXDXEIcZoq".equals(mReportDetailBeen.open_kf_id))) {
            mFl_go_trains.setVisibility(View.GONE);
            hasTimes();
        } else {
            mLl_become_member.setVisibility(View.GONE);
            mFl_go_trains.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills every text and image of the hidden PDF pages from mReportDetailBeen and
     * mReportUserInfo; the helpers are independent of one another.
     */
    private void initPdfData() {
        footSetting();

        initPdfCover();

        initPdfBaseInfo();

        initPdfPgResult();

        initPdfGrothPlan();
    }

    /**
     * A null or empty intervention text leaves the page field blank instead of showing the
     * previous content.
     */
    private void initPdfGrothPlan() {
        if (!TextUtils.isEmpty(mReportDetailBeen.intervene))
            tv_pdf_gy.setText(mReportDetailBeen.intervene);
        else
            //没有发展干预建议， 所以置空
            tv_pdf_gy.setText("");
    }

    /**
     * The chart is not placed in the PDF page directly. Its snapshot is taken in a posted runnable
     * so it runs after layout, once the view has a size, and the bitmap goes into mIv_score. The
     * three-area threshold matches the one that shows the chart in initData.
     */
    private void initPdfPgResult() {
        tv_summary.setText(mReportDetailBeen.summarize);
        mArea_score_view.post(new Runnable() {
            @Override
            public void run() {
                if (areaDTOS.size() > 2) {
                    Bitmap bitmap = SaveBitmap.createBitmapByView(mArea_score_view);
                    mIv_score.setImageBitmap(bitmap);
                    tv_socre_bottom.setVisibility(View.VISIBLE);
                    tv_socre_bottom.setText(mReportUserInfo.name + getString(R.string.pdf_score_option));
                } else {
                    tv_socre_bottom.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * tv_health shows detail_summary of the second entry of the unfiltered area list, not of
     * areaDTOS; with zero or one entries that line is hidden.
     */
    private void initPdfBaseInfo() {
        tv_name.setText(getString(R.string.name) + mReportUserInfo.name);
        tv_sex.setText(getString(R.string.sex) + mReportUserInfo.gender);
        tv_age.setText(getString(R.string.age) + mReportUserInfo.age + getString(R.string.month_year));
        tv_hobby.setText(getString(R.string.pdf_hobby) + mReportUserInfo.like);
        if (mReportDetailBeen.area.size() <= 1) {
            tv_health.setVisibility(View.GONE);
        } else {
            tv_health.setText(getString(R.string.pdf_health) + mReportDetailBeen.area.get(1).detail_summary);
        }
    }

    /**
     * The cover image depends on whether open_kf_id equals the same fixed constant that createPdf
     * uses to choose between the not-completed page and pages 13 and 14.
     */
    private void initPdfCover() {
        //配置pdf封面
        if ("LQltfPn30giNEYiTXbKmkaSHfgVRpBtg".equals(mReportDetailBeen.open_kf_id)) {
            mIv_cover.setImageResource(R.mipmap.no_complete_pdf);
        } else {
            mIv_cover.setImageResource(R.mipmap.complete_pdf);
        }

        tv_pdf_date.setText(getString(R.string.date) + mDate);
        tv_pdf_name.setText(getString(R.string.name) + mReportUserInfo.name);
        tv_pdf_gender.setText(getString(R.string.sex) + mReportUserInfo.gender);
        tv_pdf_birth.setText(getString(R.string.age) + mReportUserInfo.age + getString(R.string.month_year));
        mTv_pdf_cover_num.setText(getString(R.string.report_number) + ":  " + mReportDetailBeen.number);
    }

    /**
     * Builds "name gender age" plus the month_year string, for example "A F 3", and writes it with
     * the report number into the footer of every page layout. A page added to the PDF needs its
     * footer and number set here too.
     */
    private void footSetting() {
        String s = mReportUserInfo.name + " ";
        String s1 = s + mReportUserInfo.gender + " ";
        String s2 = s1 + mReportUserInfo.age + getString(R.string.month_year);
        tv_bottom_pdf1.setText(s2);
        tv_bottom_pdf2.setText(s2);
        tv_bottom_pdf3.setText(s2);
        tv_bottom_pdf4.setText(s2);
        tv_bottom_pdf8.setText(s2);
        tv_bottom_pdf11.setText(s2);
        tv_bottom_pdf12.setText(s2);
        tv_bottom_pdf13.setText(s2);
        tv_bottom_pdf14.setText(s2);
        tv_bottom_pdf15.setText(s2);
        tv_bottom_pdf16.setText(s2);
        tv_bottom_pdf17.setText(s2);
        tv_bottom_pdf18.setText(s2);
        mTv_bottom_no_complete_ck.setText(s2);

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
        mIv_back.setOnClickListener(v -> finish());
        // Opens the training progress screen and closes this report, so Back does not return here.
        mLl_go_trains.setOnClickListener(v -> {
            Intent intent = new Intent(NewReportDetailActivity.this, TrainsProgressActivity.class);
            startActivity(intent);
            finish();
        });

        // The anti-shake check drops rapid repeated taps so that only one permission request and
        // PDF build starts.
        mIv_pdf_download.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) return;
            downPdf();
        });

        // Looks for the study file tied to this report by matching the report id in
        // ReportTrainUtils' list. Each matching entry starts its own permission request. If
        // nothing matches, the same "being created" toast as for an empty file URL is shown.
        mLl_look_study.setOnClickListener(v -> {
            boolean b = false;
            List<ReportTrainBeen> reportStudyList = ReportTrainUtils.getReportStudyList();
            for (ReportTrainBeen reportTrainBeen : reportStudyList) {
                if (reportTrainBeen.report.id == mReportDetailBeen.id.intValue()) {
                    b = true;
                    XXPermissions.with(NewReportDetailActivity.this)
                            .permission(Permission.READ_EXTERNAL_STORAGE)       //Android 10之前的版本表示允许应用读取设备的外部存储空间
                            .permission(Permission.WRITE_EXTERNAL_STORAGE)      //Android 10之前的版本表示允许应用在外部存储空间保存文件
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    // The download or open only proceeds when every requested
                                    // permission is granted; a partial grant does nothing.
                                    if (all) {
                                        StudyFileBeen studyFileBeen = reportTrainBeen.train;
                                        String fileName = studyFileBeen.name + ".pdf";
                                        Log.d("Alex_pdf", "fileName:" + fileName);
                                        Log.d("Alex_pdf", "studyFileBeen.file_url:" + studyFileBeen.file_url);

                                        // An empty file_url means the study file is not available
                                        // yet, so the user gets the "being created" toast and
                                        // nothing is downloaded.
                                        if (TextUtils.isEmpty(studyFileBeen.file_url)) {
                                            //文件不存在，文件正在创建中。。。
                                            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.create_study_loading));
                                            return;
                                        }

                                        // The expected location is external storage, then
                                        // Downloads, then DingDang, then the study name with
                                        // ".pdf". On Android 10 and later existence is checked
                                        // through FileExitUtils with the path and name; older
                                        // versions use File.exists.
                                        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                                        String pdf_dir = rootPath + File.separator + "DingDang";
                                        String study_path = pdf_dir + File.separator + fileName;
                                        Log.d("Alex_exit", "study_path:" + study_path);

                                        boolean fileExits;
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                            fileExits = FileExitUtils.doesFileExist(DingDangApplication.mContext, study_path, fileName);
                                        } else {
                                            File file = new File(study_path);
                                            fileExits = file.exists();
                                        }

                                        if (fileExits) {
                                            // The dialog gets the path relative to the storage
                                            // root, Downloads/DingDang/<name>. The viewer gets the
                                            // absolute path below Android 10 and a FileProvider
                                            // content Uri from that same path on 10 and later.
                                            PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(NewReportDetailActivity.this, Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + fileName);
                                            pdfDialogDialog.show();
                                            pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(View view) {
                                                    Intent intent = new Intent(NewReportDetailActivity.this, NewShowPdfActivity.class);
                                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                        intent.putExtra("path", study_path);
                                                    } else {
                                                        File file = new File(study_path);
                                                        Uri uri = FileProvider.getUriForFile(NewReportDetailActivity.this, "com.talneren.dingdang.fileprovider", file);
                                                        intent.setData(uri);
                                                    }
                                                    startActivity(intent);
                                                    pdfDialogDialog.dismiss();
                                                }
                                            });

                                        } else {
                                            // The file is missing, so it is downloaded into the
                                            // DingDang folder. The callback supplies both a path
                                            // and a Uri, and the viewer intent uses whichever
                                            // suits the running Android version. A failure only
                                            // shows the error message.
                                            DownloadFileFromURLTask downloadFileFromURLTask = new DownloadFileFromURLTask(NewReportDetailActivity.this, "DingDang", fileName, studyFileBeen.file_url, new DownloadListener() {
                                                @Override
                                                public void onSuccess(String path, Uri uri) {
                                                    Log.d("Alex_pdf", "path:" + path);
                                                    PdfDialogDialog pdfDialogDialog1 = new PdfDialogDialog(NewReportDetailActivity.this, path);
                                                    pdfDialogDialog1.show();
                                                    pdfDialogDialog1.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                        @Override
                                                        public void onItemClick(View view) {
                                                            Intent intent = new Intent(NewReportDetailActivity.this, NewShowPdfActivity.class);
                                                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                                intent.putExtra("path", path);
                                                            } else {
                                                                intent.setData(uri);
                                                            }
                                                            startActivity(intent);
                                                            pdfDialogDialog1.dismiss();
                                                        }
                                                    });
                                                }

                                                @Override
                                                public void onFailure(String errorMsg) {
                                                    ToastUtil.showCenterToast(DingDangApplication.mContext, errorMsg);
                                                }
                                            });
                                            downloadFileFromURLTask.execute();
                                        }
                                    }
                                }
                            });
                }
            }
            if (!b) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.create_study_loading));
            }
        });
        mLl_become_member.setOnClickListener(v -> {
            if (AntiShakeUtils.isInvalidClick(v)) return;
            Intent intent = new Intent(NewReportDetailActivity.this, MemberShipActivity.class);
            // Passes the report's child id so the membership screen knows which child it applies
            // to.
            intent.putExtra("child_id", mReportDetailBeen.children_id);
            startActivity(intent);
        });
        mLl_go_pg.setOnClickListener(v -> {
            Intent intent = new Intent(NewReportDetailActivity.this, NewHomeActivity.class);
            startActivity(intent);
        });

        // Hands over the raw report JSON rather than the parsed objects, so AllAreaActivity parses
        // it itself.
        mTv_look_all_area.setOnClickListener(v -> {
            Intent intent = new Intent(NewReportDetailActivity.this, AllAreaActivity.class);
            intent.putExtra("info", mReportInfo);
            startActivity(intent);
        });
    }

    /**
     * Exports the report. Once storage permissions are granted, an existing export is offered
     * again; otherwise the hidden pages are captured and a new PDF is written. A partial grant
     * does nothing.
     */
    private void downPdf() {
        XXPermissions.with(NewReportDetailActivity.this)
                .permission(Permission.READ_EXTERNAL_STORAGE)       //Android 10之前的版本表示允许应用读取设备的外部存储空间
                .permission(Permission.WRITE_EXTERNAL_STORAGE)      //Android 10之前的版本表示允许应用在外部存储空间保存文件
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            Log.d("Alex_path", "dir:" + FileUtils.getAppPdfDir(NewReportDetailActivity.this).toString());
                            // For example, name "A" and number "R1" give "A-R1.pdf". This is the
                            // same name createPdf uses for its file and its MediaStore display
                            // name, so a previous export is found here.
                            String fileName = mReportUserInfo.name + "-" + mReportDetailBeen.number + ".pdf";
                            String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                            String pdf_dir = rootPath + File.separator + "DingDang";
                            String study_path = pdf_dir + File.separator + fileName;
                            Log.d("Alex_exit", "study_path:" + study_path);
                            boolean fileExits;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                fileExits = FileExitUtils.doesFileExist(DingDangApplication.mContext, study_path, fileName);
                            } else {
                                File file = new File(study_path);
                                fileExits = file.exists();
                            }
                            // An existing export is only reopened and not rebuilt, so report
                            // changes made after the first export do not reach that file.
                            if (fileExits) {
                                PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(NewReportDetailActivity.this, Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + fileName);
                                pdfDialogDialog.show();
                                pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(View view) {
                                        Intent intent = new Intent(NewReportDetailActivity.this, NewShowPdfActivity.class);
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                            intent.putExtra("path", study_path);
                                        } else {
                                            File file = new File(study_path);
                                            Uri uri = FileProvider.getUriForFile(NewReportDetailActivity.this, "com.talneren.dingdang.fileprovider", file);
                                            intent.setData(uri);
                                            intent.setData(uri);
                                        }
                                        startActivity(intent);
                                        pdfDialogDialog.dismiss();
                                    }
                                });
                            } else {
                                // The progress indicator is shown on the main thread;
                                // ProgrssUtil.dismass in the last runnable below hides it again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ProgrssUtil.show(NewReportDetailActivity.this);
                                    }
                                });

                                // Queues the per-area page captures on the main thread; they fill
                                // mPdfBitmap, which createPdf reads when it adds the area pages.
                                createAreaBitmap();
                                // The background thread only posts three runnables to the main
                                // thread, in order: show the container and write the PDF, hide the
                                // container, then close the progress indicator and offer the
                                // result.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        //make a pdf
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The page layouts are drawn while the container is
                                                // visible; the next runnable hides it again.
                                                mFl_pdf_container.setVisibility(View.VISIBLE);
                                                createPdf();
                                            }
                                        });
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mFl_pdf_container.setVisibility(View.GONE);
                                            }
                                        });
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ProgrssUtil.dismass();
                                                // mSaveName was set by createPdf, and on Android 10
                                                // and later it is the MediaStore display name. The
                                                // viewer gets mPdf_path below Android 10 and
                                                // mFileUri otherwise.
                                                PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(NewReportDetailActivity.this, Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + mSaveName);
                                                pdfDialogDialog.show();
                                                pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view) {
                                                        Intent intent = new Intent(NewReportDetailActivity.this, NewShowPdfActivity.class);
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                            intent.putExtra("path", mPdf_path);
                                                        } else {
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
                    }
                });
    }

    /**
     * Builds a popup under mIv_more with a single download row, using the file-list layout with a
     * download icon and label. Tapping the row dismisses the popup first and then starts downPdf.
     */
    private void showPopwindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_files, null);
        LinearLayout ll_delete_file = view.findViewById(R.id.ll_delete_file);
        ImageView iv_left = view.findViewById(R.id.iv_left);
        TextView tv_text = view.findViewById(R.id.tv_text);

        iv_left.setImageResource(R.mipmap.download);
        tv_text.setText(getString(R.string.download_file));
        ll_delete_file.setOnClickListener(v -> {
            mPopWindow.dismiss();
            downPdf();
        });

        // The last argument makes the popup focusable, and it is sized to its content.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.showAsDropDown(mIv_more);
    }

    /**
     * Shows a bottom sheet with six fixed membership benefits (icon, title, subtitle) and an
     * invite row. The back icon and the invite row both dismiss the sheet.
     */
    private void showBottomMebmer() {
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.BottomSheetDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_member, null);
        ImageView iv_back = view.findViewById(R.id.dialog_back);
        RecyclerView rcy = view.findViewById(R.id.recycle_member);
        LinearLayout ll_to_invite = view.findViewById(R.id.ll_to_invite);
        ll_to_invite.setOnClickListener(v -> {
            //to invite friends
            Intent intent = new Intent(NewReportDetailActivity.this, InviteCodeActivity.class);
            startActivity(intent);
            bottomSheetDialog.dismiss();
        });
        iv_back.setOnClickListener(v -> bottomSheetDialog.dismiss());

        rcy.setLayoutManager(new LinearLayoutManager(this));
        // The benefits are built locally from mipmaps and string pairs, in a fixed order, and
        // nothing here reads them back.
        List<MemberOptionBeen> list = new ArrayList<>();
        MemberOptionBeen been1 = new MemberOptionBeen();
        been1.pic = R.mipmap.member1;
        been1.title1 = getString(R.string.pg_m);
        been1.title2 = getString(R.string.pg_m2);

        MemberOptionBeen been2 = new MemberOptionBeen();
        been2.pic = R.mipmap.member2;
        been2.title1 = getString(R.string.wx);
        been2.title2 = getString(R.string.wx2);

        MemberOptionBeen been3 = new MemberOptionBeen();
        been3.pic = R.mipmap.member3;
        been3.title1 = getString(R.string.da);
        been3.title2 = getString(R.string.da2);

        MemberOptionBeen been4 = new MemberOptionBeen();
        been4.pic = R.mipmap.member4;
        been4.title1 = getString(R.string.bg);
        been4.title2 = getString(R.string.bg2);

        MemberOptionBeen been5 = new MemberOptionBeen();
        been5.pic = R.mipmap.member5;
        been5.title1 = getString(R.string.jj);
        been5.title2 = getString(R.string.jj2);

        MemberOptionBeen been6 = new MemberOptionBeen();
        been6.pic = R.mipmap.member6;
        been6.title1 = getString(R.string.gz);
        been6.title2 = getString(R.string.gz2);

        list.add(been1);
        list.add(been2);
        list.add(been3);
        list.add(been4);
        list.add(been5);
        list.add(been6);

        MemberOptionAdapter memberOptionAdapter = new MemberOptionAdapter(this, list);
        rcy.setAdapter(memberOptionAdapter);

        bottomSheetDialog.setContentView(view);
        // BottomSheetBehavior.from needs the sheet container that setContentView wraps around the
        // view, so this call has to follow setContentView. Setting the peek height to the screen
        // height makes the collapsed sheet as tall as the screen.
        BottomSheetBehavior behavior = BottomSheetBehavior.from((View) view.getParent());
        behavior.setPeekHeight(ScreenUtil.getScreenHeight(this));
        bottomSheetDialog.show();
    }

    /**
     * Binds the visible screen, sets up the area list, and then binds the hidden PDF pages through
     * initPdf. Nothing here reads report data, which initData fills in later.
     */
    private void initView() {
        mIv_back = ((ImageView) findViewById(R.id.iv_back));
        mLl_area_parse = ((LinearLayout) findViewById(R.id.ll_area_parse));
        mLl_go_trains = ((LinearLayout) findViewById(R.id.ll_go_trains));
        mFl_go_trains = ((FrameLayout) findViewById(R.id.fl_go_trains));
        mTv_look_all_area = ((TextView) findViewById(R.id.tv_look_all_area));
        mIv_more = ((ImageView) findViewById(R.id.iv_more));
        // The more button stays hidden.
        mIv_more.setVisibility(View.GONE);

        mTv_name_age = ((TextView) findViewById(R.id.tv_name_age));
        mTv_report_date = ((TextView) findViewById(R.id.tv_report_date));
        mTv_pg_result = ((TextView) findViewById(R.id.tv_pg_result));
        mTv_growth_plan = ((TextView) findViewById(R.id.tv_growth_plan));

        RecyclerView rcy_area = ((RecyclerView) findViewById(R.id.recycle_area));
        rcy_area.setLayoutManager(new LinearLayoutManager(this));
        // The area list is a single column with x36 pixel spacing passed to the decoration. The
        // adapter starts empty until initData calls setAreaDTOS.
        int x36 = getResources().getDimensionPixelOffset(R.dimen.x36);
        rcy_area.addItemDecoration(new NewGridSpacingItemDecoration(1, x36, true));
        mAreaAdapter = new NewAreaAdapter(this);
        rcy_area.setAdapter(mAreaAdapter);

        mLl_area_score = ((LinearLayout) findViewById(R.id.ll_area_score));
        mArea_score_view = ((NewAreaScoreView) findViewById(R.id.area_score_view));

        mTv_area_title = ((TextView) findViewById(R.id.tv_area_title));
        mLl_look_study = ((LinearLayout) findViewById(R.id.ll_look_study));
        mLl_become_member = ((LinearLayout) findViewById(R.id.ll_become_member));
        mLl_go_pg = ((LinearLayout) findViewById(R.id.ll_go_pg));
        mIv_pdf_download = ((ImageView) findViewById(R.id.iv_pdf_download));
        initPdf();
    }

    /**
     * Binds every hidden page layout and its fields. The ids here must match those in the layout
     * file, because each field is written by the initPdf* helpers and each layout is captured by
     * createPdf.
     */
    private void initPdf() {
        mFl_pdf_container = ((FrameLayout) findViewById(R.id.fl_pdf_container));
        mRl_cover = ((RelativeLayout) findViewById(R.id.rl_cover));
        mIv_cover = ((ImageView) findViewById(R.id.iv_cover));
        tv_pdf_date = ((TextView) findViewById(R.id.tv_pdf_date));
        tv_pdf_name = ((TextView) findViewById(R.id.tv_pdf_name));
        tv_pdf_gender = ((TextView) findViewById(R.id.tv_pdf_gender));
        tv_pdf_birth = ((TextView) findViewById(R.id.tv_pdf_birth));
        mTv_pdf_cover_num = ((TextView) findViewById(R.id.tv_pdf_cover_num));
        mLl_pdf1 = ((LinearLayout) findViewById(R.id.ll_pdf1));
        mRl_pdf2 = ((RelativeLayout) findViewById(R.id.rl_pdf2));
        mLl_pdf3 = ((LinearLayout) findViewById(R.id.ll_pdf3));
        mLl_pdf4 = ((LinearLayout) findViewById(R.id.ll_pdf4));
        mLl_pdf8 = ((LinearLayout) findViewById(R.id.ll_pdf8));
        mLl_pdf11 = ((LinearLayout) findViewById(R.id.ll_pdf11));
        mLl_pdf12 = ((LinearLayout) findViewById(R.id.ll_pdf12));
        mRl_pdf13 = ((RelativeLayout) findViewById(R.id.rl_pdf13));
        mRl_pdf_no_ck = ((RelativeLayout) findViewById(R.id.rl_pdf_no_ck));
        mLl_pdf14 = ((LinearLayout) findViewById(R.id.ll_pdf14));
        mLl_pdf15 = ((RelativeLayout) findViewById(R.id.ll_pdf15));
        mLl_pdf16 = ((RelativeLayout) findViewById(R.id.ll_pdf16));
        mLl_pdf17 = ((RelativeLayout) findViewById(R.id.ll_pdf17));
        mLl_pdf18 = ((RelativeLayout) findViewById(R.id.ll_pdf18));
        tv_bottom_pdf1 = ((TextView) findViewById(R.id.tv_bottom_pdf1));
        tv_bottom_pdf2 = ((TextView) findViewById(R.id.tv_bottom_pdf2));
        tv_bottom_pdf3 = ((TextView) findViewById(R.id.tv_bottom_pdf3));
        tv_bottom_pdf4 = ((TextView) findViewById(R.id.tv_bottom_pdf4));
        tv_bottom_pdf8 = ((TextView) findViewById(R.id.tv_bottom_pdf8));
        tv_bottom_pdf11 = ((TextView) findViewById(R.id.tv_bottom_pdf11));
        tv_bottom_pdf12 = ((TextView) findViewById(R.id.tv_bottom_pdf12));
        tv_bottom_pdf13 = ((TextView) findViewById(R.id.tv_bottom_pdf13));
        tv_bottom_pdf14 = ((TextView) findViewById(R.id.tv_bottom_pdf14));
        tv_bottom_pdf15 = ((TextView) findViewById(R.id.tv_bottom_pdf15));
        tv_bottom_pdf16 = ((TextView) findViewById(R.id.tv_bottom_pdf16));
        tv_bottom_pdf17 = ((TextView) findViewById(R.id.tv_bottom_pdf17));
        tv_bottom_pdf18 = ((TextView) findViewById(R.id.tv_bottom_pdf18));
        mTv_bottom_no_complete_ck = ((TextView) findViewById(R.id.tv_bottom_no_complete_ck));
        mTv_report_pdf_num1 = ((TextView) findViewById(R.id.tv_report_pdf_num1));
        mTv_report_pdf_num2 = ((TextView) findViewById(R.id.tv_report_pdf_num2));
        mTv_report_pdf_num3 = ((TextView) findViewById(R.id.tv_report_pdf_num3));
        mTv_report_pdf_num4 = ((TextView) findViewById(R.id.tv_report_pdf_num4));
        mTv_report_pdf_num8 = ((TextView) findViewById(R.id.tv_report_pdf_num8));
        mTv_report_pdf_num11 = ((TextView) findViewById(R.id.tv_report_pdf_num11));
        mTv_report_pdf_num12 = ((TextView) findViewById(R.id.tv_report_pdf_num12));
        mTv_report_pdf_num13 = ((TextView) findViewById(R.id.tv_report_pdf_num13));
        mTv_report_pdf_num14 = ((TextView) findViewById(R.id.tv_report_pdf_num14));
        mTv_report_pdf_num15 = ((TextView) findViewById(R.id.tv_report_pdf_num15));
        mTv_report_pdf_num16 = ((TextView) findViewById(R.id.tv_report_pdf_num16));
        mTv_report_pdf_num17 = ((TextView) findViewById(R.id.tv_report_pdf_num17));
        mTv_report_pdf_num18 = ((TextView) findViewById(R.id.tv_report_pdf_num18));
        mTv_report_pdf_no_complete_ck = ((TextView) findViewById(R.id.tv_report_pdf_no_complete_ck));
        tv_ly_title = ((TextView) findViewById(R.id.tv_ly_title));
        tv_ly_content = ((TextView) findViewById(R.id.tv_ly_content));
        tv_name = ((TextView) findViewById(R.id.tv_name));
        tv_sex = ((TextView) findViewById(R.id.tv_sex));
        tv_age = ((TextView) findViewById(R.id.tv_age));
        tv_hobby = ((TextView) findViewById(R.id.tv_hobby));
        tv_health = ((TextView) findViewById(R.id.tv_health));
        tv_summary = ((TextView) findViewById(R.id.tv_summary));
        tv_socre_bottom = ((TextView) findViewById(R.id.tv_socre_bottom));
        mIv_score = ((ImageView) findViewById(R.id.iv_score));
        tv_pdf_gy = ((TextView) findViewById(R.id.tv_pdf_gy));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Reuses the mLl_pdf4 layout as a template, one pass per filtered area. Each pass sets the
     * title and body and then captures the layout, so two areas give two images in areaDTOS order.
     * Nothing is queued when the list is empty.
     */
    private void createAreaBitmap() {
        if (areaDTOS != null && areaDTOS.size() > 0) {
            mLl_pdf4.post(new Runnable() {
                @Override
                public void run() {
                    mFl_pdf_container.setVisibility(View.VISIBLE);
                    // Cleared first so that a second export does not append the area pages twice.
                    mPdfBitmap.clear();
                    for (ReportDetailBeen.AreaDTO dto : areaDTOS) {
                        tv_ly_title.setText(dto.area_name);
                        // The body is detail_summary, a blank line, the age followed by the lcp
                        // string, a blank line, then the milestone text.
                        String summary = dto.detail_summary + "\n\n";
                        String ageLine = mReportUserInfo.age + getString(R.string.lcp);
                        String text = summary + ageLine + "\n\n" + dto.milestone;
                        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(text);
                        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                        // indexOf finds the first occurrence of the age line, so the bold span
                        // covers whichever copy of that text appears first in the body.
                        spannableBuilder.setSpan(styleSpan, text.indexOf(ageLine), text.indexOf(ageLine) + ageLine.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv_ly_content.setText(spannableBuilder);

                        // The layout is captured right after its texts are set, before the next
                        // area overwrites them.
                        mPdfBitmap.add(createImagview(mLl_pdf4));
                    }
                    // Hides the container again after the loop.
                    mFl_pdf_container.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Draws the view into an ARGB_8888 bitmap sized by the y1190 and y1684 dimensions and encodes
     * it as PNG, where the quality value has no effect. The bytes are wrapped as an iText image
     * whose width and height are set to the A4 page size, so with the zero margins from createPdf
     * the image fills a whole page.
     */
    private Image createImagview(View ll_pdf) {
        Bitmap bit = Bitmap.createBitmap(getResources().getDimensionPixelOffset(R.dimen.y1190), getResources().getDimensionPixelOffset(R.dimen.y1684), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bit);
        ll_pdf.draw(canvas);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bit.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapData = bos.toByteArray();
        ImageData imageData = ImageDataFactory.create(bitmapData);
        Image image = new Image(imageData);
        // The scale factors are the view's measured size divided by the A4 size; a view that has
        // not been laid out yet reports 0 for both.
        image.scale((float) ll_pdf.getWidth() / (float) PageSize.A4.getWidth(), (float) ll_pdf.getHeight() / (float) PageSize.A4.getHeight());
        image.setWidth(PageSize.A4.getWidth());
        image.setHeight(PageSize.A4.getHeight());
        return image;
    }

    /**
     * Writes the PDF. An earlier file at the app-directory path is deleted first. On Android 10
     * and later a MediaStore Downloads/DingDang entry is created and its stream is used; older
     * versions write straight to mPdf_path. A failed insert or open returns before any page is
     * written.
     */
    private void createPdf() {
        String path = FileUtils.getAppPdfDir(this).toString();
        Log.d("Alex_path", "dir:" + path);
        //生命一个文件
        mPdf_path = path + "/" + mReportUserInfo.name + "-" + mReportDetailBeen.number + ".pdf";
        File file = new File(mPdf_path);
        if (file.exists()) {
            file.delete();
        }
        Log.d("Alex_path", "file.getName():" + file.getName());
        // Below Android 10 this file name is what the result dialog shows; on Android 10 and later
        // it is replaced below with the MediaStore display name.
        mSaveName = file.getName();
        //创建一个空的pdf
        PdfWriter pdfWriter = null;
        OutputStream out = null;
        Log.d("Alex_pdf", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String fileName = mReportUserInfo.name + "-" + mReportDetailBeen.number + ".pdf";
            ContentResolver resolver = getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/DingDang");
            // A null Uri means MediaStore refused the entry, so nothing is written and mFileUri
            // stays null for the viewer.
            mFileUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
            if (mFileUri == null) {
                return;
            }
            try {
                out = resolver.openOutputStream(mFileUri);
                pdfWriter = new PdfWriter(out);
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", e.toString());
                // A stream that cannot be opened leaves an empty MediaStore row, so the row is
                // deleted and the Uri cleared before returning.
                if (mFileUri != null) {
                    resolver.delete(mFileUri, null, null);
                    mFileUri = null;
                }
                return;
            }
            mSaveName = fileName;
        } else {
            try {
                //通过IO流的方式来执行写入操作
                pdfWriter = new PdfWriter(new FileOutputStream(mPdf_path));
            } catch (FileNotFoundException e) {
                Log.d("Alex_pdf", e.toString());
                Log.e("FileNotFoundException", e.toString());
                return;
            }
        }

        //定义pdfdoucement
        PdfDocument pdfDocument = new PdfDocument(pdfWriter);
        // The Document is created for A4 pages with immediate flushing, and its margins are set to
        // 0 so each full-page image fills one page edge to edge.
        pdfDocument.getDocumentInfo();
        //指定纸张的大小，生成的是A4纸大小的pdf
        Document document = new Document(pdfDocument, PageSize.A4, true);
        //设置边距,所有值均为0
        document.setMargins(0, 0, 0, 0);

        // Page order: the cover, pages 1 to 3, one image per area, pages 8, 11 and 12, then either
        // the not-completed page or pages 13 and 14, then pages 15 to 18. That is 12 + n images
        // with the constant and 13 + n without, so two areas and a different open_kf_id give 15.
        document.add(createImagview(mRl_cover));
        document.add(createImagview(mLl_pdf1));
        document.add(createImagview(mRl_pdf2));
        document.add(createImagview(mLl_pdf3));

        if (areaDTOS != null && areaDTOS.size() > 0) {
            for (Image image : mPdfBitmap) {
                document.add(image);
            }
        }

        document.add(createImagview(mLl_pdf8));
        document.add(createImagview(mLl_pdf11));
        document.add(createImagview(mLl_pdf12));
        // Same open_kf_id constant as the cover choice in initPdfCover, so the cover and these
        // pages always change together.
        if ("LQltfPn30giNEYiTXbKmkaSHfgVRpBtg".equals(mReportDetailBeen.open_kf_id)) {
            document.add(createImagview(mRl_pdf_no_ck));
        } else {
            document.add(createImagview(mRl_pdf13));
            document.add(createImagview(mLl_pdf14));
        }
        document.add(createImagview(mLl_pdf15));
        document.add(createImagview(mLl_pdf16));
        document.add(createImagview(mLl_pdf17));
        document.add(createImagview(mLl_pdf18));


        //关闭文档
        document.close();

        // document.close finishes the PDF first; the MediaStore stream is then closed here as
        // well, and only on Android 10 and later is it non-null.
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts {id, type 1} as JSON with the stored token to mark this report read. A null body, a
     * network failure or any code other than the two session codes is ignored.
     */
    private void setRead() {
        ReadBeen readBeen = new ReadBeen();
        readBeen.id = mReportDetailBeen.id;
        readBeen.type = 1;
        String data = new Gson().toJson(readBeen);
        Log.d("Alex_chat", "data:" + data);
        HttpManager.init(this).getApiRequest().setRead(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (body == null)
                    return;
                Log.d("Alex_report", "body:" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Codes 100008 and 100002 clear the stored token, open the one-tap login
                    // screen and call exitLoginActivity on the activity stack. hasTimes handles
                    // them the same way.
                    if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(NewReportDetailActivity.this, OneLoginActivity.class);
                        startActivity(intent);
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
     * Asks the server, using the fixed open_kf_id constant and the child id, whether this child
     * still has a remaining assessment, and shows either the assessment entry or the membership
     * entry.
     */
    private void hasTimes() {
        HttpManager.init(this).getApiRequest().haveTimes(SpUtil.getToken(DingDangApplication.mContext), "F5m8aB1hWIQkxX7E9KJ3cffXDXEIcZoq", mReportDetailBeen.children_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Alex_code", "body:" + body);
                if (body == null)
                    return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // On code 200, data.have true shows the assessment entry and hides membership,
                    // and false does the reverse. A MemberEvent has the same effect as true.
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        boolean have = data.optBoolean("have");
                        if (have) {
                            mLl_go_pg.setVisibility(View.VISIBLE);
                            mLl_become_member.setVisibility(View.GONE);
                        } else {
                            mLl_become_member.setVisibility(View.VISIBLE);
                            mLl_go_pg.setVisibility(View.GONE);
                        }
                    } else if (code == 100008 || code == 100002) {
                        // Same session handling as in setRead: clear the token, open the login
                        // screen and call exitLoginActivity on the stack.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(NewReportDetailActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        // Any other code shows the server's msg text as a toast, and both entries
                        // keep their current visibility.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure only shows the generic network-error toast, so the entry
                // visibility set in initData stays as it is.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreate, so events posted after this screen is
        // destroyed are not delivered to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * A MemberEvent arriving on the main thread switches the bottom area to the assessment entry,
     * as if hasTimes had returned have = true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        mLl_go_pg.setVisibility(View.VISIBLE);
        mLl_become_member.setVisibility(View.GONE);
    }
}
