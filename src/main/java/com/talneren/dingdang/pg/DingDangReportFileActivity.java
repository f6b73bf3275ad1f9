/*
 * Displays one child assessment report and can export a matching multi-page PDF. The report comes
 * in as a NewReportDetailBeen under the "info" extra, and the child profile is parsed from its
 * children_snapshot JSON. Both the on-screen lists and a hidden stack of PDF page views are filled
 * once in onCreate. On download, the hidden pages are made visible and each is captured as a
 * bitmap on a worker thread. Each bitmap becomes one full A4 page, written through MediaStore on
 * Android Q and later or to the app PDF directory before that. Every server call that answers with
 * code 100008 clears the stored token and opens the login screen.
 */
package com.talneren.dingdang.pg;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.MemberShipActivity;
import com.talneren.dingdang.NewShowPdfActivity;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.AreaScoreAdapter;
import com.talneren.dingdang.adapter.NewPgAdapter;
import com.talneren.dingdang.adapter.PgAreaAdapter;
import com.talneren.dingdang.adapter.PlanTableAdapter;
import com.talneren.dingdang.adapter.TableAdapter;
import com.talneren.dingdang.adapter.TrainAreaAdapter;
import com.talneren.dingdang.been.DevelopMentPlanBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.been.ReadBeen;
import com.talneren.dingdang.been.ReportUserInfo;
import com.talneren.dingdang.been.SummayAllBeen;
import com.talneren.dingdang.been.UnlockAreaBeen;
import com.talneren.dingdang.dialog.CaseOptionDialog;
import com.talneren.dingdang.dialog.PdfDialogDialog;
import com.talneren.dingdang.dialog.PermissionPopupWindow;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.trian.SelectLockTrainActivity;
import com.talneren.dingdang.trian.UnlockDesActivity;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.FileExitUtils;
import com.talneren.dingdang.util.FileUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UnLockAreaUtils;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

public class DingDangReportFileActivity extends BaseActivity {

    private ImageView mIv_back;

