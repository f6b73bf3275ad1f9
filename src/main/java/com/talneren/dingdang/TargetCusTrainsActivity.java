/*
 * Shows one training target passed in through the launching Intent (level badge, title,
 * description and sub-items). The user can pick time, scene and material and optionally attach a
 * photo, then the screen starts TargetTrainingActivity with a JSON-serialized CreatePraBeen.
 * onCreate binds views and listeners, then initData fills the saved and case lists from strings
 * cached in SpUtil. Each onResume asks the server for both lists again and rewrites those caches.
 * When a photo is attached, creating first fetches an upload token and uploads the image with the
 * Qiniu UploadManager, and only a successful upload continues with the resulting URL. The first
 * entry of ChildListUtils.getFileList() is treated as the current child throughout, and a
 * FinishEvent on EventBus closes the screen.
 */
package com.talneren.dingdang;

import android.Manifest;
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

import com.talneren.dingdang.adapter.SavedTrainAdapter2;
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

public class TargetCusTrainsActivity extends BaseActivity {
    private ImageView mIv_back;
    private LinearLayout mLl_select_time;
    private LinearLayout mLl_select_scene;
    private LinearLayout mLl_select_metrial;
    private LinearLayout mLl_select_area;
    private TextView mTv_time_select;
    private TextView mTv_scene_select;
    private TextView mTv_material_select;
    private TextView mTv_area_select;
    /**
     * -1 means no time type chosen yet; the value is handed to SelectTypeDialog as the current
     * selection and replaced by whatever type the dialog reports.
     */
    private int mTimeType = -1;
    /**
     * Label sent as CreatePraBeen.time; onCreate replaces this empty default with the
     * R.string.arbitrarily text so a request built without a choice still carries a label.
     */
    private String mTimeTypeName = "";
    private int mSceneType = -1;
    private String mSceneTypeName = "";
    private int mMaterialType = -1;
    private String mMaterialTypeName = "";
    private int mAreaType = -1;
    /**
     * Unlike the other labels this starts as null; it is only written by the area dialog, whose
     * row initView hides, and goToCreatePra does not read it.
     */
    private String mAreaTypeName;
    private RelativeLayout mRl_add_pic;
    /**
     * Empty or null means no photo is attached; the create confirmation uses this to choose
     * between uploading first (getToken) and going straight to goToCreatePra.
     */
    private String mSelectPicPath;
    private RelativeLayout mRl_selected_pic;
    private ImageFilterView mIv_show_pic;
    private RelativeLayout mRl_add_pic2;
    private LinearLayout mLl_create_trains;
    private LinearLayout mLl_level_bg;
    private ImageView mIv_level;
    private TextView mTv_level;
    private TextView mTv_title;
    private TextView mTv_des;
    private TextView mTv_second_title;
    private RecyclerView mRecycler_des;
    private TargetDesAdapter mTargetDesAdapter;
    /**
     * Sub-items of the target from TargetUtils; entries with an empty title are removed in
     * initData before the list reaches the adapter.
     */
    private List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean> mDesList;
    private RecyclerView mRecycle_saved_trains;
    private SavedTrainAdapter2 mSavedTrainAdapter;
    private String mAreaName;
    private RecyclerView mRecycle_train_case;
    private SavedTrainAdapter2 mCaseTrainAdapter;
    /**
     * Raw CAN_CREATE_PRA extra; only the exact string "Y" shows the create section, and the value
     * is forwarded unchanged to TargetTrainingActivity.
     */
    private String mShow;
    private LinearLayout mLl_can_create;
    /**
     * Upload token from the last successful getToken response, used once for the Qiniu put call.
     */
    private String mToken;
    /**
     * Stays empty until an upload succeeds; goToCreatePra copies it into CreatePraBeen.image.
     */
    private String mUploadPath = "";
    /**
     * Target id from the "id" extra, 0 if the extra is absent; used for the description lookup and
     * forwarded.
     */
    private int mId;
    private String mLevel;
    private String mOne_title;
    private String mDescription;
    private String mSecond_title;
    private LinearLayout mLl_saved_train;
    private LinearLayout mLl_save_train_arrow;
    private ImageView mIv_save_train_arrow;
    private LinearLayout mLl_train_case_arrow;
    private ImageView mIv_train_case_arrow;
    boolean isSaveUp = true;
    boolean isCaseUp = true;

