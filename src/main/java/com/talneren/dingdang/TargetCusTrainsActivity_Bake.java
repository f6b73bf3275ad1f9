/*
 * Shows one target's level, titles and description items, all passed in by Intent, and lets the
 * user pick time, scene, material and area options plus one optional picture. Creating a practice
 * builds a CreatePraBeen from those choices and opens TargetTrainingActivity with it as JSON. If a
 * picture is chosen, getToken first fetches an upload token, uploads the file with the Qiniu
 * UploadManager, and only then calls goToCreatePra with the uploaded URL; otherwise goToCreatePra
 * runs at once. Saved trains for the first child from ChildListUtils are first shown from the
 * SpUtil cache in initData, then refreshed from the server in onResume by getMyPractice, which
 * rewrites that cache. The activity is registered with EventBus from onCreate until onDestroy and
 * finishes itself on any FinishEvent.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.SavedTrainAdapter;
import com.talneren.dingdang.adapter.TargetDesAdapter;
import com.talneren.dingdang.been.CreatePraBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.RemarkRecordBeen;
import com.talneren.dingdang.been.TargetBeen;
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
import com.talneren.dingdang.util.NewSpacesItemDecoration;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RemarkListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.TargetUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
 * @Description: Target定制练习
 */
public class TargetCusTrainsActivity_Bake extends BaseActivity {

    /**
     * Description items for this target, from TargetUtils. initData drops entries with an empty
     * title, and goToCreatePra appends each remaining title to the target text.
     */
    private List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> mDesList;
    private TargetDesAdapter mTargetDesAdapter;
    private RecyclerView mRecycler_des;
    private SavedTrainAdapter mSavedTrainAdapter;
    private LinearLayout mLl_saved_train;
    private ImageView mIv_back;//返回按钮Iv
    private LinearLayout mLl_select_time;//选择时间
    private LinearLayout mLl_select_scene;//选择场景
    private LinearLayout mLl_select_metrial;//选择材料
    private LinearLayout mLl_select_area;//选择区域
    private RelativeLayout mRl_selected_pic;
    private LinearLayout mLl_create_trains;

    private TextView mTv_time_select;//选择的时间内容
    private TextView mTv_scene_select;//选择的场景内容
    private TextView mTv_material_select;//选择的材料
    private TextView mTv_area_select;//选择的地区

    private RelativeLayout mRl_add_pic, mRl_add_pic2;//选择图片
    private ImageFilterView mIv_show_pic;
    private RecyclerView mRecycle_saved_trains;

    /**
     * Starts at -1 until the time dialog reports a choice. The current value is passed back into
     * the dialog each time it opens; the scene, material and area types below work the same way.
     */
    private int mTimeType = -1;//选择的时间类型
    /**
     * Replaced in onCreate with the arbitrarily string, so a practice can be created without ever
     * opening the time dialog.
     */
    private String mTimeTypeName = "";
    private int mSceneType = -1;//选择的场景类型
    private String mSceneTypeName = "";
    private int mMaterialType = -1;//选择的材料类型
    private String mMaterialTypeName = "";
    private int mAreaType = -1;//选择的区域类型
    private String mAreaTypeName;

    private String mOne_title;//显示的一级标题
    private String mSecond_title;//显示的二级标题

    private TextView mTv_title, mTv_des, mTv_second_title;

    private ImageView mIv_level;
    private TextView mTv_level;

    /**
     * Upload token read from the getToken response and used straight away for the single upload it
     * starts.
     */
    private String mToken;
    private String mAreaName;
    private LinearLayout ll_area;
    /**
     * Local path of the chosen picture. A non-empty value makes the create button go through
     * getToken and the upload instead of calling goToCreatePra directly.
     */
    private String mSelectPicPath;

    /**
     * Public URL of the uploaded picture, or empty when nothing has been uploaded. It is copied
     * into CreatePraBeen.image.
     */
    private String mUploadPath = "";

