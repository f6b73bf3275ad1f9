/*
 * Collects the options for a custom training session and starts it. The user picks time, scene,
 * equipment and area through bottom-sheet dialogs, picks a class level from three tabs, and can
 * add one photo from the camera or gallery. Tapping create sends users at level 0 to
 * MemberShipActivity. For other users it shows CreateTrainDialog; on confirm, a chosen photo is
 * first uploaded to Qiniu with a token fetched from the app server, and then goToCreatePra turns
 * the collected fields into JSON for TrainingActivity. The activity registers with EventBus in
 * onCreate and unregisters in onDestroy, so a FinishEvent posted elsewhere closes it.
 */
package com.talneren.dingdang;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;

import com.talneren.dingdang.been.CreatePraBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.dialog.CreateTrainDialog;
import com.talneren.dingdang.dialog.SelectMetrailDialog;
import com.talneren.dingdang.dialog.SelectPicDialog;
import com.talneren.dingdang.dialog.SelectTypeDialog;
import com.talneren.dingdang.event.FinishEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.picselector.GlideEngine;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.Dateutils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the user's choices in fields that the dialog callbacks write and that goToCreatePra reads
 * when the training is started.
 */
public class CusTrainsActivity extends BaseActivity {

    private ImageView mIv_back;
    private LinearLayout mLl_select_time;
    private LinearLayout mLl_select_scene;
    private LinearLayout mLl_select_metrial;
    private LinearLayout mLl_select_area;
    private TextView mTv_time_select;
    private TextView mTv_scene_select;
    private TextView mTv_material_select;
    private TextView mTv_area_select;
    private RelativeLayout mRl_add_pic;
    private RelativeLayout mRl_selected_pic;
    private RelativeLayout mRl_add_pic2;
    /**
     * Real path of the chosen image. It starts as null and is cleared to empty by the delete
     * button; TextUtils.isEmpty treats both as "no image", so confirming creation then skips the
     * upload.
     */
    private String mSelectPicPath;
    private ImageFilterView mIv_show_pic;
    //创建训练
    private LinearLayout mLl_create_trains;
    /**
     * A value of -1 means no entry has been chosen yet. The int is only handed back to the dialog
     * as the current choice; the request carries the matching name instead.
     */
    private int mTimeType = -1;//时间选择的哪一类
    /**
     * Filled with a string resource in onCreate, so a field the user never changes still sends a
     * default name.
     */
    private String mTimeTypeName = "";
    private int mSceneType = -1;//场景选择的那一类
    private String mSceneTypeName = "";
    private int mMaterialType = -1;//所需的器材
    private String mMaterialTypeName = "";
    private int mAreaType = -1;//所需的区域
    private String mAreaTypeName = "";
    private String mToken;//七牛上传的token
    /**
     * Stays empty unless an upload succeeds, and the delete button resets it. Its value is sent as
     * the request's image, so a request without a photo carries an empty image.
     */
    private String mUploadPath = "";//上传的地址
    private LinearLayout mLl_primary;
    private LinearLayout mLl_intermediate;
    private LinearLayout mLl_senior;
    private TextView mTv_senior;
    private TextView mTv_intermediate;
    private TextView mTv_primary;
    //班级 1 初级 2 中级 3 高级
    private int mClass = 2;
    private ImageView mIv_primary;
    private ImageView mIv_intermediate;
    private ImageView mIv_senior;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView and initEvent, because both look up views by id.
        setContentView(R.layout.activity_cus_trains);
        initView();
        initEvent();

        // Defaults are applied after the views are built, and only the stored names change here.
        // The labels on screen are not updated until a dialog returns a choice.
        mTimeTypeName = getString(R.string.arbitrarily);
        mSceneTypeName = getString(R.string.arbitrarily);
        mMaterialTypeName = getString(R.string.no_tool);
        mAreaTypeName = getString(R.string.arbitrarily);

