/*
 * Shows one generated practice passed in as JSON under the "info" extra, with either a
 * standard-course header (level, area, title) or a row of custom-course chips (time, scene, tool,
 * area) parsed from the "request_body" extra, plus lists for tools, support, notices and
 * descriptions. The user can rate the practice, toggle its collected state, generate it again, or
 * open a record screen for it. Rating and collecting both send a CommentSaveBeen as JSON to the
 * same saveComment request with the stored token. A CardEvent from the event bus sets isCard and
 * closes the screen. While isCard is false, the back key opens a three-choice dialog instead of
 * leaving directly.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.TrainBannerAdapter;
import com.talneren.dingdang.adapter.TrainTextAdapter;
import com.talneren.dingdang.been.CommentSaveBeen;
import com.talneren.dingdang.been.CreatePraBeen;
import com.talneren.dingdang.been.CusPracticeBeen;
import com.talneren.dingdang.been.TrainBannerData;
import com.talneren.dingdang.dialog.LevelTrainDialog;
import com.talneren.dingdang.dialog.RepeatCreateDialog;
import com.talneren.dingdang.event.CardEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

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
 * Keeps the intent values needed to rebuild the previous screen on "generate again", plus two
 * flags (isSave, isCard) that the click handlers and back handling read at the moment they run.
 */
public class NewTrainCteatedActivity extends BaseActivity {
    private LinearLayout mLl_back;
    private LinearLayout mLl_good;
    private LinearLayout mLl_difficut;
    private LinearLayout mLl_easy;
    private TextView mTv_repeat_create;
    private TextView mTv_card;
    private LinearLayout mLl_save;
    private TextView mTv_save;
    /**
     * Set once in initData from the "info" extra. initPractice, initBanner, every request method
     * and every navigation intent read its fields without a null check, so initData must run
     * first.
     */
    private CusPracticeBeen mPracticeBeen;
    private NestedScrollView mNestView;
    private ImageView mIv_go_card;
    private TextView mTv_train_target;
    private LinearLayout mLl_go_card;
    private ImageView mIvRepeatCreate;
    private String mAreaName;
    /**
     * Raw JSON from the "request_body" extra, read only by initCus. The request methods each
     * declare a local with the same name for their outgoing body, which shadows this field and
     * leaves it unchanged.
     */
    private String mRequestBody;
    /**
     * Defaults to -1 when the intent has no "id". That value means a custom course: "generate
     * again" then opens CusTrainsActivity with no extras. Any other value means a standard course,
     * and the level and title extras are read and later forwarded to TargetCusTrainsActivity.
     */
    private int mId;
    /**
     * Read from the intent only when mId is not -1. Whether it is empty decides which header block
     * initData shows and whether initNoCus does anything.
     */
    private String mLevel;
    private String mOne_title;
    private String mDescription;
    private String mSecond_title;
    /**
     * Never read here; it is only handed back unchanged as the "CAN_CREATE_PRA" extra when
     * generating again.
     */
    private String mShow;
    /**
     * The last chosen rating: 0 good, 1 difficult, 2 easy. It stays -1 until a rating button is
     * tapped, and comment() sends an empty comment for any value outside 0 to 2.
     */
    private int type = -1;
    private boolean isSave = false; // 是否被收藏
    private boolean isCard = false;// 是否抽了卡片
    private RecyclerView mRecycler_trains_des;
    private RecyclerView mRecycler_des;

