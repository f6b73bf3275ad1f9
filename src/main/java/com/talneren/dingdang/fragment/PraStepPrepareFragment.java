/*
 * Shows one preparation step of a practice and lets the user fetch its attached file. onCreateView
 * inflates the layout, wires the views and click handlers, then copies the fragment arguments
 * (step info, child id, reply text, download path, strategy and level support strings) into fields
 * that the handlers read only when clicked. The assistant entries open other screens carrying
 * those fields. The download icon requests storage permissions, takes the file name from the last
 * segment of the path, and either offers the copy already under Download/DingDang or downloads it
 * there first. Both branches then show a PdfDialogDialog whose click starts NewShowPdfActivity.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.AssistantActivity;
import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.NewShowPdfActivity;
import com.talneren.dingdang.PraLevelActivity;
import com.talneren.dingdang.QuestionAnswerActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.StrategyActivity;
import com.talneren.dingdang.adapter.PralevelAdapter;
import com.talneren.dingdang.been.StepBeen;
import com.talneren.dingdang.dialog.PdfDialogDialog;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.DownloadFileFromURLTask;
import com.talneren.dingdang.util.DownloadListener;
import com.talneren.dingdang.util.FileExitUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.List;

public class PraStepPrepareFragment extends BaseFragment {
    private View mView;
    private ImageView mIv_download;
    /**
     * Source location of the step's file; its last path segment becomes the local file name, and
     * an empty value hides the download icon.
     */
    private String mPath;
    private ImageView mIv_go_ques;
    private TextView mTv_prepare1;
    /**
     * Defaults to 0 when the arguments carry no "child_id".
     */
    private int mChild_id;
    private String mReply;
    private String mStrategySupport;
    private String mLevelSupport;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pra_prepare, container, false);
        // initView must run before initEvent, because initEvent attaches listeners to mIv_go_ques
        // and mIv_download, which initView assigns.
        initView();
        initEvent();
        Bundle arguments = getArguments();
        // The arguments bundle and its "info" entry must be present; a missing entry leaves info
        // null and info.content throws.
        StepBeen info = (StepBeen) arguments.getSerializable("info");
        mChild_id = arguments.getInt("child_id", 0);
        mReply = arguments.getString("reply");
        mTv_prepare1.setText(info.content);
        // 有下载路径时才显示下载图标
        mPath = arguments.getString("path");
        Log.d("Dev_path","mPath:"+mPath);
        // TextUtils.isEmpty is true for both null and "", and a GONE icon takes no clicks, so the
        // download handler only runs with a non-empty mPath.
        if (TextUtils.isEmpty(mPath)) {
            mIv_download.setVisibility(View.GONE);
        } else {
            mIv_download.setVisibility(View.VISIBLE);
        }
        // These fields are read after initEvent has attached the handlers, which is fine because
        // the handlers read them only at click time.
        mStrategySupport = arguments.getString("strategy_support");
        mLevelSupport = arguments.getString("level_support");
        // Looks up views inside mView, so it must follow the inflation above.
        initAssistant();
        return mView;
    }

    private void initAssistant() {
        LinearLayout ll_assistant = mView.findViewById(R.id.ll_assistant);
        ll_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that AntiShakeUtils reports as invalid returns here and starts nothing.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), AssistantActivity.class);
                // Passes on the child id and reply text taken from the fragment arguments.
                intent.putExtra("child_id", mChild_id);
                intent.putExtra("reply", mReply);
                startActivity(intent);
            }
        });
        TextView tv_cv_assistant = mView.findViewById(R.id.tv_cv_assistant);
        tv_cv_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), StrategyActivity.class);
                intent.putExtra("strategy_support", mStrategySupport);
                startActivity(intent);
            }
        });
        TextView tv_level_assistant = mView.findViewById(R.id.tv_level_assistant);
        tv_level_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), PraLevelActivity.class);
                intent.putExtra("level_support", mLevelSupport);
                startActivity(intent);
            }
        });
    }


    private void initEvent() {
        mIv_go_ques.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), QuestionAnswerActivity.class);
                startActivity(intent);
            }
        });
        mIv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both storage permissions are requested together; the callback acts only when all
                // of them are granted, so a partial grant does nothing.
                XXPermissions.with(getContext())
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {

                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                if (all) {
                                    // For example "files/steps/guide.pdf" has its last '/' at
                                    // index 11, giving fileName "guide.pdf"; a path with no '/'
                                    // leaves fileName "".
                                    int index = mPath.lastIndexOf('/');
                                    String fileName = "";
                                    if (index != -1) {
                                        fileName = mPath.substring(index + 1);
                                    }
                                    Log.d("Dev_exit", "fileName:" + fileName);
                                    // With the example, study_path becomes "<external
                                    // root>/Download/DingDang/guide.pdf", the same folder and name
                                    // the download task below is given.
                                    String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;
                                    String DingDang_path = downloadPath + File.separator + "DingDang";
                                    String study_path = DingDang_path + File.separator + fileName;
                                    Log.d("Dev_exit", "study_path:" + study_path);
                                    File studyPath = new File(study_path);
                                    boolean exist;
                                    // From Android 10 (Q) on, existence is checked through
                                    // FileExitUtils with the context, the full path and the name;
                                    // older versions use a plain File check.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        exist = FileExitUtils.doesFileExist(DingDangApplication.mContext, study_path, fileName);
                                    } else {
                                        exist = studyPath.exists();
                                    }
                                    if (exist) {
                                        // 文件已下载，直接打开
                                        PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(getContext(), Environment.DIRECTORY_DOWNLOADS + File.separator + "DingDang" + File.separator + fileName);
                                        pdfDialogDialog.show();
                                        pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(View v) {
                                                Intent intent = new Intent(getContext(), NewShowPdfActivity.class);
                                                // Below Q the viewer receives the absolute path as
                                                // an extra; from Q on it receives a content URI from
                                                // FileProvider under the app's authority, so
                                                // NewShowPdfActivity must accept either form.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                    intent.putExtra("path", study_path);
                                                } else {
                                                    // getUriForFile throws IllegalArgumentException if
                                                    // the file lies outside the paths configured for
                                                    // this provider.
                                                    Uri uri1 = FileProvider.getUriForFile(getContext(), "com.talneren.dingdang.fileprovider", new File(study_path));
                                                    intent.setData(uri1);
                                                }
                                                startActivity(intent);
                                                pdfDialogDialog.dismiss();
                                            }
                                        });
                                    } else {
                                        // The task is given the "DingDang" folder, the derived
                                        // file name and the source path, and it reports back
                                        // through the listener once execute() starts it.
                                        new DownloadFileFromURLTask(getContext(),
                                                "DingDang", fileName, mPath, new DownloadListener() {
                                            @Override
                                            public void onSuccess(String path_download, Uri uri) {
                                                // The download can finish after the fragment has
                                                // been detached, when getContext() is null;
                                                // returning here avoids building a dialog with no
                                                // context.
                                                if (getContext() == null) {
                                                    return;
                                                }
                                                PdfDialogDialog pdfDialogDialog = new PdfDialogDialog(getContext(), path_download);
                                                pdfDialogDialog.show();
                                                pdfDialogDialog.setOnClickListener(new PdfDialogDialog.OnItemClickListener() {
                                                    @Override
                                                    public void onItemClick(View view) {

                                                        Intent intent = new Intent(getContext(), NewShowPdfActivity.class);
                                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                                            // Mirrors the existing-file branch: the path is used
                                                            // below Q, and the URI supplied by the listener is
                                                            // used from Q on.
                                                            intent.putExtra("path", path_download);
                                                        } else {
                                                            intent.setData(uri);
                                                        }
                                                        startActivity(intent);
                                                        pdfDialogDialog.dismiss();
                                                    }
                                                });
                                            }

                                            @Override
                                            public void onFailure(String error) {
                                                // Uses the application context, so the error toast
                                                // still shows if the fragment has been detached.
                                                ToastUtil.showCenterToast(DingDangApplication.mContext, error);
                                            }
                                        }).execute();
                                    }

                                }
                            }
                        });
            }
        });
    }

    private void initView() {
        mIv_download = mView.findViewById(R.id.iv_download);
        RecyclerView recycle_level = mView.findViewById(R.id.recycle_level);
        recycle_level.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is created without data here, and nothing in this fragment passes it any.
        PralevelAdapter pralevelAdapter = new PralevelAdapter(getContext());
        recycle_level.setAdapter(pralevelAdapter);
        mIv_go_ques = (ImageView) mView.findViewById(R.id.iv_go_ques);
        mTv_prepare1 = mView.findViewById(R.id.tv_prepare1);
    }
}