        // Registration is paired with the unregister call in onDestroy, so the subscriber method
        // below only runs while this screen is alive.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        TextView mTv_header = findViewById(R.id.tv_header_name);
        mTv_header.setText("");
        TextView mTv_option = findViewById(R.id.tv_option);
        // The option text is shown as a whole, with two of its substrings recolored. Both
        // substring resources must occur inside the full text, because indexOf returns -1 for a
        // missing substring and the span bounds come from it.
        String allText = getString(R.string.cus_train_option);
        String substring1 = getString(R.string.cus_train_option_b1);
        String substring2 = getString(R.string.cus_train_option_b2);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(allText);
        // Each span runs from the first occurrence of the substring to that index plus its length,
        // and is exclusive at both ends.
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1D2129")), allText.indexOf(substring1), allText.indexOf(substring1) + substring1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#1D2129")), allText.indexOf(substring2), allText.indexOf(substring2) + substring2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTv_option.setText(spannableStringBuilder);
        mLl_select_time = findViewById(R.id.ll_select_time);
        mLl_select_scene = findViewById(R.id.ll_select_scene);
        mLl_select_metrial = findViewById(R.id.ll_select_metrial);
        mLl_select_area = findViewById(R.id.ll_select_area);
        mTv_time_select = findViewById(R.id.tv_time_select);
        mTv_scene_select = findViewById(R.id.tv_scene_select);
        mTv_material_select = findViewById(R.id.tv_material_select);
        mTv_area_select = findViewById(R.id.tv_area_select);
        mRl_add_pic = findViewById(R.id.rl_add_pic);
        mRl_selected_pic = findViewById(R.id.rl_selected_pic);
        mIv_show_pic = findViewById(R.id.iv_show_pic);
        mRl_add_pic2 = findViewById(R.id.rl_add_pic2);
        mLl_create_trains = findViewById(R.id.ll_create_trains);
        RelativeLayout mRl_del_pic = findViewById(R.id.rl_del_pic);
        // Clearing the path and the uploaded URL together means a later create neither uploads nor
        // sends the removed photo. The add tile comes back and the preview is emptied.
        mRl_del_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectPicPath = "";
                mUploadPath = "";
                mRl_add_pic.setVisibility(View.VISIBLE);
                mRl_selected_pic.setVisibility(View.GONE);
                mIv_show_pic.setImageDrawable(null);

            }
        });

        // The time, scene and area rows are made visible in code, whatever visibility the layout
        // gives them.
        LinearLayout mLl_time = findViewById(R.id.ll_time);
        mLl_time.setVisibility(View.VISIBLE);
        LinearLayout mLl_scene = findViewById(R.id.ll_scene);
        mLl_scene.setVisibility(View.VISIBLE);
        LinearLayout mLl_area = findViewById(R.id.ll_area);
        mLl_area.setVisibility(View.VISIBLE);

        initClass();
    }

    /**
     * Binds the three class tabs. Each click stores 1, 2 or 3 in mClass and repaints through
     * showClass, and the final call paints the default choice.
     */
    private void initClass() {
        mLl_primary = findViewById(R.id.ll_primary);
        mTv_primary = findViewById(R.id.tv_primary);
        mIv_primary = findViewById(R.id.iv_primary);
        mLl_intermediate = findViewById(R.id.ll_intermediate);
        mTv_intermediate = findViewById(R.id.tv_intermediate);
        mIv_intermediate = findViewById(R.id.iv_intermediate);
        mLl_senior = findViewById(R.id.ll_senior);
        mTv_senior = findViewById(R.id.tv_senior);
        mIv_senior = findViewById(R.id.iv_senior);

        mLl_primary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClass = 1;
                showClass();
            }
        });
        mLl_intermediate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClass = 2;
                showClass();
            }
        });
        mLl_senior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClass = 3;
                showClass();
            }
        });

        showClass();
    }

    /**
     * Highlights only the tab that matches mClass. It gives that tab the rounded background, the
     * selected text color and the class_sl icon, and resets the other two to no background, the
     * other color and class_u. A value outside 1 to 3 changes nothing.
     */
    private void showClass() {
        switch (mClass) {
            case 1:
                mLl_primary.setBackground(ContextCompat.getDrawable(CusTrainsActivity.this, R.drawable.white_rec14_bg));
                mTv_primary.setTextColor(Color.parseColor("#1D2129"));
                mIv_primary.setImageResource(R.mipmap.class_sl);

                mLl_intermediate.setBackground(null);
                mTv_intermediate.setTextColor(Color.parseColor("#86909C"));
                mIv_intermediate.setImageResource(R.mipmap.class_u);

                mLl_senior.setBackground(null);
                mTv_senior.setTextColor(Color.parseColor("#86909C"));
                mIv_senior.setImageResource(R.mipmap.class_u);
                break;
            case 2:
                mLl_intermediate.setBackground(ContextCompat.getDrawable(CusTrainsActivity.this, R.drawable.white_rec14_bg));
                mTv_intermediate.setTextColor(Color.parseColor("#1D2129"));
                mIv_intermediate.setImageResource(R.mipmap.class_sl);

                mLl_primary.setBackground(null);
                mTv_primary.setTextColor(Color.parseColor("#86909C"));
                mIv_primary.setImageResource(R.mipmap.class_u);

                mLl_senior.setBackground(null);
                mTv_senior.setTextColor(Color.parseColor("#86909C"));
                mIv_senior.setImageResource(R.mipmap.class_u);
                break;
            case 3:
                mLl_senior.setBackground(ContextCompat.getDrawable(CusTrainsActivity.this, R.drawable.white_rec14_bg));
                mTv_senior.setTextColor(Color.parseColor("#1D2129"));
                mIv_senior.setImageResource(R.mipmap.class_sl);

                mLl_primary.setBackground(null);
                mTv_primary.setTextColor(Color.parseColor("#86909C"));
                mIv_primary.setImageResource(R.mipmap.class_u);

                mLl_intermediate.setBackground(null);
                mTv_intermediate.setTextColor(Color.parseColor("#86909C"));
                mIv_intermediate.setImageResource(R.mipmap.class_u);
                break;
        }
    }

    /**
     * Wires the back button, the four option rows, the two add-photo tiles and the create button.
     */
    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mLl_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that AntiShakeUtils reports as invalid are dropped, so a quick double tap
                // does not open a second dialog.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The third argument picks the category the dialog lists: 0 for time, 1 for scene
                // and 3 for area, while equipment uses SelectMetrailDialog with 2. The stored type
                // is passed as the current choice.
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(CusTrainsActivity.this, R.style.BottomSheetDialog, 0, mTimeType);
                selectTypeDialog.show(CusTrainsActivity.this);
                // The listener is attached after show. Each pick stores the type and name, closes
                // the dialog and copies the name to the row's label.
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int type, String name) {
                        mTimeType = type;
                        mTimeTypeName = name;
                        selectTypeDialog.dismiss();
                        mTv_time_select.setText(mTimeTypeName);
                    }
                });
            }
        });
        mLl_select_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same flow as the time row, with category 1 writing the scene fields.
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(CusTrainsActivity.this, R.style.BottomSheetDialog, 1, mSceneType);
                selectTypeDialog.show(CusTrainsActivity.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int type, String name) {
                        mSceneType = type;
                        mSceneTypeName = name;
                        selectTypeDialog.dismiss();
                        mTv_scene_select.setText(mSceneTypeName);
                    }
                });
            }
        });
        mLl_select_metrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Equipment uses its own dialog class with category 2. Its callback fills the
                // material fields that goToCreatePra sends.
                SelectMetrailDialog selectTypeDialog = new SelectMetrailDialog(CusTrainsActivity.this, R.style.BottomSheetDialog, 2, mMaterialType);
                selectTypeDialog.show(CusTrainsActivity.this);
                selectTypeDialog.setOnClickListener(new SelectMetrailDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int type, String name) {
                        mMaterialType = type;
                        mMaterialTypeName = name;
                        selectTypeDialog.dismiss();
                        mTv_material_select.setText(mMaterialTypeName);
                    }
                });
            }
        });
        mLl_select_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Category 3 fills the area fields in the same way.
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(CusTrainsActivity.this, R.style.BottomSheetDialog, 3, mAreaType);
                selectTypeDialog.show(CusTrainsActivity.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View v, int type, String name) {
                        mAreaType = type;
                        mAreaTypeName = name;
                        selectTypeDialog.dismiss();
                        mTv_area_select.setText(mAreaTypeName);
                    }
                });
            }
        });
        // Both add-photo tiles open the same picker dialog, so a photo can be chosen again after
        // one has been shown.
        mRl_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                showPicDialog();

            }
        });
        mRl_add_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                showPicDialog();
            }
        });
        mLl_create_trains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The level is read from the stored user info each time the button is tapped. Only
                // a level of exactly 0 is sent to the membership screen.
                int level = UsersManager.getInstance().getUserInfo(CusTrainsActivity.this).level;
                if (level == 0) {
                    //去开通
                    Intent intent2 = new Intent(CusTrainsActivity.this, MemberShipActivity.class);
                    startActivity(intent2);
                } else {
                    // Creation waits for confirmation in CreateTrainDialog. The dialog is
                    // dismissed before any network work starts.
                    CreateTrainDialog createTrainDialog = new CreateTrainDialog(CusTrainsActivity.this, R.style.MyUsualDialog2);
                    createTrainDialog.show();
                    createTrainDialog.setOnClickListener(new CreateTrainDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v) {
                            createTrainDialog.dismiss();
                            // With an image, the upload chain in getToken calls goToCreatePra only
                            // after the upload succeeds. Without one, it is called at once with
                            // mUploadPath still empty.
                            if (!TextUtils.isEmpty(mSelectPicPath)) {
                                getToken();
                            } else {
                                goToCreatePra();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Opens the camera/gallery chooser. Camera, read-storage and write-storage permissions are
     * requested together, and only when all three are granted is the dialog dismissed and the
     * chosen source opened. Otherwise the dialog stays open and nothing else happens.
     */
    private void showPicDialog() {
        SelectPicDialog selectPicDialog = new SelectPicDialog(CusTrainsActivity.this, R.style.BottomSheetDialog);
        selectPicDialog.show(CusTrainsActivity.this);
        selectPicDialog.setOnClickListener(new SelectPicDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View v, boolean isCamera) {
                XXPermissions.with(CusTrainsActivity.this)
                        .permission(Manifest.permission.CAMERA)
                        .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean allGranted) {
                                Log.d("Dev_camera", "allGranted:" + allGranted);
                                if (allGranted) {
                                    selectPicDialog.dismiss();
                                    if (isCamera) {
                                        openCamera();
                                    } else {
                                        openGrallery();
                                    }
                                }
                            }
                        });
            }
        });
    }

    /**
     * Opens the image-only gallery with Glide as the image engine (which the library requires), no
     * camera tile and at most one selection. The result goes to showSelectedPic, and cancelling
     * does nothing.
     */
    private void openGrallery() {
        PictureSelector.create(CusTrainsActivity.this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())//外部传个图片加载引擎，必传项
                .isDisplayCamera(false)//列表是否显示相机入口
                .setMaxSelectNum(1)//最多选几张
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // These logs print each result's plain, compressed and available paths,
                        // while showSelectedPic stores getRealPath.
                        Log.d("Dev_path", "result.size():" + result.size());
                        for (LocalMedia localMedia : result) {
                            Log.d("Dev_path", "localMedia.getPath():" + localMedia.getPath());
                            Log.d("Dev_path", "localMedia.getCompressPath():" + localMedia.getCompressPath());
                            Log.d("Dev_path", "localMedia.getAvailablePath():" + localMedia.getAvailablePath());
                        }
                        showSelectedPic(result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Uses only the first item of a non-empty result. It swaps the add tile for the preview,
     * stores the real path for the later upload and loads it into the preview with Glide. A null
     * or empty result leaves the screen and the stored path as they were.
     */
    private void showSelectedPic(ArrayList<LocalMedia> result) {
        if (result != null && result.size() > 0) {
            mRl_add_pic.setVisibility(View.GONE);
            mRl_selected_pic.setVisibility(View.VISIBLE);
            mSelectPicPath = result.get(0).getRealPath();
            Glide.with(CusTrainsActivity.this).load(mSelectPicPath).into(mIv_show_pic);
        }
    }

    /**
     * Captures one image-type photo with the library's camera and routes it through
     * showSelectedPic, like the gallery path. Cancelling does nothing.
     */
    private void openCamera() {
        PictureSelector.create(CusTrainsActivity.this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Log.d("Dev_path", "result.size():" + result.size());
                        for (LocalMedia localMedia : result) {
                            Log.d("Dev_path", "localMedia.getPath():" + localMedia.getPath());
                            Log.d("Dev_path", "localMedia.getCompressPath():" + localMedia.getCompressPath());
                            Log.d("Dev_path", "localMedia.getAvailablePath():" + localMedia.getAvailablePath());
                        }
                        showSelectedPic(result);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * First step of the photo path. It shows the progress indicator, asks the app server for an
     * upload token using the saved login token, uploads the file to Qiniu, and on success builds
     * mUploadPath and calls goToCreatePra. Every exit path dismisses the progress indicator.
     */
    private void getToken() {
        ProgrssUtil.show(this);
        HttpManager.init(CusTrainsActivity.this).getApiRequest().getToken(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                // An empty or missing body ends the request silently, with only the progress
                // indicator dismissed.
                if (TextUtils.isEmpty(body)) {
                    ProgrssUtil.dismass();
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Only code 200 leads to an upload. The token is read from the data object and
                    // kept in mToken.
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        mToken = data.optString("token");
                        UploadManager uploadManager = new UploadManager(HttpManager.uploadConfig);
                        Log.d("Dev_token", "mSelectPicPath:" + mSelectPicPath);
                        File file = new File(mSelectPicPath);
                        Log.d("Dev_token", "file.length():" + file.length());
                        String nowDate2 = Dateutils.getNowDate2();
                        // The key has the form images/android/<getNowDate2 value>/<uuid>.png. The
                        // UUID's 36 characters lose their 4 hyphens, leaving 32 characters, so two
                        // uploads on the same date still get different keys.
                        String key = "images/android/" + nowDate2 + "/" + UUID.randomUUID().toString().replaceAll("-", "") + ".png";
                        Log.d("Dev_token", "key:" + key);
                        // Uploads the local file under the generated key. The completion callback
                        // decides whether the flow continues.
                        uploadManager.put(mSelectPicPath, key, mToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                // On success, the public address is the fixed host prefix followed
                                // by the same key. goToCreatePra then runs and sends that address
                                // as the image.
                                if (info.isOK()) {
                                    ProgrssUtil.dismass();
                                    mUploadPath = "https://static.upload.example/" + key;
                                    Log.d("Dev_token", "key:" + key);
                                    Log.d("Dev_token", "mUploadPath:" + mUploadPath);
                                    Log.d("Dev_token", "Upload Success");
                                    goToCreatePra();
                                } else {
                                    // A failed upload shows the network-error toast and stops.
                                    // mUploadPath keeps its previous value and no training is
                                    // started.
                                    ProgrssUtil.dismass();
                                    Log.d("Dev_token", "Upload Fail");
                                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                                    Log.d("Dev_token", "info.error:" + info.error);
                                }
                            }
                        }, new UploadOptions(null, null, false, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {
                                Log.d("Dev_token", "percent:" + percent);
                            }
                        }, null));

                    } else {
                        ProgrssUtil.dismass();
                        // Either of these two codes clears the saved login token, opens
                        // OneLoginActivity and asks ActiivtyStack to close activities through
                        // exitLoginActivity. Any other code that is not 200 just ends the request.
                        if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(CusTrainsActivity.this, OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is logged and ends the flow, with the progress
                    // indicator dismissed.
                    e.printStackTrace();
                    ProgrssUtil.dismass();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure shows the network-error toast and ends the flow without
                // uploading.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                ProgrssUtil.dismass();
            }
        });
    }

    /**
     * Builds the request from the shared fields. mClass 1, 2 or 3 becomes the primary,
     * intermediate or senior string, type is fixed at 2, and the image is whatever mUploadPath
     * holds.
     */
    private void goToCreatePra() {
        CreatePraBeen createPraBeen = new CreatePraBeen();
        switch (mClass) {
            case 1:
                createPraBeen.difficulty = getString(R.string.primary);
                break;
            case 2:
                createPraBeen.difficulty = getString(R.string.intermediate);
                break;
            case 3:
                createPraBeen.difficulty = getString(R.string.senior);
                break;
        }
        createPraBeen.area = mAreaTypeName;
        createPraBeen.time = mTimeTypeName;
        createPraBeen.scene = mSceneTypeName;
        createPraBeen.material = mMaterialTypeName;
        createPraBeen.image = mUploadPath;
        createPraBeen.type = 2;

        // The child id comes from the cached child list. If that list is null or empty, the method
        // returns before anything is started.
        List<FileBeen> beenList = ChildListUtils.getFileList();
        if (beenList == null || beenList.size() == 0) {
            return;
        }
        createPraBeen.childrenId = beenList.get(0).id;//TODO 选择哪个宝贝，目前暂时选择第一个
        // The whole request is serialized with Gson and handed to TrainingActivity as the "info"
        // extra; this screen stays open until a FinishEvent arrives.
        Gson gson = new Gson();
        String requestBody = gson.toJson(createPraBeen);
        Log.d("Dev_cus", "requestBody:" + requestBody);
        Intent intent = new Intent(CusTrainsActivity.this, TrainingActivity.class);
        intent.putExtra("info", requestBody);
        startActivity(intent);
    }

    /**
     * Runs on the main thread because it calls finish. Any FinishEvent posted while this activity
     * is registered closes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent finishEvent) {
        finish();
    }

    /**
     * Unregistering here matches the register call in onCreate, so EventBus stops delivering
     * events to a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