    /**
     * The order matters. initView binds the fields that initEvent and initData use. initData
     * parses mPracticeBeen before initPractice reads it. The bus is registered last and
     * unregistered in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_train_cteated);
        initView();
        initEvent();
        initData();
        initPractice();
        EventBus.getDefault().register(this);
    }

    /**
     * Fills three vertical lists, each with its own TrainTextAdapter, from the practice's tool,
     * support and notice lists. The lists are set once and never refreshed afterwards.
     */
    private void initPractice() {

        TextView tv_practice_name = findViewById(R.id.tv_practice_name);
        tv_practice_name.setText(mPracticeBeen.name);

        RecyclerView recyclerTs = findViewById(R.id.recycle_tool);
        recyclerTs.setLayoutManager(new LinearLayoutManager(this));
        TrainTextAdapter trainTextAdapter = new TrainTextAdapter(this);
        recyclerTs.setAdapter(trainTextAdapter);
        trainTextAdapter.setList(mPracticeBeen.tool);

        RecyclerView recyclerHZ = findViewById(R.id.recycler_cv);
        recyclerHZ.setLayoutManager(new LinearLayoutManager(this));
        TrainTextAdapter trainTextAdapter2 = new TrainTextAdapter(this);
        recyclerHZ.setAdapter(trainTextAdapter2);
        trainTextAdapter2.setList(mPracticeBeen.support);

        RecyclerView recyclerNote = findViewById(R.id.recycle_note);
        recyclerNote.setLayoutManager(new LinearLayoutManager(this));
        TrainTextAdapter trainTextAdapter3 = new TrainTextAdapter(this);
        recyclerNote.setAdapter(trainTextAdapter3);
        trainTextAdapter3.setList(mPracticeBeen.notice);

        Log.d("Jimmy_body", "mPracticeBeen.support.size():" + mPracticeBeen.support.size());
    }


    /**
     * Every dialog and intent is created inside its click handler, so each one reads isSave, mId
     * and the other fields as they are at tap time, not at setup.
     */
    private void initEvent() {
        mLl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isCard) {
                    finish();
                }