    private int mId;
    private String mLevel;
    private String mDescription;
    private LinearLayout mLl_level_bg;
    private LinearLayout mLl_can_create;
    /**
     * Raw CAN_CREATE_PRA extra. A value of "Y" shows the create section, and it is forwarded
     * unchanged to TargetTrainingActivity.
     */
    private String mShow;


    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: initView must run before initEvent, because initEvent attaches
        // listeners to the views and to mSavedTrainAdapter that initView creates. initData then
        // fills those views.
        setContentView(R.layout.activity_cus_trains2);
        initView();
        initEvent();
        // Only the field is set here, not mTv_time_select. The layout's own text stays shown until
        // the user picks a time.
        mTimeTypeName = getString(R.string.arbitrarily);
        initData();
        // Registration comes after setup, so a FinishEvent can only arrive once the screen is
        // built. It is undone in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The area name is part of the saved-train cache key and of the getMyPractice query, and
        // it is sent on as CreatePraBeen.area.
        mAreaName = intent.getStringExtra("name");
        mShow = intent.getStringExtra("CAN_CREATE_PRA");
        if ("Y".equals(mShow)) {
            mLl_can_create.setVisibility(View.VISIBLE);
        } else {
            mLl_can_create.setVisibility(View.GONE);
        }

        // Defaults to 0 when the extra is absent. The id is used only to look up descriptions and
        // is forwarded to TargetTrainingActivity.
        mId = intent.getIntExtra("id", 0);
        mLevel = intent.getStringExtra("level");
        mOne_title = intent.getStringExtra("one_title");
        mDescription = intent.getStringExtra("description");
        mSecond_title = intent.getStringExtra("second_title");

        // initLevel switches on mLevel, so the level extra has to be present before this call.
        initLevel();


        mTv_title.setText(mOne_title);
        mTv_des.setText(mDescription);
        mTv_second_title.setText(mSecond_title);
        mDesList = TargetUtils.getDesList(mId, mLevel, mOne_title, mSecond_title);

        Log.d("Jimmy_size", "mDesList.size():" + (mDesList == null ? 0 : mDesList.size()));
        // After a removal the next item shifts into index i, so i-- makes the loop recheck that
        // slot. With titles ["a", "", "", "b"], index 1 is removed twice and the list ends as
        // ["a", "b"].
        if ((mDesList != null) && (mDesList.size() > 0)) {
            for (int i = 0; i < mDesList.size(); i++) {
                if (TextUtils.isEmpty(mDesList.get(i).title)) {
                    mDesList.remove(i);
                    i--;
                }
            }
        }

        if (mDesList != null && mDesList.size() != 0) {
            mRecycler_des.setVisibility(View.VISIBLE);
            mTargetDesAdapter.setDes(mDesList);
        } else {
            mRecycler_des.setVisibility(View.GONE);
        }

        // Saved trains are tracked per child, and only the first entry of the child list is used.
        // With no children the method returns here and the saved section stays hidden, as set in
        // initView.
        List<FileBeen> fileList = ChildListUtils.getFileList();

        if (fileList == null || fileList.size() == 0) {
            return;
        }
        int childrenId = fileList.get(0).id;
        // This cache key (child id, area, level, second title) is the same one getMyPractice
        // writes after each refresh. That lets the last server result show before the network call
        // returns.
        String targetSavePra = SpUtil.getTargetSavePra(this, childrenId, mAreaName, mLevel, mSecond_title);

        List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(targetSavePra);