    private ImageView mIv_right_pic;
    /**
     * Both adapters receive the same reportContent list in initData; the train adapter's item
     * clicks start the per-area unlock request.
     */
    private PgAreaAdapter mPgAreaAdapter;
    private TrainAreaAdapter mTrainAreaAdapter;
    private TextView mTv_area_title;
    private TextView mTv_name_age;
    private TextView mTv_report_date;
    private ImageView mIv_pdf_download;
    private LinearLayout mLl_unlcok_train;
    private LinearLayout mLl_lock_train;
    private LinearLayout mLl_trains_progress;
    private LinearLayout mLl_select_plan;
    private TextView mTv_r_name;
    private TextView mTv_child_name;
    private TextView mTv_child_age;
    private TextView mTv_child_tag;
    private NewPgAdapter mNewPgAdapter;
    private AreaScoreAdapter mAreaScoreAdapter;
    /**
     * Set once from the intent in initData and read by every fill method, both unlock requests,
     * setRead and the PDF naming, so nothing that uses it may run before initData.
     */
    private NewReportDetailBeen mNewReportDetailBeen;
    private ImageView mIv_case_ques;
    /**
     * Parent of every PDF page view. It is hidden after creation and shown only while savePdf
     * captures pages, so the pages keep real sizes for createImagview.
     */
    private FrameLayout mFl_pdf_container;
    private RelativeLayout mRl_cover;
    private ImageView mIv_cover;
    private TextView tv_pdf_date;
    private TextView tv_pdf_name;
    private TextView tv_pdf_gender;
    private TextView tv_pdf_birth;
    private TextView mTv_pdf_cover_num;
    private RelativeLayout mRl_pdf2;
    private TextView mTv_pdf_title;
    private TextView tv_name;
    private TextView mTv_borth;
    private TextView mTv_pdf_create_date;
    private TextView mTv_pdf_td;
    private TextView tv_sex;
    private TextView tv_age;
    private TextView tv_hobby;
    private TextView mTv_child_family;
    private LinearLayout mLl_pdf3;
    private TextView mTvSummary1;
    private TextView mTvSummary2;
    private TextView mTvSummary3;
    private RelativeLayout mLl_pdf8;
    private TextView tv_pdf_gy;
    private LinearLayout mLl_growth_table;
    private PlanTableAdapter mPlanTableAdapter2;
    private LinearLayout mLl_pdf11;
    private RelativeLayout mRl_pdf13;
    private RelativeLayout mRl_pdf_no_ck;
    private RelativeLayout mLl_pdf15;
    private RelativeLayout mLl_pdf16;
    private RelativeLayout mLl_pdf17;
    private RelativeLayout mLl_pdf18;
    private LinearLayout mLl_pdf_table;
    private TextView mTv_table_up_name;
    private TableAdapter mTableAdapter;
    /**
     * Same list as mNewReportDetailBeen.reportContent; createAreaBitmap builds one PDF page per
     * entry from it.
     */
    private List<NewReportDetailBeen.ReportContentBean> areaDTOS;
    private List<Image> mPdfBitmap = new ArrayList<>();
    /**
     * Capture targets for the per-area pages. createAreaBitmap clears and refills it, and
     * createPdf inserts these pages after the summary page and before the score table.
     */
    private List<View> areaViews = new ArrayList<>();
    /**
     * Written by createPdf on the worker thread and read afterwards in the UI callback. On Q and
     * later it holds the MediaStore row the viewer opens, and it is null if opening that row
     * failed.
     */
    private Uri mFileUri;
    /**
     * File name shown in the completion dialog; on Q and later it equals the MediaStore display
     * name "<name>-<number>.pdf".
     */
    private String mSaveName;
    /**
     * Full path of the PDF in the app PDF directory; the viewer is given this path only below
     * Android Q.
     */
    private String mPdf_path;
    /**
     * Parsed with Gson from children_snapshot. Its name, gender, age, like and cohabit fill both
     * the screen and the PDF pages.
     */
    private ReportUserInfo mReportUserInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView creates the adapters and PDF views, initEvent attaches listeners
        // to them, and initData fills them, so reordering would hit null fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_report_detail2);
        initView();
        initEvent();
        initData();
        // Registration here is paired with unregister in onDestroy so MemberEvent posts stop
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Requires the caller to put a NewReportDetailBeen under "info"; every later line
        // dereferences it.
        mNewReportDetailBeen = (NewReportDetailBeen) getIntent().getSerializableExtra("info");
        // The title word is picked by areaText[size - 1], so reportContent must hold between one
        // and nine entries. For example, three entries select areaText[2], the third word.
        String[] areaText = {"一", "二", "三", "四", "五", "六", "七", "八", "九"};
        mTv_area_title.setText(getString(R.string.area_detail_option, areaText[mNewReportDetailBeen.reportContent.size() - 1]));
        mPgAreaAdapter.setReportContentBeans(mNewReportDetailBeen.reportContent);
        mTrainAreaAdapter.setReportContentBeans(mNewReportDetailBeen.reportContent);
        Gson gson = new Gson();
        mReportUserInfo = gson.fromJson(mNewReportDetailBeen.children_snapshot, ReportUserInfo.class);
        // Joins name, gender and age with a middle dot and appends the month_year string to the
        // age.
        String nameAge = mReportUserInfo.name + "·" + mReportUserInfo.gender + "·" + mReportUserInfo.age + getString(R.string.month_year);
        mTv_name_age.setText(nameAge);
        mTv_report_date.setText("报告日期：" + Dateutils.changeFormat3(mNewReportDetailBeen.updated_at));
        mTv_r_name.setText(getString(R.string.report_name, mNewReportDetailBeen.children_name));
        mTv_child_age.setText(mNewReportDetailBeen.children_age);
        mTv_child_tag.setText(mNewReportDetailBeen.children_tag);
        Log.d("jimmy_male", "mNewReportDetailBeen.children_tag:" + mNewReportDetailBeen.children_tag);
        // The constant is the receiver of equals, so a null children_gender falls to the else
        // branch instead of throwing. The branch only picks which of two symbols precedes the
        // name.
        if ("男孩".equals(mNewReportDetailBeen.children_gender)) {
            mTv_child_name.setText("\uD83D\uDC66 " + mNewReportDetailBeen.children_name);
        } else {
            mTv_child_name.setText("\uD83D\uDC67 " + mNewReportDetailBeen.children_name);
        }
        mNewPgAdapter.setReportGeneralBeans(mNewReportDetailBeen.reportGeneral);
        mAreaScoreAdapter.setReportContentBeans(mNewReportDetailBeen.reportContent);
        areaDTOS = mNewReportDetailBeen.reportContent;
        // initMember hides both train sections, setRead fires an asynchronous mark-as-read call,
        // and initPdfData fills the hidden pages now so they are ready when a download starts.
        initMember();
        setRead();
        initPdfData();
    }


    /**
     * Each step writes to a different page created by initPdf, so their order does not matter, but
     * all of them need mNewReportDetailBeen and mReportUserInfo already set.
     */
    private void initPdfData() {
        initPdfCover();
        initPdfBaseInfo();
        initPdfPgResult();
        initPdfGrothPlan();
        initTableData();
    }

    private void initTableData() {
        mTableAdapter.setReportContentBeans(mNewReportDetailBeen.reportContent);
        mTv_table_up_name.setText(mReportUserInfo.name);
    }

    private void initPdfGrothPlan() {
        // Without a development plan the text is blanked and the plan table adapter is never given
        // rows.
        if (mNewReportDetailBeen.development_plan == null) {
            tv_pdf_gy.setText("");
        } else {
            DevelopMentPlanBeen developMentPlanBeen = mNewReportDetailBeen.development_plan;

            // Joins summaries with a blank line between them and none after the last. For example,
            // ["a","b","c"] gives "a\n\nb\n\nc", and an empty list gives "".
            String gth = "";
            for (int i = 0; i < developMentPlanBeen.interventionPlanSummary.size(); i++) {
                String s = developMentPlanBeen.interventionPlanSummary.get(i);
                if (i == developMentPlanBeen.interventionPlanSummary.size() - 1) {
                    gth += s;
                } else {
                    gth += s + "\n\n";
                }
            }
            tv_pdf_gy.setText(gth);
            // Fills the growth table page inflated in initPdf with the per-area intervention rows.
            mPlanTableAdapter2.setAreaInterventionPlanBeans(developMentPlanBeen.areaInterventionPlan);
        }
    }

    private void initPdfPgResult() {
        // The three summary views are filled only when reportGeneral holds exactly three entries,
        // in list order; any other count leaves them as inflated.
        if (mNewReportDetailBeen.reportGeneral == null || mNewReportDetailBeen.reportGeneral.size() != 3) {
        } else {
            mTvSummary1.setText(mNewReportDetailBeen.reportGeneral.get(0).reportGeneralDetail);
            mTvSummary2.setText(mNewReportDetailBeen.reportGeneral.get(1).reportGeneralDetail);
            mTvSummary3.setText(mNewReportDetailBeen.reportGeneral.get(2).reportGeneralDetail);
        }
    }

    private void initPdfBaseInfo() {
        // The birthday comes from the first child in the stored file list, while the other fields
        // come from the snapshot. An empty list returns early and leaves the whole info page
        // unfilled.
        List<FileBeen> daoSession = ChildListUtils.getFileList();
        if (daoSession.isEmpty()) {
            return;
        }
        FileBeen fileBeen = daoSession.get(0);
        mTv_pdf_title.setText(getString(R.string.report_name2, mReportUserInfo.name));
        tv_name.setText(getString(R.string.pdf_child_name, mReportUserInfo.name));
        mTv_borth.setText(getString(R.string.pdf_child_birth, Dateutils.changeFormat4(fileBeen.birthday)));
        mTv_pdf_create_date.setText(getString(R.string.pdf_report_date, Dateutils.changeFormat3(mNewReportDetailBeen.updated_at)));
        tv_sex.setText(getString(R.string.pdf_child_sex, mReportUserInfo.gender));
        tv_age.setText(getString(R.string.pdf_child_age, mNewReportDetailBeen.children_age));
        mTv_pdf_td.setText(getString(R.string.pdf_child_td, mNewReportDetailBeen.children_tag));
        tv_hobby.setText(getString(R.string.pdf_child_hoddy, mReportUserInfo.like));
        // This string resource takes two arguments, the child's name and the cohabit value.
        mTv_child_family.setText(getString(R.string.pdf_child_family, mReportUserInfo.name, mReportUserInfo.cohabit));
    }

    private void initPdfCover() {
        UsersManager.getInstance().getUserInfo(this);

        // Keeps the first ten characters of updated_at; a shorter value throws
        // StringIndexOutOfBoundsException during onCreate.
        String date = mNewReportDetailBeen.updated_at.substring(0, 10);
        tv_pdf_date.setText(getString(R.string.date) + date);
        tv_pdf_name.setText(getString(R.string.name) + mReportUserInfo.name);
        tv_pdf_gender.setText(getString(R.string.sex) + mReportUserInfo.gender);
        tv_pdf_birth.setText(getString(R.string.age) + mReportUserInfo.age + getString(R.string.month_year));
        mTv_pdf_cover_num.setText(getString(R.string.report_number) + ":  " + mNewReportDetailBeen.number);
    }

    /**
     * Both train sections are always hidden. Because the MemberEvent handler calls this too, a
     * membership change keeps them hidden.
     */
    private void initMember() {
        mLl_unlcok_train.setVisibility(View.GONE);
        mLl_lock_train.setVisibility(View.GONE);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Opens the report list screen and finishes this one, so Back does not return here.
        mIv_right_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DingDangReportFileActivity.this, ReportActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // This row only opens the membership screen and does not look at the user's level.
        mLl_trains_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DingDangReportFileActivity.this, MemberShipActivity.class);
                startActivity(intent);
            }
        });
        mLl_select_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockDes();
            }
        });
        mTrainAreaAdapter.setOnClickListener(new TrainAreaAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View root, int position, NewReportDetailBeen.ReportContentBean reportContentBean) {
                unlockDes(reportContentBean);
            }
        });
        // A level of 0 sends the user to the membership screen, and any other level starts the
        // permission check and export. getUserInfo must return a non-null user here.
        mIv_pdf_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UsersManager.getInstance().getUserInfo(DingDangReportFileActivity.this).level == 0) {
                    Intent intent = new Intent(DingDangReportFileActivity.this, MemberShipActivity.class);
                    startActivity(intent);
                } else {
                    downPdf();
                }
            }
        });
        // The dialog is built with the bottom-sheet style and shown with this activity as its
        // host.
        mIv_case_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CaseOptionDialog caseOptionDialog = new CaseOptionDialog(DingDangReportFileActivity.this, R.style.BottomSheetDialog);
                caseOptionDialog.show(DingDangReportFileActivity.this);
            }
        });
        // Passes the clicked area bean and the child's name to the area detail screen under "info"
        // and "name".
        mAreaScoreAdapter.setOnClickListener(new AreaScoreAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View rootView, int position, NewReportDetailBeen.ReportContentBean areaDTO) {
                Intent intent = new Intent(DingDangReportFileActivity.this, ReportAreaDetailActivity.class);
                intent.putExtra("info", areaDTO);
                intent.putExtra("name", mNewReportDetailBeen.children_name);
                startActivity(intent);

            }
        });
    }

    /**
     * Per-area unlock check. It posts the first child's id, and on code 200 it stores the whole
     * data object through SpUtil.putLockDes. It then opens UnlockDesActivity for this area unless
     * both the area's own unlock count and practice_nums_unlock are zero.
     */
    private void unlockDes(NewReportDetailBeen.ReportContentBean reportContentBean) {
        List<FileBeen> daoSession = ChildListUtils.getFileList();
        // Nothing is sent without a stored child, and the progress spinner is not shown in that
        // case.
        if (daoSession == null || daoSession.size() == 0) {
            return;
        }
        ProgrssUtil.show(this);

        JSONObject jsonObject = new JSONObject();
        String json = null;
        try {
            // A JSONException from put is rethrown unchecked, so this request has no quiet failure
            // path.
            jsonObject.put("children_id", daoSession.get(0).id);
            json = jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("Jimmy_file", "requestBody:" + json);
        HttpManager.init(this).getApiRequest().unlockDes(SpUtil.getToken(DingDangApplication.mContext), json).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The spinner is dismissed before the empty-body and finishing checks, so it
                // closes on every response.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_unlockDes", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                // A finishing activity must not start screens or show toasts from a late response.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // The same "data" key is read again as a string so the raw JSON text of
                        // the object can be stored as is.
                        String desJson = jsonObject.optString("data");
                        SpUtil.putLockDes(DingDangApplication.mContext, desJson);
                        int i = data.optInt("total_area_q");
                        Log.d("Jimmy_unlockDes", "total_area_q:" + i);
                        int practice_nums_unlock = data.optInt("practice_nums_unlock");
                        String area_locked = data.optString("area_locked");
                        // Looks up this area's unlock_quantities from the locally stored list.
                        // With duplicate area ids the last match wins, and no match leaves 0. For
                        // example, an entry for area 3 with a quantity of 2 opens the screen even
                        // if practice_nums_unlock is 0.
                        int unlock_q = 0;
                        List<UnlockAreaBeen> unlockArea = UnLockAreaUtils.getUnlockArea();
                        for (UnlockAreaBeen unlockAreaBeen : unlockArea) {
                            if (unlockAreaBeen.area_id == reportContentBean.areaId) {
                                unlock_q = unlockAreaBeen.unlock_quantities;
                            }
                        }
                        if (unlock_q == 0 && practice_nums_unlock == 0) {
                            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.unlock_des_limit_option));
                        } else {
                            Intent intent = new Intent(DingDangReportFileActivity.this, UnlockDesActivity.class);
                            intent.putExtra("id", reportContentBean.areaId);
                            startActivity(intent);
                        }
                    } else if (code == 100008) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(DingDangReportFileActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network failure dismisses the spinner and shows a generic network error toast;
                // the request is not retried.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * 选择学习计划
     */
    private void unlockDes() {
        // Sends the same request as the per-area variant, but the decision rests only on
        // total_area_q. A value of 0 shows the limit toast, and anything else opens the plan
        // selection screen.
        List<FileBeen> daoSession = ChildListUtils.getFileList();
        if (daoSession == null || daoSession.size() == 0) {
            return;
        }
        ProgrssUtil.show(this);

        JSONObject jsonObject = new JSONObject();
        String json = null;
        try {
            jsonObject.put("children_id", daoSession.get(0).id);
            json = jsonObject.toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        Log.d("Jimmy_file", "requestBody:" + json);
        HttpManager.init(this).getApiRequest().unlockDes(SpUtil.getToken(DingDangApplication.mContext), json).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_unlockDes", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // data is assumed present on code 200; optJSONObject returns null when it
                        // is missing, and the next optInt would then throw.
                        JSONObject data = jsonObject.optJSONObject("data");
                        String desJson = jsonObject.optString("data");
                        SpUtil.putLockDes(DingDangApplication.mContext, desJson);
                        int i = data.optInt("total_area_q");
                        Log.d("Jimmy_unlockDes", "total_area_q:" + i);
                        String area_locked = data.optString("area_locked");
                        List<Integer> integers = new Gson().fromJson(area_locked, new TypeToken<List<Integer>>() {
                        }.getType());
                        if (i == 0) {
                            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.unlock_des_limit_option));
                        } else {
                            Intent intent = new Intent(DingDangReportFileActivity.this, SelectLockTrainActivity.class);
                            startActivity(intent);
                        }
                    } else if (code == 100008) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(DingDangReportFileActivity.this, OneLoginActivity.class));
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
     * Binds the on-screen views and creates the four screen adapters with linear layout managers,
     * then builds the hidden PDF pages.
     */
    private void initView() {
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mIv_right_pic = (ImageView) findViewById(R.id.iv_right_pic);
        // The right icon is hidden by the layout and shown here; its listener is attached in
        // initEvent.
        mIv_right_pic.setVisibility(View.VISIBLE);

        RecyclerView recycle_area = (RecyclerView) findViewById(R.id.recycle_area);
        recycle_area.setLayoutManager(new LinearLayoutManager(this));
        mPgAreaAdapter = new PgAreaAdapter(this);
        recycle_area.setAdapter(mPgAreaAdapter);

        RecyclerView recycle_train = (RecyclerView) findViewById(R.id.recycle_train);
        recycle_train.setLayoutManager(new LinearLayoutManager(this));
        mTrainAreaAdapter = new TrainAreaAdapter(this);
        recycle_train.setAdapter(mTrainAreaAdapter);

        mTv_area_title = (TextView) findViewById(R.id.tv_area_title);
        mTv_name_age = (TextView) findViewById(R.id.tv_name_age);
        mTv_report_date = (TextView) findViewById(R.id.tv_report_date);
        mIv_pdf_download = (ImageView) findViewById(R.id.iv_pdf_download);
        mLl_unlcok_train = (LinearLayout) findViewById(R.id.ll_unlcok_train);
        mLl_lock_train = (LinearLayout) findViewById(R.id.ll_lock_train);
        mLl_trains_progress = (LinearLayout) findViewById(R.id.ll_trains_progress);
        mLl_select_plan = (LinearLayout) findViewById(R.id.ll_select_plan);
        mTv_r_name = (TextView) findViewById(R.id.tv_r_name);
        mTv_child_name = (TextView) findViewById(R.id.tv_child_name);
        mTv_child_age = (TextView) findViewById(R.id.tv_child_age);
        mTv_child_tag = (TextView) findViewById(R.id.tv_child_tag);

        RecyclerView recycle_pg_result = (RecyclerView) findViewById(R.id.recycle_pg_result);
        recycle_pg_result.setLayoutManager(new LinearLayoutManager(this));
        mNewPgAdapter = new NewPgAdapter(this);
        recycle_pg_result.setAdapter(mNewPgAdapter);

        RecyclerView recycle_area_score = (RecyclerView) findViewById(R.id.recycle_area_score);
        recycle_area_score.setLayoutManager(new LinearLayoutManager(this));
        mAreaScoreAdapter = new AreaScoreAdapter(this);
        recycle_area_score.setAdapter(mAreaScoreAdapter);

        mIv_case_ques = (ImageView) findViewById(R.id.iv_case_ques);

        // Runs from initView so the PDF page views exist before initData fills them.
        initPdf();
    }

    /**
     * Every page is inflated with attachToRoot false and then added explicitly, so all pages stack
     * in one FrameLayout. For each page, the inner root layout is kept as the view to capture.
     */
    private void initPdf() {

        mFl_pdf_container = (FrameLayout) findViewById(R.id.fl_pdf_container);

        View mRoot_cover = LayoutInflater.from(this).inflate(R.layout.item_pdf_cover_new2, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_cover);
        mRl_cover = (RelativeLayout) mRoot_cover.findViewById(R.id.rl_cover);
        mIv_cover = (ImageView) mRoot_cover.findViewById(R.id.iv_cover);
        tv_pdf_date = (TextView) mRoot_cover.findViewById(R.id.tv_pdf_date);
        tv_pdf_name = (TextView) mRoot_cover.findViewById(R.id.tv_pdf_name);
        tv_pdf_gender = (TextView) mRoot_cover.findViewById(R.id.tv_pdf_gender);
        tv_pdf_birth = (TextView) mRoot_cover.findViewById(R.id.tv_pdf_birth);
        mTv_pdf_cover_num = (TextView) mRoot_cover.findViewById(R.id.tv_pdf_cover_num);


        View mRoot_pdf2 = LayoutInflater.from(this).inflate(R.layout.item_pdf2_new2, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf2);
        mRl_pdf2 = (RelativeLayout) mRoot_pdf2.findViewById(R.id.rl_pdf2);
        mTv_pdf_title = (TextView) mRoot_pdf2.findViewById(R.id.tv_pdf_title);
        tv_name = (TextView) mRoot_pdf2.findViewById(R.id.tv_name);
        mTv_borth = (TextView) mRoot_pdf2.findViewById(R.id.tv_borth);
        mTv_pdf_create_date = (TextView) mRoot_pdf2.findViewById(R.id.tv_pdf_create_date);
        mTv_pdf_td = (TextView) mRoot_pdf2.findViewById(R.id.tv_pdf_td);
        tv_sex = (TextView) mRoot_pdf2.findViewById(R.id.tv_sex);
        tv_age = (TextView) mRoot_pdf2.findViewById(R.id.tv_age);
        tv_hobby = (TextView) mRoot_pdf2.findViewById(R.id.tv_hobby);
        mTv_child_family = (TextView) mRoot_pdf2.findViewById(R.id.tv_child_family);

        View mRoot_pdf3 = LayoutInflater.from(this).inflate(R.layout.item_pdf3_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf3);
        mLl_pdf3 = (LinearLayout) mRoot_pdf3.findViewById(R.id.ll_pdf3);
        mTvSummary1 = (TextView) mRoot_pdf3.findViewById(R.id.tv_summary1);
        mTvSummary2 = (TextView) mRoot_pdf3.findViewById(R.id.tv_summary2);
        mTvSummary3 = (TextView) mRoot_pdf3.findViewById(R.id.tv_summary3);

        View mRoot_pdf8 = LayoutInflater.from(this).inflate(R.layout.item_pdf8_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf8);
        mLl_pdf8 = (RelativeLayout) mRoot_pdf8.findViewById(R.id.ll_pdf8);
        tv_pdf_gy = (TextView) mRoot_pdf8.findViewById(R.id.tv_pdf_gy);


        // The growth table page holds its own RecyclerView, whose rows come from development_plan
        // in initPdfGrothPlan.
        View mRoot_growth_table = LayoutInflater.from(this).inflate(R.layout.item_growth_table, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_growth_table);
        mLl_growth_table = (LinearLayout) mRoot_growth_table.findViewById(R.id.ll_growth_table);
        RecyclerView recycle_plan_table = (RecyclerView) mRoot_growth_table.findViewById(R.id.recycle_plan_table);
        recycle_plan_table.setLayoutManager(new LinearLayoutManager(this));
        mPlanTableAdapter2 = new PlanTableAdapter(this);
        recycle_plan_table.setAdapter(mPlanTableAdapter2);


        View mRoot_pdf11 = LayoutInflater.from(this).inflate(R.layout.item_pdf11_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf11);
        mLl_pdf11 = (LinearLayout) mRoot_pdf11.findViewById(R.id.ll_pdf11);

        View mRoot_pdf13 = LayoutInflater.from(this).inflate(R.layout.item_pdf13_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf13);
        mRl_pdf13 = (RelativeLayout) mRoot_pdf13.findViewById(R.id.rl_pdf13);


        View mRoot_pdf_no_ck = LayoutInflater.from(this).inflate(R.layout.item_pdf_no_ck_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf_no_ck);
        mRl_pdf_no_ck = (RelativeLayout) mRoot_pdf_no_ck.findViewById(R.id.rl_pdf_no_ck);


        View mRoot_pdf15 = LayoutInflater.from(this).inflate(R.layout.item_pdf15_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf15);
        mLl_pdf15 = (RelativeLayout) mRoot_pdf15.findViewById(R.id.ll_pdf15);

        View mRoot_pdf16 = LayoutInflater.from(this).inflate(R.layout.item_pdf16_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf16);
        mLl_pdf16 = (RelativeLayout) mRoot_pdf16.findViewById(R.id.ll_pdf16);


        View mRoot_pdf17 = LayoutInflater.from(this).inflate(R.layout.item_pdf17_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf17);
        mLl_pdf17 = (RelativeLayout) mRoot_pdf17.findViewById(R.id.ll_pdf17);

        View mRoot_pdf18 = LayoutInflater.from(this).inflate(R.layout.item_pdf18_new, mFl_pdf_container, false);
        mFl_pdf_container.addView(mRoot_pdf18);
        mLl_pdf18 = (RelativeLayout) mRoot_pdf18.findViewById(R.id.ll_pdf18);


        // The score table page shows the child's name above a list fed with reportContent in
        // initTableData.
        View table = LayoutInflater.from(this).inflate(R.layout.item_pdf_table, mFl_pdf_container, false);
        mFl_pdf_container.addView(table);
        mLl_pdf_table = (LinearLayout) table.findViewById(R.id.ll_pdf_table);
        mTv_table_up_name = (TextView) table.findViewById(R.id.tv_table_up_name);
        RecyclerView recycle_table = (RecyclerView) table.findViewById(R.id.recycle_table);
        recycle_table.setLayoutManager(new LinearLayoutManager(this));
        mTableAdapter = new TableAdapter(this);
        recycle_table.setAdapter(mTableAdapter);

        // The hide runs from the view's queue after onCreate returns rather than at once; savePdf
        // makes the container visible again before any capture.
        mFl_pdf_container.post(new Runnable() {
            @Override
            public void run() {
                mFl_pdf_container.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Delivered on the main thread, so initMember may change view visibility directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent memberEvent) {
        initMember();
    }

    /**
     * Marks the report read on the server using relation_id with type 1, serialised by Gson.
     * Success and network failure both leave the screen unchanged.
     */
    private void setRead() {
        ReadBeen readBeen = new ReadBeen();
        readBeen.id = mNewReportDetailBeen.relation_id;
        readBeen.type = 1;
        String data = new Gson().toJson(readBeen);
        Log.d("Jimmy_chat", "data:" + data);
        HttpManager.init(this).getApiRequest().setRead(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, so those end here
                // silently.
                if (body == null) {
                    return;
                }
                Log.d("Jimmy_report", "body:" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {

                    } else if (code == 100008) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(DingDangReportFileActivity.this, OneLoginActivity.class));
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
     * Only WRITE_EXTERNAL_STORAGE is checked. When it is missing, a popup explaining the need is
     * shown above the download icon while read and write are both requested. The PDF is saved only
     * if every requested permission is granted, and the popup is dismissed on grant and on denial.
     */
    private void downPdf() {
        if (!XXPermissions.isGranted(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
            PermissionPopupWindow popupWindow = new PermissionPopupWindow(this, getString(R.string.write_per_title), getString(R.string.write_per_option2));
            popupWindow.showTop(mIv_pdf_download);
            XXPermissions.with(DingDangReportFileActivity.this)
                    .permission("android.permission.READ_EXTERNAL_STORAGE")
                    .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                savePdf();
                            }
                            popupWindow.dismiss();
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                            // Keeps the library's default denial handling before closing the
                            // explanation popup.
                            OnPermissionCallback.super.onDenied(permissions, doNotAskAgain);
                            popupWindow.dismiss();
                        }
                    });
        } else {
            savePdf();
        }
    }

    /**
     * Builds the target name "<name>-<number>.pdf" under the public Downloads/DingDang folder. If
     * that file already exists, a dialog offers to open it and nothing is regenerated. Otherwise
     * the hidden pages are captured and a new PDF is written.
     */
    private void savePdf() {
        String path = FileUtils.getAppPdfDir(this).toString();
        Log.d("Jimmy_path", "dir:" + path);
        String path2 = mReportUserInfo.name + "-" + mNewReportDetailBeen.number + ".pdf";
        // Only used to build the full path for the existence check and for the FileProvider uri.
        String path1 = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
        String path_dir = path1 + File.separator + "DingDang";
        String study_path = path_dir + File.separator + path2;

        Log.d("Jimmy_exit", "study_path:" + study_path);
        // From Android Q on, existence is checked through FileExitUtils with both the full path
        // and the display name; earlier versions use File.exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Boolean b = FileExitUtils.doesFileExist(DingDangApplication.mContext, study_path, path2);
            if (b) {
                PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(DingDangReportFileActivity.this, Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + path2);
                pdfDialogDialog.show();
                pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        Intent intent = new Intent(DingDangReportFileActivity.this, NewShowPdfActivity.class);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            intent.putExtra("path", study_path);
                        } else {
                            // Wraps the public Downloads path in a content uri from the app's
                            // FileProvider authority so the viewer activity can open it.
                            Uri uri = FileProvider.getUriForFile(DingDangReportFileActivity.this, "com.talneren.dingdang.fileprovider", new File(study_path));
                            intent.setData(uri);
                            intent.setData(uri);
                        }
                        startActivity(intent);
                        pdfDialogDialog.dismiss();
                    }
                });
                return;
            }
        } else {
            File file = new File(study_path);
            if (file.exists()) {
                PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(DingDangReportFileActivity.this, Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + path2);
                pdfDialogDialog.show();
                pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v) {
                        Intent intent = new Intent(DingDangReportFileActivity.this, NewShowPdfActivity.class);
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            intent.putExtra("path", study_path);
                        } else {
                            Uri uri = FileProvider.getUriForFile(DingDangReportFileActivity.this, "com.talneren.dingdang.fileprovider", new File(study_path));
                            intent.setData(uri);
                            intent.setData(uri);
                        }
                        startActivity(intent);
                        pdfDialogDialog.dismiss();
                    }
                });
                return;
            }
        }
        // The spinner stays up until the worker finishes. The container must be visible, and the
        // area pages added, before capture.
        ProgrssUtil.show(this);
        mFl_pdf_container.setVisibility(View.VISIBLE);
        createAreaBitmap();
        // Capture and writing are deferred through post so the container and the new area pages
        // can lay out while visible. The work then runs on a new thread, keeping PNG encoding and
        // PDF writing off the main thread.
        mFl_pdf_container.post(new Runnable() {
            @Override
            public void run() {
        new Thread() {
            @Override
            public void run() {
                Log.d("Jimmy_areaDTOS", "aaaaaaa:");
                createPdf();

                // Back on the UI thread, the spinner closes, the pages are hidden again and the
                // completion dialog shows mSaveName, all of which createPdf set before returning.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ProgrssUtil.dismass();
                        mFl_pdf_container.setVisibility(View.GONE);
                        PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(DingDangReportFileActivity.this, Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + mSaveName);
                        pdfDialogDialog.show();
                        pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(View v) {
                                Intent intent = new Intent(DingDangReportFileActivity.this, NewShowPdfActivity.class);
                                // Below Q the viewer gets the app-directory path; from Q on it
                                // gets the MediaStore uri inserted by createPdf.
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
        });
    }

    /**
     * Opens an output target, adds one full-page image per captured view in a fixed order, and
     * closes the document.
     */
    private void createPdf() {
        String path = FileUtils.getAppPdfDir(this).toString();
        Log.d("Jimmy_path", "dir:" + path);
        // Any older copy in the app PDF directory is deleted first so the pre-Q writer starts from
        // an empty file.
        mPdf_path = path + "/" + mReportUserInfo.name + "-" + mNewReportDetailBeen.number + ".pdf";
        File file = new File(mPdf_path);
        if (file.exists()) {
            file.delete();
        }
        Log.d("Jimmy_path", "file.getName():" + file.getName());
        mSaveName = file.getName();
        Log.d("Jimmy_pdf", "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        PdfWriter writer = null;
        OutputStream outputStream = null;
        // From Android Q on, a MediaStore row is inserted with a display name, the PDF MIME type
        // and a relative path of Download/DingDang. The PDF bytes are streamed into that row
        // instead of a file path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String name = mReportUserInfo.name + "-" + mNewReportDetailBeen.number + ".pdf";
            ContentResolver resolver = this.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_DOWNLOADS + "/" + "DingDang");
            final Uri insertUri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
            mFileUri = insertUri;
            try {
                outputStream = resolver.openOutputStream(insertUri);
                writer = new PdfWriter(outputStream);
            } catch (FileNotFoundException e) {
                Log.e("FileNotFoundException", e.toString());
                if (insertUri != null) {
                    resolver.delete(insertUri, null, null);
                    mFileUri = null;
                }
            }
            mSaveName = name;
        } else {
            try {
                writer = new PdfWriter(new FileOutputStream(mPdf_path));
            } catch (FileNotFoundException e) {
                Log.d("Jimmy_pdf", e.toString());
                Log.e("FileNotFoundException", e.toString());
            }
        }

        PdfDocument pdfDocument = new PdfDocument(writer);
        pdfDocument.getDocumentInfo();
        // A4 pages with zero margins let each image added by createImagview fill a whole page.
        Document document = new Document(pdfDocument, PageSize.A4, true);
        document.setMargins(0, 0, 0, 0);

        // Page order: cover, child info, general summary, one page per area, score table, growth
        // text, growth table, then the fixed pages 11, 13 and 15 to 18.
        document.add(createImagview(mRl_cover));
        document.add(createImagview(mRl_pdf2));
        document.add(createImagview(mLl_pdf3));

        if (!areaViews.isEmpty()) {
            for (View view : areaViews) {
                document.add(createImagview(view));
            }
        }


        document.add(createImagview(mLl_pdf_table));

        document.add(createImagview(mLl_pdf8));
        document.add(createImagview(mLl_growth_table));
        document.add(createImagview(mLl_pdf11));
        document.add(createImagview(mRl_pdf13));

        document.add(createImagview(mLl_pdf15));
        document.add(createImagview(mLl_pdf16));
        document.add(createImagview(mLl_pdf17));
        document.add(createImagview(mLl_pdf18));
        // Closing the document finishes the PDF. The MediaStore stream is then closed explicitly,
        // and a close error is only printed.
        document.close();
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns one laid-out view into a PDF image. The view's drawing cache is copied into a new
     * bitmap and encoded as PNG, which is lossless, so the quality value has no effect. The image
     * is then forced to A4 size.
     */
    private Image createImagview(View view) {
        int dimensionPixelSize = getResources().getDimensionPixelOffset(R.dimen.y1190);
        int dimensionPixelSize1 = getResources().getDimensionPixelOffset(R.dimen.y1684);
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // A copy is made because the drawing cache bitmap belongs to the view and is released when
        // caching is turned off on the next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        byte[] imgBytes = stream.toByteArray();
        Image image = new Image(ImageDataFactory.create(imgBytes));
        float scaleX = (float) view.getWidth() / PageSize.A4.getWidth();
        float scaleY = (float) view.getHeight() / PageSize.A4.getHeight();
        image.scale(scaleX, scaleY);
        // Fixed width and height override the earlier scale, so every page image is stretched to
        // exactly the A4 size of 595 by 842 points whatever the view's aspect ratio.
        image.setWidth(PageSize.A4.getWidth());
        image.setHeight(PageSize.A4.getHeight());
        // Safe to recycle at this point because the Image already holds the encoded PNG bytes, not
        // the bitmap.
        bitmap.recycle();
        return image;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inflates one item_pdf4_new page per area into the PDF container and records its inner layout
     * in areaViews for createPdf.
     */
    private void createAreaBitmap() {
        Log.d("Jimmy_areaDTOS", "areaDTOS.size():" + areaDTOS.size());
        if (areaDTOS == null || areaDTOS.size() <= 0) {
            return;
        }
        areaViews.clear();
        // The new area pages must be in a visible container so they get laid out before savePdf's
        // posted capture runs.
        mFl_pdf_container.setVisibility(View.VISIBLE);
        for (NewReportDetailBeen.ReportContentBean areaDTO : areaDTOS) {

            View view = LayoutInflater.from(this).inflate(R.layout.item_pdf4_new, mFl_pdf_container, false);
            mFl_pdf_container.addView(view);
            LinearLayout mLl_pdf4 = (LinearLayout) view.findViewById(R.id.ll_pdf4);
            ImageView iv_ly_pic = (ImageView) view.findViewById(R.id.iv_ly_pic);
            TextView tv_pdf_area1 = (TextView) view.findViewById(R.id.tv_pdf_area1);
            TextView tv_pdf_area2 = (TextView) view.findViewById(R.id.tv_pdf_area2);
            TextView tv_pdf_area3 = (TextView) view.findViewById(R.id.tv_pdf_area3);
            TextView tv_pdf_area_stone = (TextView) view.findViewById(R.id.tv_pdf_area_stone);
            // Area ids 1 to 9 each pick their own icon; any other id keeps the image set in the
            // layout.
            switch (areaDTO.areaId) {
                case 1:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_play);
                    break;
                case 2:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_social);
                    break;
                case 3:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_self_learning);
                    break;
                case 4:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_listening);
                    break;
                case 5:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_speaking);
                    break;
                case 6:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_emotion);
                    break;
                case 7:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_behavior);
                    break;
                case 8:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_motor);
                    break;
                case 9:
                    iv_ly_pic.setImageResource(R.mipmap.pdf_sport);
                    break;
            }
            Log.d("Jimmy_summary", "areaDTO.detailSummary:" + areaDTO.detailSummary);
            // Indexes 0, 1 and 2 are read, so every area needs at least three scale summaries or
            // an IndexOutOfBoundsException ends the export.
            List<SummayAllBeen> scale_summary_all = areaDTO.scale_summary_all;
            tv_pdf_area1.setText(scale_summary_all.get(0).detail_summary);
            tv_pdf_area2.setText(scale_summary_all.get(1).detail_summary);
            tv_pdf_area3.setText(scale_summary_all.get(2).detail_summary);
            tv_pdf_area_stone.setText(areaDTO.milestone_summary);
            // The inner layout, not the inflated root, is captured, matching how the fixed pages
            // keep their inner root layouts.
            areaViews.add(mLl_pdf4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected boolean needChangeStatusColor() {
        // Returns true to the BaseActivity hook of this name.
        return true;
    }
}
