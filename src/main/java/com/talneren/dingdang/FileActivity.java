/*
 * Shows one child's profile, picked by the "position" extra as an index into
 * ChildListUtils.getFileList(), together with the report list from ReportUtils, and lets the user
 * edit or delete it. onCreate binds the views, wires the listeners, then loads data. showUI
 * re-reads the profile on every onResume, so changes made in the EditChildFile screens, which
 * receive the same index, appear when they return. Deleting goes through a popup menu, a confirm
 * dialog and a server request. Only a 200 reply removes the entry locally, saves the list through
 * SpUtil and closes the screen.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewReportAdapter2;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.IdBeen;
import com.talneren.dingdang.been.NewReportDetailBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.pg.DingDangReportFileActivity;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.ReportUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileActivity extends BaseActivity {
    private PopupWindow mPopWindow;
    private LabelsView mLabel_hobby;
    private FileBeen mFileBeen;
    private List<NewReportDetailBeen> mReportList;
    private List<NewReportDetailBeen> mReportTrainBeens = new ArrayList<>();
    private RecyclerView mRecycle_report;
    private NewReportAdapter2 mNewReportAdapter;
    /**
     * Index of the shown profile in ChildListUtils.getFileList(). It is the lookup key for showUI
     * and deleteChildFile and also the "position" extra handed to every edit screen, so all of
     * them must agree on the order of that list.
     */
    private int mPosition;
    private ImageView mIv_back;
    private ImageView mIv_more;
    private ImageView mIv_edit1;
    private ImageView mIv_edit2;
    private ImageView mIv_edit3;
    private ImageView mIv_edit4;
    private ImageView mIv_edit_sick;
    private TextView mTv_name;
    private TextView mTv_birth;
    private TextView mTv_parent;
    private TextView mTv_cohabit;
    private TextView mTv_sick;
    private ImageView mIv_edit_month;
    private TextView mTv_month;
    /**
     * Rebuilt on every showDeleteDialog call; the cancel and confirm handlers and the delete
     * response all act on whichever dialog was created last.
     */
    private AlertDialog mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flie);
        setMPageName("档案详情界面");
        // initView must run first: initEvent attaches listeners to the views and adapter it
        // creates, and initData feeds that adapter.
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the profile each time the screen comes back to the front, e.g. after an edit
        // screen finishes; on first launch showUI therefore runs twice, once from initData and
        // once here.
        showUI();
    }

    private void initData() {
        Intent intent = getIntent();
        // The extra is required: the -1 default is not a valid index for the get() in showUI.
        mPosition = intent.getIntExtra("position", -1);
        showUI();
        mReportList = ReportUtils.getReportList();
        // The adapter gets the same mReportList instance that the item click handler reads, so
        // adapter positions map directly to its indexes.
        mNewReportAdapter.setFileReportBeenList(mReportList);
    }

    private void showUI() {
        // Fetches the profile again instead of reusing mFileBeen, so values changed by the edit
        // screens are picked up.
        mFileBeen = ChildListUtils.getFileList().get(mPosition);
        mTv_name.setText(mFileBeen.name);
        // Turns a dash-separated birthday into localized text: the first dash becomes the year
        // string, the next becomes the month string, and the day string is appended. For example,
        // "2019-03-05" becomes "2019", year, "03", month, "05", day.
        String birth = mFileBeen.birthday.replaceFirst("-", getString(R.string.year));
        birth = birth.replaceFirst("-", getString(R.string.month));
        birth = birth + getString(R.string.day);
        // Age in months from Dateutils.getDxMonth, shown after the formatted date and followed by
        // the month_year string.
        int month = Dateutils.getDxMonth(mFileBeen.birthday);
        String birthDay = "";
        // Only 1 selects the male label; every other gender value, including 0, falls through to
        // female.
        if (mFileBeen.gender == 1) {
            birthDay = getString(R.string.male) + "·" + birth + "·" + month + getString(R.string.month_year);
        } else {
            birthDay = getString(R.string.female) + "·" + birth + "·" +  month + getString(R.string.month_year);
        }

        mTv_birth.setText(birthDay);
        mTv_parent.setText(mFileBeen.parent);
        if (TextUtils.isEmpty(mFileBeen.cohabit)) {
            mTv_cohabit.setText("");
        } else {
            mTv_cohabit.setText(mFileBeen.cohabit);
        }
        // Food, toy and cartoon are comma-separated strings merged into one label list in that
        // order. For example, food "milk,rice" and toy "ball" give three labels. Null or empty
        // fields add nothing, and split drops trailing empty pieces.
        List<String> labels = new ArrayList<>();
        if (!TextUtils.isEmpty(mFileBeen.food)) {
            String[] foodS = mFileBeen.food.split(",");
            for (String foods : foodS) {
                labels.add(foods);
            }
        }
        if (!TextUtils.isEmpty(mFileBeen.toy)) {
            String[] toyS = mFileBeen.toy.split(",");
            for (String toys : toyS) {
                labels.add(toys);
            }
        }
        if (!TextUtils.isEmpty(mFileBeen.cartoon)) {
            String[] cartoonS = mFileBeen.cartoon.split(",");
            for (String cartoons : cartoonS) {
                labels.add(cartoons);
            }
        }
        if (!TextUtils.isEmpty(mFileBeen.sick)) {
            mTv_sick.setText(mFileBeen.sick);
        } else {
            mTv_sick.setText(getString(R.string.no));
        }
        // mature is tri-state: 1 shows yes, 2 shows no, and any other value leaves the text blank.
        if (mFileBeen.mature == 1) {
            mTv_month.setText(getString(R.string.yes));
        } else if (mFileBeen.mature == 2) {
            mTv_month.setText(getString(R.string.no));
        } else {
            mTv_month.setText("");
        }
        mLabel_hobby.setLabels(labels);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mIv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopwindows();
            }
        });
        //跳转往期报告
        mNewReportAdapter.setOnClickListener(new NewReportAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from mReportList, the list given to the adapter in initData, and passes
                // the report as the "info" extra, which requires NewReportDetailBeen to be
                // Parcelable or Serializable.
                NewReportDetailBeen report = mReportList.get(position);
                Intent intent = new Intent(FileActivity.this, DingDangReportFileActivity.class);
                intent.putExtra("info", report);
                startActivity(intent);
            }
        });
        // edit1 and edit3 both open EditChildFile1Activity, edit2 opens EditChildFile3Activity and
        // edit4 opens EditChildFile2Activity, each with the current index.
        mIv_edit1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that AntiShakeUtils.isInvalidClick rejects are ignored, here and in every
                // edit handler below.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(FileActivity.this, EditChildFile1Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });
        mIv_edit3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(FileActivity.this, EditChildFile1Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });
        mIv_edit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(FileActivity.this, EditChildFile3Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });

        mIv_edit4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(FileActivity.this, EditChildFile2Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });

        mIv_edit_sick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(FileActivity.this, EditChildFile4Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });

        // The sick and month buttons both open EditChildFile4Activity, so one screen serves both
        // fields.
        mIv_edit_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(FileActivity.this, EditChildFile4Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
            }
        });


    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        mLabel_hobby = findViewById(R.id.label_hobby);
        mIv_more = findViewById(R.id.iv_more);
        mRecycle_report = findViewById(R.id.recycle_report);
        // The report list is a vertical RecyclerView whose adapter is created here, before
        // initEvent attaches its item listener.
        mRecycle_report.setLayoutManager(new LinearLayoutManager(this));
        mNewReportAdapter = new NewReportAdapter2(this);
        mRecycle_report.setAdapter(mNewReportAdapter);
        mIv_edit1 = findViewById(R.id.iv_edit1);
        mIv_edit2 = findViewById(R.id.iv_edit2);
        mIv_edit3 = findViewById(R.id.iv_edit3);
        mIv_edit4 = findViewById(R.id.iv_edit4);
        mTv_name = findViewById(R.id.tv_name);
        mTv_birth = findViewById(R.id.tv_birth);
        mTv_parent = findViewById(R.id.tv_parent);
        mTv_cohabit = findViewById(R.id.tv_cohabit);
        mIv_edit_sick = findViewById(R.id.iv_edit_sick);
        mTv_sick = findViewById(R.id.tv_sick);
        mIv_edit_month = findViewById(R.id.iv_edit_month);
        mTv_month = findViewById(R.id.tv_month);

    }

    private void showPopwindows() {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_files, null);
        LinearLayout ll_delete_file = view.findViewById(R.id.ll_delete_file);
        LinearLayout ll_edit_file = view.findViewById(R.id.ll_edit_file);
        // Delete opens the confirmation dialog and then closes the menu; nothing is removed until
        // the dialog is confirmed.
        ll_delete_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
                mPopWindow.dismiss();
            }
        });
        ll_edit_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(FileActivity.this, EditChildFile1Activity.class);
                intent.putExtra("position", mPosition);
                startActivity(intent);
                mPopWindow.dismiss();
            }
        });
        // Wraps its content and is focusable (last argument true); it is anchored below the more
        // button.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopWindow.showAsDropDown(mIv_more);
    }

    private void showDeleteDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_delete, null);
        TextView tv_cancle = view.findViewById(R.id.tv_cancle);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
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
                deleteChildFile();
            }
        });
        // The builder sets no content. The inflated layout goes into the dialog window after
        // show(), because AlertDialog installs its own content when first shown and would
        // otherwise replace it. The transparent background leaves only the layout's own look.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        mDeleteDialog = builder.create();
        if (!mDeleteDialog.isShowing()) {
            mDeleteDialog.show();
        }
        Window window = mDeleteDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setContentView(view);
        window.setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void deleteChildFile() {
        // The id of the profile at mPosition is wrapped in an IdBeen, serialized with Gson and
        // sent with the stored token; the fetched list is kept for removal on success.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        FileBeen fileBeen = fileList.get(mPosition);
        IdBeen idBeen = new IdBeen();
        idBeen.id = fileBeen.id;
        Gson gson = new Gson();
        String object = gson.toJson(idBeen);
        HttpManager.init(this).getApiRequest().
                deleteFile(SpUtil.getToken(DingDangApplication.mContext), object).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Only 200 dismisses the dialog, removes the profile from the list fetched
                    // above, writes the whole remaining list back through SpUtil.putChildList and
                    // closes this screen.
                    if (code == 200) {
                        if (mDeleteDialog.isShowing()) {
                            mDeleteDialog.dismiss();
                        }
                        fileList.remove(mPosition);
                        String fileListJson = gson.toJson(fileList);
                        SpUtil.putChildList(DingDangApplication.mContext, fileListJson);
                        finish();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(FileActivity.this, OneLoginActivity.class);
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

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