                LevelTrainDialog levealDialog = new LevelTrainDialog(NewTrainCteatedActivity.this, R.style.MyUsualDialog2);
                levealDialog.show();
                levealDialog.setOnClickListener(new LevelTrainDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int type) {
                        levealDialog.dismiss();
                        // Dialog choices: 0 opens TrainRecordActivity with the practice id and
                        // current collected state, then closes this screen. 1 runs save2, which
                        // marks the practice collected and closes only on a 200 reply. 2 closes
                        // without saving. Any other value only dismisses the dialog.
                        switch (type) {
                            case 0:
                                Intent intent = new Intent(NewTrainCteatedActivity.this, TrainRecordActivity.class);
                                intent.putExtra("id", mPracticeBeen.id);
                                intent.putExtra("IS_SAVE", isSave);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                save2();
                                break;
                            case 2:
                                finish();
                                break;
                        }
                    }
                });
            }
        });

        mLl_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type must be set before comment() runs, because comment() reads the field to
                // pick the text. The highlight drawable moves to the tapped button and the other
                // two are reset, so exactly one rating looks selected. This happens at once,
                // whatever the request returns.
                type = 0;
                comment();
                mLl_good.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.e5e6e8_rec12));
                mLl_difficut.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.f7f8fa_rec12));
                mLl_easy.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.f7f8fa_rec12));
            }
        });

        mLl_difficut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                comment();
                mLl_good.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.f7f8fa_rec12));
                mLl_difficut.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.e5e6e8_rec12));
                mLl_easy.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.f7f8fa_rec12));
            }
        });

        mLl_easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                comment();
                mLl_good.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.f7f8fa_rec12));
                mLl_difficut.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.f7f8fa_rec12));
                mLl_easy.setBackground(ContextCompat.getDrawable(NewTrainCteatedActivity.this, R.drawable.e5e6e8_rec12));
            }
        });

        mTv_repeat_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns early when AntiShakeUtils reports the click as invalid, so such a click
                // opens no dialog.
                if (AntiShakeUtils.isInvalidClick(v)) return;

                RepeatCreateDialog repeatCreate = new RepeatCreateDialog(NewTrainCteatedActivity.this, R.style.MyUsualDialog2);
                repeatCreate.show();
                repeatCreate.setOnClickListener(new RepeatCreateDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {


                        // A standard course (mId not -1) sends every saved intent value back to
                        // TargetCusTrainsActivity. A custom course opens CusTrainsActivity with no
                        // extras. Both paths then finish this screen, so back does not return to
                        // the old practice.
                        if (mId!= -1){
                            Intent intent = new Intent(NewTrainCteatedActivity.this, TargetCusTrainsActivity.class);
                            intent.putExtra("name", mAreaName);
                            intent.putExtra("id", mId);
                            intent.putExtra("level", mLevel);
                            intent.putExtra("one_title", mOne_title);
                            intent.putExtra("description", mDescription);
                            intent.putExtra("second_title", mSecond_title);
                            intent.putExtra("CAN_CREATE_PRA", mShow);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(NewTrainCteatedActivity.this, CusTrainsActivity.class);
                            startActivity(intent);
                        }


                        finish();
                    }
                });

            }
        });

        // Floating shortcut to the record screen. Unlike the other two card entries, it has no
        // AntiShakeUtils guard. Its visibility is switched by the scroll listener below.
        mIv_go_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(NewTrainCteatedActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                startActivity(intent);

            }
        });

        mTv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AntiShakeUtils.isInvalidClick(v)) return;

                Intent intent = new Intent(NewTrainCteatedActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                startActivity(intent);

            }
        });

        mLl_go_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AntiShakeUtils.isInvalidClick(v)) return;

                Intent intent = new Intent(NewTrainCteatedActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                startActivity(intent);
            }
        });

        mLl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        // Second entry point for "generate again". Its handler matches mTv_repeat_create line for
        // line, so a change to one flow should be mirrored in the other.
        mIvRepeatCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (AntiShakeUtils.isInvalidClick(v)) return;

                RepeatCreateDialog repeatCreate = new RepeatCreateDialog(NewTrainCteatedActivity.this, R.style.MyUsualDialog2);
                repeatCreate.show();
                repeatCreate.setOnClickListener(new RepeatCreateDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {
                        if (mId!= -1){
                            Intent intent = new Intent(NewTrainCteatedActivity.this, TargetCusTrainsActivity.class);
                            intent.putExtra("name", mAreaName);
                            intent.putExtra("id", mId);
                            intent.putExtra("level", mLevel);
                            intent.putExtra("one_title", mOne_title);
                            intent.putExtra("description", mDescription);
                            intent.putExtra("second_title", mSecond_title);
                            intent.putExtra("CAN_CREATE_PRA", mShow);
                            startActivity(intent);
                        }else {
                            Intent intent = new Intent(NewTrainCteatedActivity.this, CusTrainsActivity.class);
                            startActivity(intent);
                        }


                        finish();
                    }
                });

            }
        });

        mNestView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                Rect mRect = new Rect();
                // getGlobalVisibleRect returns true when any part of mTv_card is on screen. In
                // that case the floating mIv_go_card is hidden, and it is shown once the inline
                // button scrolls fully out of view, so one card entry is visible at a time.
                boolean globalVisibleRect = mTv_card.getGlobalVisibleRect(mRect);
                Log.d("Jimmy", "globalVisibleRect:" + globalVisibleRect);
                if (globalVisibleRect) {
                    mIv_go_card.setVisibility(View.GONE);
                } else {
                    mIv_go_card.setVisibility(View.VISIBLE);
                }

            }
        });

    }


    /**
     * Binds only the views that listeners or later methods touch. It must run before initEvent,
     * which dereferences every one of these fields.
     */
    private void initView() {
        mLl_back = findViewById(R.id.ll_back);
        mLl_good = findViewById(R.id.ll_good);
        mLl_difficut = findViewById(R.id.ll_difficut);
        mLl_easy = findViewById(R.id.ll_easy);
        mTv_repeat_create = findViewById(R.id.tv_repeat_create);
        mTv_card = findViewById(R.id.tv_card);
        mLl_save = findViewById(R.id.ll_save);
        mTv_save = findViewById(R.id.tv_save);
        mNestView = findViewById(R.id.nestView);
        mIv_go_card = findViewById(R.id.iv_go_card);
        mTv_train_target = findViewById(R.id.tv_train_target);
        mLl_go_card = findViewById(R.id.ll_go_card);
        mIvRepeatCreate = findViewById(R.id.iv_repeat_create);
    }

    private void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            mAreaName = intent.getStringExtra("name");
            mRequestBody = intent.getStringExtra("request_body");
            // Falls back to -1 when "id" is absent. The level, titles and description are read
            // only in the standard-course case, so for a custom course they stay null.
            mId = intent.getIntExtra("id", -1);
            mShow = intent.getStringExtra("CAN_CREATE_PRA");
            if (mId != -1) {
                mLevel = intent.getStringExtra("level");
                mOne_title = intent.getStringExtra("one_title");
                mDescription = intent.getStringExtra("description");
                mSecond_title = intent.getStringExtra("second_title");
                initLevel();
            }

            String stringExtra = intent.getStringExtra("info");
            Gson gson = new Gson();
            // The "info" extra must hold the practice JSON. Gson maps it onto CusPracticeBeen, and
            // the very next line and every later step read the result.
            mPracticeBeen = gson.fromJson(stringExtra, CusPracticeBeen.class);

            mTv_train_target.setText(mPracticeBeen.generate_target);

            LinearLayout ll_no_cus = findViewById(R.id.ll_no_cus); // 标准课程
            HorizontalScrollView cusScrollView = findViewById(R.id.scroll_cus); // 定制课程
            // A non-empty level shows the standard header and hides the custom chip row; an empty
            // level does the reverse. Both init methods are still called, but each returns at once
            // when its own input is empty. Example: level "L2" with no request_body fills the
            // standard header with the L2 icon, and initCus returns without touching the chips.
            if (!TextUtils.isEmpty(mLevel)) {
                ll_no_cus.setVisibility(View.VISIBLE);
                cusScrollView.setVisibility(View.GONE);
            } else {
                ll_no_cus.setVisibility(View.GONE);
                cusScrollView.setVisibility(View.VISIBLE);
            }

            initNoCus();
            initCus();
            initBanner();

        }
    }

    /**
     * Builds a horizontal list with one TrainBannerData per description string, each with an empty
     * second value and kept in order. For example, three descriptions give three items. When the
     * list is empty, the method returns before giving the RecyclerView a layout manager or
     * adapter.
     */
    private void initBanner() {


        if (mPracticeBeen.description.isEmpty()) {
            return;
        }

        mRecycler_trains_des = findViewById(R.id.recycler_trains_des);
        mRecycler_trains_des.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        TrainBannerAdapter adapter = new TrainBannerAdapter(this);
        mRecycler_trains_des.setAdapter(adapter);


        List<TrainBannerData> data = new ArrayList<>();
        for (int i = 0; i < mPracticeBeen.description.size(); i++) {
            String title = mPracticeBeen.description.get(i);
            TrainBannerData trainBannerData = new TrainBannerData(title, "");
            data.add(trainBannerData);
        }
        adapter.setTrainBannerData(data);
    }

    private void initLevel() {

    }

    /**
     * Parses request_body into CreatePraBeen and fills four optional chips: time, scene, material
     * and area. A chip is hidden when its value is empty or equals the "any" string (no_tool for
     * material). A listed label also gets a matching icon. An unlisted label keeps the chip and
     * its text but hides only the icon.
     */
    private void initCus() {
        if (TextUtils.isEmpty(mRequestBody)) {
            return;
        }

        CreatePraBeen trainsRecoBeen = new Gson().fromJson(mRequestBody, CreatePraBeen.class);
        LinearLayout ll_time = findViewById(R.id.ll_time);
        ImageView iv_time = findViewById(R.id.iv_time);
        TextView tv_time = findViewById(R.id.tv_time);
        // Example: a time equal to R.string.arbitrarily hides the whole time chip. One of the six
        // listed labels shows its text and icon. Any other label shows the text with no icon.
        if (!TextUtils.isEmpty(trainsRecoBeen.time) && !getString(R.string.arbitrarily).equals(trainsRecoBeen.time)) {
            ll_time.setVisibility(View.VISIBLE);
            tv_time.setText(trainsRecoBeen.time);
            switch (trainsRecoBeen.time) {
                case "吃饭时间":
                    iv_time.setImageResource(R.mipmap.t_eat);
                    break;
                case "洗漱时间":
                    iv_time.setImageResource(R.mipmap.t_wash);
                    break;
                case "玩耍时间":
                    iv_time.setImageResource(R.mipmap.t_play);
                    break;
                case "睡前时间":
                    iv_time.setImageResource(R.mipmap.t_sleep);
                    break;
                case "起床时间":
                    iv_time.setImageResource(R.mipmap.t_bedroom);
                    break;
                case "阅读时间":
                    iv_time.setImageResource(R.mipmap.t_book);
                    break;
                default:
                    iv_time.setVisibility(View.GONE);
                    break;
            }
        } else {
            ll_time.setVisibility(View.GONE);
        }


        LinearLayout ll_scene = findViewById(R.id.ll_scene);
        ImageView iv_scene = findViewById(R.id.iv_scene);
        TextView tv_scene = findViewById(R.id.tv_scene);
        if (!TextUtils.isEmpty(trainsRecoBeen.scene) && !getString(R.string.arbitrarily).equals(trainsRecoBeen.scene)) {
            ll_scene.setVisibility(View.VISIBLE);
            tv_scene.setText(trainsRecoBeen.scene);
            switch (trainsRecoBeen.scene) {
                case "客厅":
                    iv_scene.setImageResource(R.mipmap.s_living_room);
                    break;
                case "厨房":
                    iv_scene.setImageResource(R.mipmap.s_kitchen);
                    break;
                case "卧室":
                    // Two scene labels reuse the t_bedroom and t_wash images from the time icons,
                    // so those resources are shared between both chips.
                    iv_scene.setImageResource(R.mipmap.t_bedroom);
                    break;
                case "卫生间":
                    iv_scene.setImageResource(R.mipmap.t_wash);
                    break;
                case "公园":
                    iv_scene.setImageResource(R.mipmap.s_park);
                    break;
                case "商场/超市":
                    iv_scene.setImageResource(R.mipmap.s_shopping);
                    break;
                default:
                    iv_scene.setVisibility(View.GONE);
                    break;
            }
        } else {
            ll_scene.setVisibility(View.GONE);
        }


        LinearLayout ll_tool = findViewById(R.id.ll_tool);
        ImageView iv_tool = findViewById(R.id.iv_tool);
        TextView tv_tool = findViewById(R.id.tv_tool);
        // Material is compared against R.string.no_tool rather than R.string.arbitrarily, so only
        // that string hides the tool chip.
        if (!TextUtils.isEmpty(trainsRecoBeen.material) && !getString(R.string.no_tool).equals(trainsRecoBeen.material)) {
            ll_tool.setVisibility(View.VISIBLE);
            tv_tool.setText(trainsRecoBeen.material);
            switch (trainsRecoBeen.material) {
                case "玩偶":
                    iv_tool.setImageResource(R.mipmap.m_toy);
                    break;
                case "零食":
                    iv_tool.setImageResource(R.mipmap.m_food);
                    break;
                case "积木":
                    iv_tool.setImageResource(R.mipmap.m_block);
                    break;
                case "小汽车":
                    iv_tool.setImageResource(R.mipmap.m_car);
                    break;
                default:
                    iv_tool.setVisibility(View.GONE);
                    break;
            }
        } else {
            ll_tool.setVisibility(View.GONE);
        }

        // The area chip has text only and no icon, with the same hide rule as time and scene.
        TextView tv_cus_area = findViewById(R.id.tv_cus_area);
        if (!TextUtils.isEmpty(trainsRecoBeen.area) && !getString(R.string.arbitrarily).equals(trainsRecoBeen.area)) {
            tv_cus_area.setVisibility(View.VISIBLE);
            tv_cus_area.setText(trainsRecoBeen.area);
        } else {
            tv_cus_area.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only for a standard course. L1 to L3 pick a level image; any other level leaves the
     * layout's own image. mAreaName must be non-null here, because a switch on a null String
     * throws NullPointerException. An unlisted area name leaves the area image as it is in the
     * layout.
     */
    private void initNoCus() {

        if (TextUtils.isEmpty(mLevel)) {
            return;
        }

        ImageView iv_area = findViewById(R.id.iv_area);
        TextView tv_area = findViewById(R.id.tv_area);
        ImageView iv_level = findViewById(R.id.iv_level);
        TextView tv_title = findViewById(R.id.tv_title);

        switch (mLevel) {
            case "L1":
                iv_level.setImageResource(R.mipmap.train_l1);

                break;
            case "L2":
                iv_level.setImageResource(R.mipmap.train_l2);
                break;
            case "L3":
                iv_level.setImageResource(R.mipmap.train_l3);
                break;
        }

        tv_title.setText(mOne_title);

        tv_area.setText(mAreaName);
        switch (mAreaName) {
            case "情绪":
                iv_area.setImageResource(R.mipmap.train_d6);
                break;
            case "玩耍":
                iv_area.setImageResource(R.mipmap.train_d1);
                break;
            case "行为":
                iv_area.setImageResource(R.mipmap.train_d7);
                break;
            case "社交能力":
                iv_area.setImageResource(R.mipmap.train_d2);
                break;
            case "语言理解":
                iv_area.setImageResource(R.mipmap.train_d4);
                break;
            case "语言表达":
                iv_area.setImageResource(R.mipmap.train_d5);
                break;
            case "大运动":
                iv_area.setImageResource(R.mipmap.train_d9);
                break;
            case "自主学习":
                iv_area.setImageResource(R.mipmap.train_d3);
                break;
            case "精细运动":
                iv_area.setImageResource(R.mipmap.train_d8);
                break;
        }

    }

    /**
     * Sends the current rating as the localized string for type, keyed by the practice id. The
     * request is asynchronous and shows no progress dialog, so quick taps on different ratings can
     * send several requests. Only a reply with code 200 gives feedback; an empty body or another
     * code is silent.
     */
    private void comment() {


        CommentSaveBeen saveBeen = new CommentSaveBeen();
        saveBeen.id = mPracticeBeen.id;
        String comment = "";
        switch (type) {
            case 0:
                comment = getString(R.string.good);
                break;
            case 1:
                comment = getString(R.string.difficult);
                break;
            case 2:
                comment = getString(R.string.easy);
                break;
        }
        saveBeen.comment = comment;

        String mRequestBody = new Gson().toJson(saveBeen);
        Log.d("saveComment", "mRequestBody:" + mRequestBody);

        // The token comes from SpUtil on each call. Toasts use the application context, so they do
        // not depend on this activity still being shown when the reply arrives.
        HttpManager.init(DingDangApplication.mContext).getApiRequest()
                .saveComment(SpUtil.getToken(DingDangApplication.mContext), mRequestBody)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Retrofit gives a null body for non-2xx responses, and TextUtils.isEmpty
                        // treats null like an empty string, so HTTP errors end here without a
                        // message.
                        String body = response.body();
                        Log.d("saveComment", "body:" + body);
                        if (TextUtils.isEmpty(body)) return;
                        try {

                            JSONObject jsonObject = new JSONObject(body);
                            // optInt returns 0 when "code" is missing or not a number, so such a
                            // reply is treated as not successful.
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.comment_submit));
                            }
                        } catch (JSONException e) {
                            Log.e("saveComment", "parse error", e);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                    }
                });
    }

    /**
     * Used only from the back dialog. It always sends collect = 1, whatever isSave is, then closes
     * the screen on a 200 reply. The progress indicator shown here is dismissed first in both
     * callbacks, so an empty or non-200 reply leaves the screen open with nothing shown.
     */
    private void save2() {
        ProgrssUtil.show(this);

        CommentSaveBeen saveBeen = new CommentSaveBeen();
        saveBeen.id = mPracticeBeen.id;
        saveBeen.collect = 1;

        String mRequestBody = new Gson().toJson(saveBeen);
        Log.d("saveComment", "mRequestBody:" + mRequestBody);

        HttpManager.init(DingDangApplication.mContext).getApiRequest()
                .saveComment(SpUtil.getToken(DingDangApplication.mContext), mRequestBody)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("saveComment", "body:" + body);
                        if (TextUtils.isEmpty(body)) return;
                        try {

                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                ToastUtil.showCenterToast(NewTrainCteatedActivity.this, getString(R.string.save_aid_success));
                                // The label is set just before finish(), so it is only seen
                                // briefly if at all. isSave is not changed on this path.
                                mTv_save.setText(getString(R.string.save));
                                finish();
                            }
                        } catch (JSONException e) {
                            Log.e("saveComment", "parse error", e);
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
     * Toggles the collected state: it sends collect 2 when isSave is true and 1 when it is false.
     * For example, isSave false sends 1, and a 200 reply flips isSave to true and shows the saved
     * label. A failure, an empty body or a non-200 code leaves isSave and the label unchanged.
     */
    private void save() {
        ProgrssUtil.show(this);

        CommentSaveBeen saveBeen = new CommentSaveBeen();
        saveBeen.id = mPracticeBeen.id;
        if (isSave) {
            saveBeen.collect = 2;
        } else {
            saveBeen.collect = 1;
        }
        String mRequestBody = new Gson().toJson(saveBeen);
        Log.d("saveComment", "mRequestBody:" + mRequestBody);

        HttpManager.init(DingDangApplication.mContext).getApiRequest()
                .saveComment(SpUtil.getToken(DingDangApplication.mContext), mRequestBody)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("saveComment", "body:" + body);
                        if (TextUtils.isEmpty(body)) return;
                        try {

                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                // isSave flips only after the server confirms, so the local flag
                                // and label follow the server's last accepted state.
                                isSave = !isSave;
                                if (isSave) {
                                    ToastUtil.showCenterToast(NewTrainCteatedActivity.this, getString(R.string.save_aid_success));
                                    mTv_save.setText(getString(R.string.saved));
                                } else {
                                    ToastUtil.showCenterToast(NewTrainCteatedActivity.this, getString(R.string.save_cancel_success));
                                    mTv_save.setText(getString(R.string.save));
                                }
                            }
                        } catch (JSONException e) {
                            Log.e("saveComment", "parse error", e);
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
     * Only the back key is handled. When a CardEvent has already set isCard, the default behavior
     * runs. Otherwise the same three-choice dialog as the on-screen back button opens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCard) {
                return super.onKeyDown(keyCode, event);
            }
            LevelTrainDialog levealDialog = new LevelTrainDialog(this, R.style.MyUsualDialog2);
            levealDialog.show();
            levealDialog.setOnClickListener(new LevelTrainDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int type) {
                    levealDialog.dismiss();
                    switch (type) {
                        case 0:
                            Intent intent = new Intent(NewTrainCteatedActivity.this, TrainRecordActivity.class);
                            intent.putExtra("id", mPracticeBeen.id);
                            intent.putExtra("IS_SAVE", isSave);
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            save2();
                            break;
                        case 2:
                            finish();
                            break;
                    }
                }
            });

            // super.onKeyDown is not called on this path, so the default back handling is not
            // started here and the dialog alone decides whether the screen closes.
            return false;

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread, so it can call finish() directly. isCard is set first, so any back
     * key press that reaches onKeyDown afterwards skips the dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEvent event) {
        isCard = true;
        finish();
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    /**
     * Pairs with the register call at the end of onCreate, so the bus no longer delivers CardEvent
     * to this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