        if (remarkList != null && remarkList.size() != 0) {
            mLl_saved_train.setVisibility(View.VISIBLE);
            mSavedTrainAdapter.setTrains(remarkList);
        } else {
            mLl_saved_train.setVisibility(View.GONE);
        }
    }

    /**
     * Maps L1 to L6 to a matching icon, text colour, label and background. Any other level string
     * matches no case and leaves the layout defaults in place.
     */
    private void initLevel() {
        switch (mLevel) {
            case "L1":
                mIv_level.setImageResource(R.mipmap.t1);
                mTv_level.setTextColor(Color.parseColor("#0FC6C2"));
                mTv_level.setText("L1");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l1_bg));
                break;
            case "L2":
                mIv_level.setImageResource(R.mipmap.t2);
                mTv_level.setTextColor(Color.parseColor("#00B42A"));
                mTv_level.setText("L2");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l2_bg));
                break;
            case "L3":
                mIv_level.setImageResource(R.mipmap.t3);
                mTv_level.setTextColor(Color.parseColor("#DDC10E"));
                mTv_level.setText("L3");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l3_bg));
                break;
            case "L4":
                mIv_level.setImageResource(R.mipmap.t4);
                mTv_level.setText("L4");
                mTv_level.setTextColor(Color.parseColor("#FF7D00"));
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l4_bg));
                break;
            case "L5":
                mIv_level.setImageResource(R.mipmap.t5);
                mTv_level.setText("L5");
                mTv_level.setTextColor(Color.parseColor("#F53F3F"));
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l5_bg));
                break;
            case "L6":
                mIv_level.setImageResource(R.mipmap.t6);
                mTv_level.setText("L6");
                mTv_level.setTextColor(Color.parseColor("#905CFF"));
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l6_bg));
                break;
        }
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        TextView tv_name = findViewById(R.id.tv_header_name);
        tv_name.setText("");
        mLl_select_time = findViewById(R.id.ll_select_time);
        mLl_select_scene = findViewById(R.id.ll_select_scene);
        mLl_select_metrial = findViewById(R.id.ll_select_metrial);
        mLl_select_area = findViewById(R.id.ll_select_area);
        mTv_time_select = findViewById(R.id.tv_time_select);
        mTv_scene_select = findViewById(R.id.tv_scene_select);
        mTv_material_select = findViewById(R.id.tv_material_select);
        mTv_area_select = findViewById(R.id.tv_area_select);
        ll_area = findViewById(R.id.ll_area);
        // Hides the area row on this screen, whatever area value the dialog may hold.
        ll_area.setVisibility(View.GONE);
        mRl_add_pic = findViewById(R.id.rl_add_pic);
        mRl_selected_pic = findViewById(R.id.rl_selected_pic);
        mIv_show_pic = findViewById(R.id.iv_show_pic);
        mRl_add_pic2 = findViewById(R.id.rl_add_pic2);
        mLl_create_trains = findViewById(R.id.ll_create_trains);
        // Binds the target header views and creates mTargetDesAdapter, which initData needs when
        // it fills the description list.
        initTarget();

        mRecycle_saved_trains = findViewById(R.id.recycle_saved_trains);
        mRecycle_saved_trains.setLayoutManager(new LinearLayoutManager(this));
        NewSpacesItemDecoration recycleritemDecoration = new NewSpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.x12));
        mRecycle_saved_trains.addItemDecoration(recycleritemDecoration);
        mSavedTrainAdapter = new SavedTrainAdapter(this);
        mRecycle_saved_trains.setAdapter(mSavedTrainAdapter);

        mLl_saved_train = findViewById(R.id.ll_saved_train);
        // Starts hidden and is shown only when initData or getMyPractice finds at least one saved
        // train.
        mLl_saved_train.setVisibility(View.GONE);

        mLl_can_create = findViewById(R.id.ll_can_create);

        // Removing the picture clears both the local path and any uploaded URL. The next create
        // then skips the upload and sends an empty image.
        RelativeLayout rl_del_pic = findViewById(R.id.rl_del_pic);
        rl_del_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectPicPath = "";
                mUploadPath = "";
                mRl_add_pic.setVisibility(View.VISIBLE);
                mRl_selected_pic.setVisibility(View.GONE);
                mIv_show_pic.setImageDrawable(null);
            }
        });
    }

    private void initTarget() {
        mLl_level_bg = findViewById(R.id.ll_root);
        mIv_level = findViewById(R.id.iv_level);
        mTv_level = findViewById(R.id.tv_level);
        mTv_title = findViewById(R.id.tv_title);
        mTv_des = findViewById(R.id.tv_des);
        mTv_second_title = findViewById(R.id.tv_second_title);
        mRecycler_des = findViewById(R.id.recycler_des);
        mRecycler_des.setLayoutManager(new LinearLayoutManager(this));
        int h = getResources().getDimensionPixelOffset(R.dimen.x8);
        NewSpacesItemDecoration recycleritemDecoration = new NewSpacesItemDecoration(h);
        mRecycler_des.addItemDecoration(recycleritemDecoration);
        mTargetDesAdapter = new TargetDesAdapter(this);
        mRecycler_des.setAdapter(mTargetDesAdapter);
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLl_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounces repeated taps, so a double tap does not open two dialogs. The scene,
                // material and area rows below have no such check.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // The third argument picks the option set (0 time, 1 scene, 2 material, 3 area),
                // and the current selection is passed in. The chosen type and name are stored and
                // shown when an item is clicked.
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(TargetCusTrainsActivity_Bake.this, R.style.BottomSheetDialog, 0, mTimeType);
                selectTypeDialog.show(TargetCusTrainsActivity_Bake.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String typeName) {
                        mTimeType = type;
                        mTimeTypeName = typeName;
                        selectTypeDialog.dismiss();
                        mTv_time_select.setText(mTimeTypeName);
                    }
                });
            }
        });

        mLl_select_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(TargetCusTrainsActivity_Bake.this, R.style.BottomSheetDialog, 1, mSceneType);
                selectTypeDialog.show(TargetCusTrainsActivity_Bake.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String typeName) {
                        mSceneType = type;
                        mSceneTypeName = typeName;
                        selectTypeDialog.dismiss();
                        mTv_scene_select.setText(mSceneTypeName);
                    }
                });
            }
        });

        mLl_select_metrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The material choice uses its own dialog class with kind 2, but it stores its
                // result the same way as the other selectors.
                SelectMetrailDialog selectTypeDialog = new SelectMetrailDialog(TargetCusTrainsActivity_Bake.this, R.style.BottomSheetDialog, 2, mMaterialType);
                selectTypeDialog.show(TargetCusTrainsActivity_Bake.this);
                selectTypeDialog.setOnClickListener(new SelectMetrailDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String typeName) {
                        mMaterialType = type;
                        mMaterialTypeName = typeName;
                        selectTypeDialog.dismiss();
                        mTv_material_select.setText(mMaterialTypeName);
                    }
                });
            }
        });

        mLl_select_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(TargetCusTrainsActivity_Bake.this, R.style.BottomSheetDialog, 3, mAreaType);
                selectTypeDialog.show(TargetCusTrainsActivity_Bake.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String typeName) {
                        mAreaType = type;
                        mAreaTypeName = typeName;
                        selectTypeDialog.dismiss();
                        mTv_area_select.setText(mAreaTypeName);
                    }
                });
            }
        });

        mRl_add_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                showPicDialog();
            }
        });

        mRl_add_pic2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                showPicDialog();
            }
        });

        mLl_create_trains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users whose level is 0 are sent to the membership screen instead of seeing the
                // create dialog.
                if (UsersManager.getInstance().getUserInfo(TargetCusTrainsActivity_Bake.this).level == 0) {
                    Intent intent = new Intent(TargetCusTrainsActivity_Bake.this, MemberShipActivity.class);
                    startActivity(intent);
                } else {
                    CreateTrainDialog createTrainDialog = new CreateTrainDialog(TargetCusTrainsActivity_Bake.this, R.style.MyUsualDialog2);
                    createTrainDialog.show();
                    createTrainDialog.setOnClickListener(new CreateTrainDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            createTrainDialog.dismiss();
                            // With a picture chosen, the practice is created only after the upload
                            // succeeds. getToken calls goToCreatePra from the upload callback.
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

        // Tapping a saved train opens its detail screen with that record as the extra.
        mSavedTrainAdapter.setOnClickListener(new SavedTrainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RemarkRecordBeen info) {
                Intent intent = new Intent(TargetCusTrainsActivity_Bake.this, TrainDetailActivity.class);
                intent.putExtra("info", info);
                startActivity(intent);
            }
        });

    }

    private void goToCreatePra() {
        CreatePraBeen createPraBeen = new CreatePraBeen();
        createPraBeen.area = mAreaName;
        List<FileBeen> fileList = ChildListUtils.getFileList();
        // Without a child the method returns silently, so nothing is started. This can end an
        // upload-then-create flow with no visible result.
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        createPraBeen.childrenId = fileList.get(0).id;
        createPraBeen.level = mLevel;
        // The target is built from the titles joined by full-width commas. With titles "A" and "B"
        // and descriptions "c1" and "c2", the loop below makes "A，B，c1，c2".
        createPraBeen.target = mOne_title + "，" + mSecond_title;
        if (mDesList != null && mDesList.size() > 0) {
            for (int i = 0; i < mDesList.size(); i++) {
                TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean contentBean = mDesList.get(i);
                createPraBeen.target = createPraBeen.target + "，" + contentBean.title;
            }
        }
        // The names, not the numeric types, are sent. Options the user never picked go as their
        // initial values, "" or the arbitrarily default for time.
        createPraBeen.time = mTimeTypeName;
        createPraBeen.scene = mSceneTypeName;
        createPraBeen.material = mMaterialTypeName;
        createPraBeen.image = mUploadPath;
        createPraBeen.title = mSecond_title;
        // Type is fixed at 1 for practices created from this screen.
        createPraBeen.type = 1;

        // The bean goes to the next screen as a JSON string under "info", along with every extra
        // this screen received, so it can rebuild the same target view.
        String json = new Gson().toJson(createPraBeen);
        Intent intent1 = new Intent(TargetCusTrainsActivity_Bake.this, TargetTrainingActivity.class);
        intent1.putExtra("name", mAreaName);
        intent1.putExtra("id", mId);
        intent1.putExtra("level", mLevel);
        intent1.putExtra("one_title", mOne_title);
        intent1.putExtra("description", mDescription);
        intent1.putExtra("second_title", mSecond_title);
        intent1.putExtra("info", json);
        intent1.putExtra("CAN_CREATE_PRA", mShow);
        startActivity(intent1);
    }

    private void showPicDialog() {
        SelectPicDialog selectPicDialog = new SelectPicDialog(this, R.style.BottomSheetDialog);
        selectPicDialog.show(TargetCusTrainsActivity_Bake.this);
        selectPicDialog.setOnClickListener(new SelectPicDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, boolean isCamera) {
                // Camera and both storage permissions are requested whichever option was tapped.
                // The picker opens only when all are granted, and the choice dialog stays open
                // otherwise.
                XXPermissions.with(TargetCusTrainsActivity_Bake.this)
                        .permission("android.permission.CAMERA")
                        .permission("android.permission.READ_EXTERNAL_STORAGE")
                        .permission("android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                Log.d("Jimmy_camera", "allGranted:" + all);
                                if (all) {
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

    private void openGrallery() {
        // Opens the gallery for a single image with no camera tile. onCancel does nothing, so any
        // picture already chosen is kept.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(GlideEngine.createGlideEngine())
                .isDisplayCamera(false)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Log.d("Jimmy_path", "result.size():" + result.size());
                        for (LocalMedia localMedia : result) {
                            Log.d("Jimmy_path", "localMedia.getPath():" + localMedia.getPath());
                            Log.d("Jimmy_path", "localMedia.getCompressPath():" + localMedia.getCompressPath());
                            Log.d("Jimmy_path", "localMedia.getAvailablePath():" + localMedia.getAvailablePath());
                            Log.d("Jimmy_path", "localMedia.getRealPath():" + localMedia.getRealPath());
                        }
                        showSelectedPic(result);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Only the first result is used. An empty or null result returns early and leaves the current
     * picture and views unchanged.
     */
    private void showSelectedPic(ArrayList<LocalMedia> result) {
        if (result == null || result.size() <= 0) {
            return;
        }
        mRl_add_pic.setVisibility(View.GONE);
        mRl_selected_pic.setVisibility(View.VISIBLE);
        // The gallery and camera paths both read getRealPath. That path is what the upload in
        // getToken later reads from disk.
        mSelectPicPath = result.get(0).getRealPath();
        Glide.with(this).load(mSelectPicPath).into(mIv_show_pic);
    }

    /**
     * Captures one photo through the picker's camera mode and hands the result to showSelectedPic
     * like a gallery pick.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(SelectMimeType.ofImage())
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Log.d("Jimmy_path", "result.size():" + result.size());
                        for (LocalMedia localMedia : result) {
                            Log.d("Jimmy_path", "localMedia.getPath():" + localMedia.getPath());
                            Log.d("Jimmy_path", "localMedia.getCompressPath():" + localMedia.getCompressPath());
                            Log.d("Jimmy_path", "localMedia.getAvailablePath():" + localMedia.getAvailablePath());
                        }
                        showSelectedPic(result);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    private void getToken() {
        // The progress indicator stays up across both the token request and the upload. Each exit
        // branch below dismisses it: empty body, upload completion, non-200 code, JSON error or
        // request failure.
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest()
                .getToken(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String Token_body = response.body();
                        if (TextUtils.isEmpty(Token_body)) {
                            ProgrssUtil.dismass();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(Token_body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // The token is read from data.token and used immediately, not kept
                                // for later uploads.
                                mToken = data.optString("token");

                                UploadManager uploadManager = new UploadManager(HttpManager.uploadConfig);
                                Log.d("Jimmy_token", "mSelectPicPath:" + mSelectPicPath);
                                File file1 = new File(mSelectPicPath);
                                Log.d("Jimmy_token", "file.length():" + file1.length());
                                String date = Dateutils.getNowDate2();
                                // The object key is a dated folder plus the 32 hex characters left
                                // after removing the four hyphens from a random UUID, with a .png
                                // suffix. A new key on every attempt means retries never collide.
                                String key = "images/android/" + date + "/" + UUID.randomUUID().toString().replaceAll("-", "") + ".png";
                                Log.d("Jimmy_token", "key:" + key);
                                uploadManager.put(mSelectPicPath, key, mToken, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject response) {
                                        //response包含hash、key等信息，具体字段取决于上传策略的设置
                                        ProgrssUtil.dismass();
                                        // On success the public URL is the base address plus the
                                        // same key, and the practice is created with it. On
                                        // failure a network error toast shows, mUploadPath keeps
                                        // its old value and the user stays on this screen.
                                        if (info.isOK()) {
                                            mUploadPath = "https://static.example/" + key;
                                            Log.d("Jimmy_token", "key:" + key);
                                            Log.d("Jimmy_token", "mUploadPath:" + mUploadPath);
                                            Log.d("Jimmy_token", "Upload Success");
                                            goToCreatePra();
                                        } else {
                                            Log.d("Jimmy_token", "Upload Fail");
                                            Log.d("Jimmy_token", "info.error:" + info.error);
                                            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                                        }
                                    }
                                }, new UploadOptions(null, null, false, new UpProgressHandler() {
                                    @Override
                                    public void progress(String s, double v) {
                                        Log.d("Jimmy_token", "percent:" + v);
                                    }
                                }, null));
                            } else {
                                ProgrssUtil.dismass();
                                // For these two codes the stored token is cleared, the login
                                // screen opens and the activity stack's exitLoginActivity is
                                // called. Other non-200 codes end silently.
                                if (code == 100008 || code == 100002) {
                                    SpUtil.putToken(DingDangApplication.mContext, "");
                                    Intent intent = new Intent(TargetCusTrainsActivity_Bake.this, OneLoginActivity.class);
                                    startActivity(intent);
                                    ActiivtyStack.getScreenManager().exitLoginActivity();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ProgrssUtil.dismass();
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
     * Refreshes the saved trains for the first child, filtered by level, area and second title,
     * with is_collected set to 1. It writes the raw list string back into the cache that initData
     * reads.
     */
    private void getMyPractice() {

        List<FileBeen> fileList = ChildListUtils.getFileList();

        if (fileList == null || fileList.size() == 0) {
            return;
        }

        FileBeen fileBeen = fileList.get(0);

        Map<String, String> options = new HashMap<>();
        options.put("children_id", "" + fileBeen.id);
        options.put("is_collected", "1");
        options.put("level", mLevel);
        options.put("area", mAreaName);
        options.put("title", mSecond_title);

        Log.d("Jimmy_getMyPractice", "options:" + options);

        HttpManager.init(this).getApiRequest()
                .getMyPractice(SpUtil.getToken(DingDangApplication.mContext), options).enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Jimmy_getMyPractice", "body:" + body);
                        if (TextUtils.isEmpty(body)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String list = data.optString("list");
                                // org.json's optString returns the text "null" for a JSON null, so
                                // both that and an empty value mean no saved trains. The adapter
                                // is emptied and the cache set to "".
                                if (TextUtils.isEmpty(list) || "null".equals(list)) {
                                    mLl_saved_train.setVisibility(View.GONE);
                                    mSavedTrainAdapter.setTrains(new ArrayList<>());
                                    SpUtil.putTargetSavePra(TargetCusTrainsActivity_Bake.this, fileBeen.id, mAreaName, mLevel, mSecond_title, "");
                                } else {
                                    // The raw JSON list is cached before parsing. The next
                                    // initData can then show it without a network call.
                                    SpUtil.putTargetSavePra(TargetCusTrainsActivity_Bake.this, fileBeen.id, mAreaName, mLevel, mSecond_title, list);
                                    List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(list);
                                    if (remarkList != null && remarkList.size() != 0) {
                                        mLl_saved_train.setVisibility(View.VISIBLE);
                                        mSavedTrainAdapter.setTrains(remarkList);
                                    } else {
                                        mLl_saved_train.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                // Same session handling as in getToken: these two codes clear the
                                // token and route to login. Other error codes leave the current
                                // list as it is.
                                if (code == 100008 || code == 100002) {
                                    SpUtil.putToken(DingDangApplication.mContext, "");
                                    Intent intent = new Intent(TargetCusTrainsActivity_Bake.this, OneLoginActivity.class);
                                    startActivity(intent);
                                    ActiivtyStack.getScreenManager().exitLoginActivity();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On a network failure only a toast is shown, and the cached list already
                        // on screen stays visible.
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                });
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, so finish() can be called directly
     * from any poster.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the cached list from initData is replaced by
        // server data on first open. It is refreshed again each time the user returns from another
        // screen.
        super.onResume();
        getMyPractice();
    }
}
