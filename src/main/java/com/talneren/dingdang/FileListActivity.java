/*
 * Lists the stored child profiles from ChildListUtils.getFileList(), opens one in FileActivity by
 * its index, deletes one after confirmation and starts creating a new one. The create button is
 * gated by the user's fee_level and the profile count. That check runs again on every onResume, so
 * the button reflects profiles added or removed on other screens. A delete sends the profile id to
 * the server; on code 200 it removes the entry from mFileList, refreshes the adapter and saves the
 * list through SpUtil. Auth codes send the user back to login.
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

import com.talneren.dingdang.adapter.FileAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.IdBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileListActivity extends BaseActivity {
    private RecyclerView mRecyFiles;
    private FileAdapter mFileAdapter;
    /**
     * Loaded from ChildListUtils in initData and again in each onResume. Adapter positions index
     * into it, and the same index is passed to FileActivity.
     */
    private List<FileBeen> mFileList;
    private LinearLayout mLl_create_file;
    private ImageView mIv_back;
    private LinearLayout mLl_root;
    private AlertDialog mDeleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filelist);
        setMPageName("档案列表界面");
        initView();
        initEvent();
        initData();

    }

    private void initData() {
        mFileList = ChildListUtils.getFileList();
        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        Log.d("Jimmy_user", "userInfo.fee_level:" + (userBeen == null ? "null" : String.valueOf(userBeen.fee_level)));
        // A known user whose fee_level is not 5 may hold at most two profiles, so with two or more
        // the button is disabled and grey. fee_level 5, or no stored user, keeps it enabled and
        // blue. For example, fee_level 1 with 2 profiles gives disabled, and fee_level 5 with 4
        // profiles gives enabled.
        if (userBeen != null && userBeen.fee_level != 5) {
            if (mFileList != null && mFileList.size() >= 2) {
                mLl_create_file.setEnabled(false);
                mLl_create_file.setBackground(getDrawable(R.drawable.gray_rec_bg));
            } else {
                mLl_create_file.setEnabled(true);
                mLl_create_file.setBackground(getDrawable(R.drawable.blue_rec_bg));
            }
        } else {
            mLl_create_file.setEnabled(true);
            mLl_create_file.setBackground(getDrawable(R.drawable.blue_rec_bg));
        }
        mFileAdapter.setFileBeens(mFileList);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the background asks the adapter to closeAll, as opening an item does below.
        mLl_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileAdapter.closeAll();
            }
        });
        mFileAdapter.setOnDeleteListener(new FileAdapter.OnDeleteClickListener() {
            @Override
            public void onDeleteClick(View v, int position) {
                // The row position is fixed when the dialog is built and is reused for both the
                // delete request and the local removal.
                showDeleteDialog(position);
            }
        });

        mFileAdapter.setOnClickListener(new FileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                Intent intent = new Intent(FileListActivity.this, FileActivity.class);
                // The adapter position doubles as the index FileActivity uses into
                // ChildListUtils.getFileList(), so the adapter must show that list in the same
                // order.
                intent.putExtra("position", position);
                startActivity(intent);
                mFileAdapter.closeAll();
            }
        });
        mLl_create_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Clears the shared draft fields in DingDangApplication so ChildFile1Activity
                // starts from empty values instead of a previous draft.
                DingDangApplication.name = "";
                DingDangApplication.birthday = "";
                DingDangApplication.parent = "";
                DingDangApplication.cohabitList = new ArrayList<>();
                DingDangApplication.cartoonList = new ArrayList<>();
                DingDangApplication.toyList = new ArrayList<>();
                DingDangApplication.foodList = new ArrayList<>();
                DingDangApplication.gender = 0;
                Intent intent = new Intent(FileListActivity.this, ChildFile1Activity.class);
                startActivity(intent);
                // The creation is reported to both Umeng and Firebase Analytics; the Firebase
                // bundle carries the user's mobile and the create_file label.
                MobclickAgent.onEvent(FileListActivity.this,"create_file", getString(R.string.create_file));
                Bundle bundle = new Bundle();
                UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
                bundle.putString("phone", userBeen == null ? null : userBeen.mobile);
                bundle.putString("operate", getString(R.string.create_file));
                getMFirebaseAnalytics().logEvent("create_file" ,bundle);
            }
        });

    }

    private void initView() {
        mLl_create_file = findViewById(R.id.ll_create_file);
        mLl_root = findViewById(R.id.ll_root);
        mIv_back = findViewById(R.id.iv_back);
        mRecyFiles = findViewById(R.id.recy_files);
        mRecyFiles.setLayoutManager(new LinearLayoutManager(this));
        mFileAdapter = new FileAdapter(this);
        mRecyFiles.setAdapter(mFileAdapter);
    }

    private void showDeleteDialog(final int position) {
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
                deleteChildFile(position);
            }
        });
        // As in FileActivity, the window content is set after show(), so AlertDialog's own content
        // does not override the inflated layout; the transparent background leaves only the
        // layout's drawable.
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


    private void deleteChildFile(final int position) {
        // The id is read before the request, and the removal on success reuses the same position,
        // so mFileList must keep its order while the call is pending.
        FileBeen fileBeen = mFileList.get(position);
        IdBeen idBeen = new IdBeen();
        idBeen.id = fileBeen.id;
        Gson gson = new Gson();
        String object = gson.toJson(idBeen);
        Log.d("Jimmy_delete", "body:" + object);
        HttpManager.init(FileListActivity.this).getApiRequest().
                deleteFile(SpUtil.getToken(DingDangApplication.mContext), object).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_delete", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // On 200 the dialog closes, the row is removed, the adapter gets the shortened
                    // list and the remaining profiles are stored as JSON.
                    if (code == 200) {
                        if (mDeleteDialog.isShowing()) {
                            mDeleteDialog.dismiss();
                        }
                        mFileList.remove(position);
                        if (mFileList.size() < 2) {
                            mLl_create_file.setEnabled(true);
                            mLl_create_file.setBackground(getDrawable(R.drawable.blue_rec_bg));
                        }
                        mFileAdapter.setFileBeens(mFileList);
                        String fileListJson = gson.toJson(mFileList);
                        SpUtil.putChildList(DingDangApplication.mContext, fileListJson);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        Intent intent = new Intent(FileListActivity.this, OneLoginActivity.class);
                        startActivity(intent);
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A failed call only dismisses the progress indicator and shows the net_erro
                // toast; the list is untouched.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats initData's load and gating, so returning from FileActivity or the creation
        // screens shows the current list and button state.
        mFileList = ChildListUtils.getFileList();
        UserBeen userBeen = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        Log.d("Jimmy_user", "userInfo.fee_level:" + (userBeen == null ? "null" : String.valueOf(userBeen.fee_level)));
        if (userBeen != null && userBeen.fee_level != 5) {
            if (mFileList != null && mFileList.size() >= 2) {
                mLl_create_file.setEnabled(false);
                mLl_create_file.setBackground(getDrawable(R.drawable.gray_rec_bg));
            } else {
                mLl_create_file.setEnabled(true);
                mLl_create_file.setBackground(getDrawable(R.drawable.blue_rec_bg));
            }
        } else {
            mLl_create_file.setEnabled(true);
            mLl_create_file.setBackground(getDrawable(R.drawable.blue_rec_bg));
        }
        mFileAdapter.setFileBeens(mFileList);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