    /**
     * Hook from BaseActivity; this screen opts in by returning true.
     */
    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }


    /**
     * Order matters: initView creates the views and both adapters that initEvent attaches
     * listeners to, and initData writes into those views. EventBus registration here is paired
     * with the unregister in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cus_trains2);
        initView();
        initEvent();
        // Defaults for the time and material labels are set before initData so any later request
        // has them; the scene label keeps its empty default.
        mTimeTypeName = getString(R.string.arbitrarily);
        mMaterialTypeName = getString(R.string.no_tool);
        initData();
        EventBus.getDefault().register(this);
    }

    private void initData() {
        Intent intent = getIntent();
        // The "name" extra is the area name; it is part of every cache key and request in this
        // screen, so a different value reads and writes different cached lists.
        mAreaName = intent.getStringExtra("name");
        mShow = intent.getStringExtra("CAN_CREATE_PRA");
        if ("Y".equals(mShow)) {
            mLl_can_create.setVisibility(View.VISIBLE);
        } else {
            mLl_can_create.setVisibility(View.GONE);
        }
        // The level, titles and description read here feed the header, the description lookup, the
        // cache keys and the extras forwarded by goToCreatePra.
        mId = intent.getIntExtra("id", 0);
        mLevel = intent.getStringExtra("level");
        mOne_title = intent.getStringExtra("one_title");
        mDescription = intent.getStringExtra("description");
        mSecond_title = intent.getStringExtra("second_title");
        // mLevel must be non-null here, since a switch on a null String throws
        // NullPointerException.
        initLevel();
        mTv_title.setText(mOne_title);
        mTv_des.setText(mDescription);
        mTv_second_title.setText(mSecond_title);
        mDesList = TargetUtils.getDesList(mId, mLevel, mOne_title, mSecond_title);
        Log.d("Dev_size", "mDesList.size():" + (mDesList == null ? 0 : mDesList.size()));
        if (mDesList != null && mDesList.size() > 0) {
            // Removes every entry whose title is empty; the i-- after a removal makes the next
            // pass re-check the same index, which now holds the following item. Example: titles
            // ["a", "", "", "b"] remove index 1 twice and end as ["a", "b"].
            for (int i = 0; i < mDesList.size(); i++) {
                if (TextUtils.isEmpty(mDesList.get(i).title)) {
                    mDesList.remove(i);
                    i--;
                }
            }
        }
        // After filtering, an empty list hides the description recycler rather than showing an
        // empty area.
        if (mDesList == null || mDesList.size() == 0) {
            mRecycler_des.setVisibility(View.GONE);
        } else {
            mRecycler_des.setVisibility(View.VISIBLE);
            mTargetDesAdapter.setDes(mDesList);
        }
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            // With no child on file the method stops here, so the saved section stays hidden and
            // the case list stays empty until onResume's requests run, and they stop on the same
            // condition.
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        // The saved-practice cache key combines child id, area, level and title; getMyPractice
        // writes the server result under the same key, so this shows the last fetched list before
        // the network answers.
        String targetSavePra = SpUtil.getTargetSavePra(TargetCusTrainsActivity.this, fileBeen.id, mAreaName, mLevel, mOne_title);
        List<RemarkRecordBeen> remarkCreateList = RemarkListUtils.getRemarkList(targetSavePra);
        if (remarkCreateList == null || remarkCreateList.size() == 0) {
            mLl_saved_train.setVisibility(View.GONE);
        } else {
            mLl_saved_train.setVisibility(View.VISIBLE);
            mSavedTrainAdapter.setTrains(remarkCreateList);
        }
        // The case cache is keyed by area, level and title only, not by child, matching what
        // getPracticeEx stores through putCasePra.
        String targetCasePra = SpUtil.getCasePra(TargetCusTrainsActivity.this, mAreaName, mLevel, mOne_title);
        Log.d("Dev_targetCasePra", "targetCasePra:" + targetCasePra);
        List<RemarkRecordBeen> remarkCaseList = RemarkListUtils.getRemarkList(targetCasePra);
        Log.d("Dev_targetCasePra", "remarkCaseList.size():" + remarkCaseList.size());
        // The case list has no section to hide; an empty or missing cached list simply leaves the
        // adapter as it is.
        if (remarkCaseList != null && remarkCaseList.size() != 0) {
            mCaseTrainAdapter.setTrains(remarkCaseList);
        }
    }

    /**
     * Maps "L1" to "L6" to a matching icon, text color and background drawable for the level
     * badge; any other value falls through and leaves the layout's defaults in place.
     */
    private void initLevel() {
        switch (mLevel) {
            case "L1":
                mIv_level.setImageResource(R.mipmap.t1);
                mTv_level.setTextColor(Color.parseColor("#356BE7"));
                mTv_level.setText("L1");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l1_bg));
                break;
            case "L2":
                mIv_level.setImageResource(R.mipmap.t2);
                mTv_level.setTextColor(Color.parseColor("#D29600"));
                mTv_level.setText("L2");
                mLl_level_bg.setBackground(ContextCompat.getDrawable(this, R.drawable.l2_bg));
                break;
            case "L3":
                mIv_level.setImageResource(R.mipmap.t3);
                mTv_level.setTextColor(Color.parseColor("#CB2634"));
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
        TextView tv_header_name = findViewById(R.id.tv_header_name);
        // The header title is cleared; this screen shows its name in the target card instead.
        tv_header_name.setText("");
        mLl_select_time = findViewById(R.id.ll_select_time);
        mLl_select_scene = findViewById(R.id.ll_select_scene);
        mLl_select_metrial = findViewById(R.id.ll_select_metrial);
        mLl_select_area = findViewById(R.id.ll_select_area);
        mTv_time_select = findViewById(R.id.tv_time_select);
        mTv_scene_select = findViewById(R.id.tv_scene_select);
        mTv_material_select = findViewById(R.id.tv_material_select);
        mTv_area_select = findViewById(R.id.tv_area_select);
        LinearLayout ll_area = findViewById(R.id.ll_area);
        // The area selection row is hidden, so the area dialog wired in initEvent is not offered
        // from this layout.
        ll_area.setVisibility(View.GONE);
        mRl_add_pic = findViewById(R.id.rl_add_pic);
        mRl_selected_pic = findViewById(R.id.rl_selected_pic);
        mIv_show_pic = findViewById(R.id.iv_show_pic);
        mRl_add_pic2 = findViewById(R.id.rl_add_pic2);
        mLl_create_trains = findViewById(R.id.ll_create_trains);
        initTarget();
        mRecycle_saved_trains = findViewById(R.id.recycle_saved_trains);
        mRecycle_saved_trains.setLayoutManager(new LinearLayoutManager(this));
        // A single spacing decoration instance is added to both the saved and the case recycler.
        NewSpacesItemDecoration decoration = new NewSpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.x12));
        mRecycle_saved_trains.addItemDecoration(decoration);
        mSavedTrainAdapter = new SavedTrainAdapter2(this);
        mRecycle_saved_trains.setAdapter(mSavedTrainAdapter);
        mRecycle_train_case = findViewById(R.id.recycle_train_case);
        mRecycle_train_case.setLayoutManager(new LinearLayoutManager(this));
        mRecycle_train_case.addItemDecoration(decoration);
        mCaseTrainAdapter = new SavedTrainAdapter2(this);
        mRecycle_train_case.setAdapter(mCaseTrainAdapter);
        mLl_saved_train = findViewById(R.id.ll_saved_train);
        // The saved section starts hidden and is shown only once initData or getMyPractice finds
        // at least one record.
        mLl_saved_train.setVisibility(View.GONE);
        mLl_can_create = findViewById(R.id.ll_can_create);
        RelativeLayout rl_del_pic = findViewById(R.id.rl_del_pic);
        // Removing the picture empties mSelectPicPath, which makes the create flow skip the
        // upload, and swaps the add-picture tile back in.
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
        mLl_save_train_arrow = findViewById(R.id.ll_save_train_arrow);
        mIv_save_train_arrow = findViewById(R.id.iv_save_train_arrow);
        // Both section arrows start rotated 180 degrees.
        mIv_save_train_arrow.setRotation(180);
        mLl_train_case_arrow = findViewById(R.id.ll_train_case_arrow);
        mIv_train_case_arrow = findViewById(R.id.iv_train_case_arrow);
        mIv_train_case_arrow.setRotation(180);

    }

    /**
     * Binds the target card at the top; the ll_root container doubles as the level-colored
     * background set by initLevel.
     */
    private void initTarget() {
        mLl_level_bg = findViewById(R.id.ll_root);
        mIv_level = findViewById(R.id.iv_level);
        mTv_level = findViewById(R.id.tv_level);
        mTv_title = findViewById(R.id.tv_title);
        mTv_des = findViewById(R.id.tv_des);
        mTv_second_title = findViewById(R.id.tv_second_title);
        mRecycler_des = findViewById(R.id.recycler_des);
        mRecycler_des.setLayoutManager(new LinearLayoutManager(this));
        int dimensionPixelOffset = getResources().getDimensionPixelOffset(R.dimen.x8);
        NewSpacesItemDecoration decoration1 = new NewSpacesItemDecoration(dimensionPixelOffset);
        mRecycler_des.addItemDecoration(decoration1);
        mTargetDesAdapter = new TargetDesAdapter(this);
        mRecycler_des.setAdapter(mTargetDesAdapter);
    }

    private void initEvent() {
        // Back simply finishes this activity.
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLl_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Time selection and both add-picture tiles are debounced through AntiShakeUtils;
                // the scene, material and area rows open their dialogs on every click.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Mode 0 is passed together with the current time type; the callback stores both
                // the numeric type and the label shown in the row and later sent in the request.
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(TargetCusTrainsActivity.this, R.style.BottomSheetDialog, 0, mTimeType);
                selectTypeDialog.show(TargetCusTrainsActivity.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String des) {
                        mTimeType = type;
                        mTimeTypeName = des;
                        selectTypeDialog.dismiss();
                        mTv_time_select.setText(mTimeTypeName);
                    }
                });
            }
        });
        mLl_select_scene.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same dialog in mode 1 for the scene; the chosen label becomes
                // CreatePraBeen.scene.
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(TargetCusTrainsActivity.this, R.style.BottomSheetDialog, 1, mSceneType);
                selectTypeDialog.show(TargetCusTrainsActivity.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String des) {
                        mSceneType = type;
                        mSceneTypeName = des;
                        selectTypeDialog.dismiss();
                        mTv_scene_select.setText(mSceneTypeName);
                    }
                });
            }
        });
        mLl_select_metrial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Materials use SelectMetrailDialog with mode 2; its label becomes
                // CreatePraBeen.material.
                SelectMetrailDialog selectTypeDialog = new SelectMetrailDialog(TargetCusTrainsActivity.this, R.style.BottomSheetDialog, 2, mMaterialType);
                selectTypeDialog.show(TargetCusTrainsActivity.this);
                selectTypeDialog.setOnClickListener(new SelectMetrailDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String des) {
                        mMaterialType = type;
                        mMaterialTypeName = des;
                        selectTypeDialog.dismiss();
                        mTv_material_select.setText(mMaterialTypeName);
                    }
                });
            }
        });
        mLl_select_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 3 for the area; the result only updates the hidden area row.
                SelectTypeDialog selectTypeDialog = new SelectTypeDialog(TargetCusTrainsActivity.this, R.style.BottomSheetDialog, 3, mAreaType);
                selectTypeDialog.show(TargetCusTrainsActivity.this);
                selectTypeDialog.setOnClickListener(new SelectTypeDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type, String des) {
                        mAreaType = type;
                        mAreaTypeName = des;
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
        // The second add tile opens the same picker as the first one.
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
                // Users whose info reports level 0 are sent to MemberShipActivity instead of being
                // allowed to create a practice.
                if (UsersManager.getInstance().getUserInfo(TargetCusTrainsActivity.this).level == 0) {
                    Intent intent = new Intent(TargetCusTrainsActivity.this, MemberShipActivity.class);
                    startActivity(intent);
                } else {
                    CreateTrainDialog createTrainDialog = new CreateTrainDialog(TargetCusTrainsActivity.this, R.style.MyUsualDialog2);
                    createTrainDialog.show();
                    createTrainDialog.setOnClickListener(new CreateTrainDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view) {
                            createTrainDialog.dismiss();
                            // After confirmation, an attached photo goes through getToken, the
                            // upload and then goToCreatePra; without a photo goToCreatePra runs at
                            // once with the current mUploadPath.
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
        mSavedTrainAdapter.setOnClickListener(new SavedTrainAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RemarkRecordBeen beenDetail) {
                Intent intent = new Intent(TargetCusTrainsActivity.this, TrainDetailActivity.class);
                // Saved records are marked type 1 before being sent to TrainDetailActivity; case
                // records below are sent unchanged with an is_case flag instead.
                beenDetail.type = 1;
                intent.putExtra("info", beenDetail);
                startActivity(intent);
            }
        });
        mCaseTrainAdapter.setOnClickListener(new SavedTrainAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, RemarkRecordBeen recordBeen) {
                Intent intent = new Intent(TargetCusTrainsActivity.this, TrainDetailActivity.class);
                intent.putExtra("info", recordBeen);
                intent.putExtra("is_case", true);
                startActivity(intent);
            }
        });


    }

    /**
     * Builds the creation request and opens TargetTrainingActivity; without a child on file it
     * does nothing, and nothing is shown to the user.
     */
    private void goToCreatePra() {
        CreatePraBeen createPraBeen = new CreatePraBeen();
        createPraBeen.area = mAreaName;
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList != null && fileList.size() != 0) {
            //时间，场景，材料，治疗目标
            createPraBeen.childrenId = fileList.get(0).id;
            createPraBeen.level = mLevel;
            createPraBeen.target = mDescription;
            createPraBeen.time = mTimeTypeName;
            createPraBeen.scene = mSceneTypeName;
            createPraBeen.material = mMaterialTypeName;
            createPraBeen.image = mUploadPath;
            createPraBeen.title = mOne_title;
            // The fields come from the target extras and the three chosen labels, plus the
            // uploaded image URL or an empty string; type is fixed at 1.
            createPraBeen.type = 1;
            // The bean travels as a JSON string under "info", and all of this screen's own extras
            // are forwarded so the next screen receives the same target inputs.
            String info = new Gson().toJson(createPraBeen);
            Intent intent = new Intent(TargetCusTrainsActivity.this, TargetTrainingActivity.class);
            intent.putExtra("name", mAreaName);
            intent.putExtra("id", mId);
            intent.putExtra("level", mLevel);
            intent.putExtra("one_title", mOne_title);
            intent.putExtra("description", mDescription);
            intent.putExtra("second_title", mSecond_title);
            intent.putExtra("info", info);
            intent.putExtra("CAN_CREATE_PRA", mShow);
            startActivity(intent);
        }
    }

    /**
     * Opens the camera or gallery choice; after a choice, camera plus read and write storage
     * permissions are requested together, even for the gallery.
     */
    private void showPicDialog() {
        SelectPicDialog selectPicDialog = new SelectPicDialog(this, R.style.BottomSheetDialog);
        selectPicDialog.show(this);
        selectPicDialog.setOnClickListener(new SelectPicDialog.OnItemClickListener() {
            @Override
            public void onItemClick(View view, boolean isCamera) {
                XXPermissions.with(TargetCusTrainsActivity.this).permission(Manifest.permission.CAMERA).permission(Manifest.permission.READ_EXTERNAL_STORAGE).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        Log.d("Dev_camera", "allGranted:" + allGranted);
                        // Only when every permission is granted is the dialog closed and the
                        // picker opened; a partial grant leaves the dialog open, and no denial
                        // callback is overridden.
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

    private void openGrallery() {
        // Single-image gallery pick with Glide loading thumbnails and no in-gallery camera button;
        // cancelling changes nothing.
        PictureSelector.create(this).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideEngine.createGlideEngine()).isDisplayCamera(false)//是否显示拍照按钮
                .setMaxSelectNum(1).forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        Log.d("Dev_path", "result.size():" + result.size());
                        for (LocalMedia localMedia : result) {
                            Log.d("Dev_path", "localMedia.getPath():" + localMedia.getPath());
                            Log.d("Dev_path", "localMedia.getCompressPath():" + localMedia.getCompressPath());
                            Log.d("Dev_path", "localMedia.getAvailablePath():" + localMedia.getAvailablePath());
                            Log.d("Dev_path", "localMedia.getRealPath():" + localMedia.getRealPath());
                        }
                        // Selection results are logged per item and then handed to
                        // showSelectedPic, which shows only the first one.
                        showSelectedPic(result);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Ignores a null or empty result, so the previous picture state stays. Otherwise it shows the
     * preview tile and stores the first item's real path, which getToken later reads as a File and
     * passes to the uploader.
     */
    private void showSelectedPic(ArrayList<LocalMedia> result) {
        if (result == null || result.size() <= 0) {
            return;
        }
        mRl_add_pic.setVisibility(View.GONE);
        mRl_selected_pic.setVisibility(View.VISIBLE);
        mSelectPicPath = result.get(0).getRealPath();
        Glide.with(this).load(mSelectPicPath).into(mIv_show_pic);
    }

    private void openCamera() {
        // Camera capture returns through the same showSelectedPic path as the gallery.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResult(new OnResultCallbackListener<LocalMedia>() {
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
     * Fetches an upload token with the stored login token and, on code 200, uploads
     * mSelectPicPath. The progress dialog shown here is dismissed on upload completion, on a
     * non-200 code, on a JSON error and on network failure.
     */
    private void getToken() {
        ProgrssUtil.show(this);
        HttpManager.init(this).getApiRequest().getToken(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                if (TextUtils.isEmpty(body)) {
                    ProgrssUtil.dismass();
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(body);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        // The token comes from data.token; the code expects a data object whenever
                        // code is 200.
                        mToken = data.optString("token");
                        //上传图片
                        UploadManager uploadManager = new UploadManager(HttpManager.uploadConfig);
                        Log.d("Dev_token", "mSelectPicPath:" + mSelectPicPath);
                        File file = new File(mSelectPicPath);
                        Log.d("Dev_token", "file.length():" + file.length());
                        // Object key format is images/android/<date>/<32 hex chars>.png, where the
                        // dashes are stripped from a random UUID so the name is 32 characters. The
                        // extension is always .png, whatever the source file was.
                        String key = "images/android/" + Dateutils.getNowDate2() + "/" + UUID.randomUUID().toString().replaceAll("-", "") + ".png";
                        Log.d("Dev_token", "key:" + key);
                        uploadManager.put(mSelectPicPath, key, mToken, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {
                                // 图片地址：域名+key
                                ProgrssUtil.dismass();
                                // On success the public URL is the fixed CDN prefix plus the key,
                                // and creation continues immediately. On failure the error is
                                // logged and the net error toast is shown, and the user stays on
                                // this screen with the photo still attached.
                                if (info.isOK()) {
                                    mUploadPath = "https://cdn.example/" + key;
                                    Log.d("Dev_token", "key:" + key);
                                    Log.d("Dev_token", "mUploadPath:" + mUploadPath);
                                    Log.d("Dev_token", "Upload Success");
                                    goToCreatePra();
                                } else {
                                    Log.d("Dev_token", "Upload Fail");
                                    Log.d("Dev_token", "info.error:" + info.error);
                                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                                }
                            }
                        }, new UploadOptions(null, null, false/*上传数据时是否检查 CRC32*/, new UpProgressHandler() {
                            @Override
                            public void progress(String key, double percent) {//上传进度
                                Log.d("Dev_token", "percent:" + percent);
                            }
                        }, null/*取消上传标识*/));
                    } else {
                        ProgrssUtil.dismass();
                        // Codes 100008 and 100002 clear the stored login token, open
                        // OneLoginActivity and call exitLoginActivity on the activity stack; other
                        // non-200 codes only close the progress dialog.
                        if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            startActivity(new Intent(TargetCusTrainsActivity.this, OneLoginActivity.class));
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
                // Network failure shows the generic net error toast; the photo stays attached for
                // another try.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Requests the collected practices (is_collected "1") of the current child for this level,
     * area and title. The raw list string is cached under the same key initData reads, so the next
     * visit starts with this result.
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
        options.put("title", mOne_title);

        Log.d("Dev_getMyPractice", "options:" + options);
        HttpManager.init(this).getApiRequest().getMyPractice(SpUtil.getToken(DingDangApplication.mContext), options).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Dev_getMyPractice", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(body);
                    int code = obj.optInt("code");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        String list = data.optString("list");
                        // An empty list or the literal string "null" counts as no records: the
                        // section is hidden, the adapter is emptied and the cache entry is
                        // overwritten with an empty string.
                        if (TextUtils.isEmpty(list) || "null".equals(list)) {
                            mLl_saved_train.setVisibility(View.GONE);
                            mSavedTrainAdapter.setTrains(new ArrayList<>());
                            SpUtil.putTargetSavePra(TargetCusTrainsActivity.this, fileBeen.id, mAreaName, mLevel, mOne_title, "");
                        } else {
                            // The list string is cached before it is parsed; if parsing yields
                            // nothing, the section is hidden but the cached string is kept.
                            SpUtil.putTargetSavePra(TargetCusTrainsActivity.this, fileBeen.id, mAreaName, mLevel, mOne_title, list);
                            List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(list);
                            if (remarkList == null || remarkList.size() == 0) {
                                mLl_saved_train.setVisibility(View.GONE);
                            } else {
                                mLl_saved_train.setVisibility(View.VISIBLE);
                                mSavedTrainAdapter.setTrains(remarkList);
                            }
                        }
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(TargetCusTrainsActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Requests example practices by title, child id and area. Unlike the saved list, the result is
     * cached under a key without the child id, and codes other than 200 and the two session codes
     * show the server's msg as a toast.
     */
    private void getPracticeEx() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        Log.d("Dev_get_ex", "mOne_title:" + mOne_title);
        Log.d("Dev_get_ex", "mAreaName:" + mAreaName);
        HttpManager.init(this).getApiRequest().getPracticeEx(SpUtil.getToken(DingDangApplication.mContext), mOne_title, "" + fileBeen.id, mAreaName).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Dev_get_ex", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                try {
                    JSONObject obj = new JSONObject(body);
                    int code = obj.optInt("code");
                    String msg = obj.optString("msg");
                    if (code == 200) {
                        JSONObject data = obj.optJSONObject("data");
                        String list = data.optString("list");
                        // Empty or "null" clears the case adapter and its cache entry.
                        if (TextUtils.isEmpty(list) || "null".equals(list)) {
                            mCaseTrainAdapter.setTrains(new ArrayList<>());
                            SpUtil.putCasePra(TargetCusTrainsActivity.this, mAreaName, mLevel, mOne_title, "");
                        } else {
                            // The raw string is cached first; the adapter is updated only when
                            // parsing returns at least one record, otherwise the old items stay.
                            SpUtil.putCasePra(TargetCusTrainsActivity.this, mAreaName, mLevel, mOne_title, list);
                            List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(list);
                            if (remarkList != null && remarkList.size() != 0) {
                                mCaseTrainAdapter.setTrains(remarkList);
                            }
                        }
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(TargetCusTrainsActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    /**
     * Any posted FinishEvent closes this screen on the main thread, wherever it was sent from.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FinishEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate so the bus drops its reference to the destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the first show and on every return to the screen, for example after
     * TrainDetailActivity. The two independent requests replace what initData loaded from cache,
     * in whichever order they complete.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getMyPractice();
        getPracticeEx();
    }
}
