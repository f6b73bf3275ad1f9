/*
 * Shows the detail page of one practice item, received through the launching Intent as a
 * serialized RemarkRecordBeen under "info". The page lets the user toggle the item's saved state
 * or move on to TrainRecordActivity to check in. onCreate binds the views, wires the listeners,
 * fills the views from the item, then registers with EventBus, and onDestroy unregisters. isSave
 * starts from the item's is_collected value, is forwarded with every launch of
 * TrainRecordActivity, and flips only after the server answers a save request with code 200. A
 * CardEvent sets isCard and closes the page, and while isCard is set the back key skips the
 * leave-training dialog.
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

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.talneren.dingdang.adapter.PraFragmentAdapter;
import com.talneren.dingdang.adapter.TrainBannerAdapter;
import com.talneren.dingdang.adapter.TrainTextAdapter;
import com.talneren.dingdang.been.CommentSaveBeen;
import com.talneren.dingdang.been.RemarkRecordBeen;
import com.talneren.dingdang.been.TrainBannerData;
import com.talneren.dingdang.dialog.LevelTrainDialog;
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

public class TrainDetailActivity extends BaseActivity {

    private LinearLayout mLl_back;

    private LinearLayout mLl_go_card;

    private LinearLayout mLl_save;

    /**
     * Item shown on this page, read once in initData and then used by every fill method and,
     * through its id, by each launch of TrainRecordActivity.
     */
    private RemarkRecordBeen mPracticeBeen;

    /**
     * One of three TrainTextAdapter instances, each feeding its own vertical list: tools here,
     * support items in mCvAdapter, notices in mNoteAdapter.
     */
    private TrainTextAdapter mToolAdatper;

    private RecyclerView mRecycler_trains_des;

    private TrainTextAdapter mCvAdapter;

    private TrainTextAdapter mNoteAdapter;

    /**
     * The initial true is always overwritten in initData from is_collected before the user can
     * press save.
     */
    private boolean isSave = true;

    private ViewPager2 mVpTrainsDes;

    private TextView mTv_save;

    /**
     * Read from the "is_case" extra; when true the save row is hidden, and the value is passed on
     * unchanged to TrainRecordActivity.
     */
    private boolean mIs_case;

    private List<Fragment> mFragments;

    private PraFragmentAdapter mFragmentAdapter;

    private TextView mTv_card;

    private NestedScrollView mNestView;

    /**
     * Floating check-in icon, shown only while tv_card is scrolled out of view (see the scroll
     * listener in initEvent).
     */
    private ImageView mIv_go_card;

    private TextView mTv_train_target;

    /**
     * Set only by onEventMainThread; once true, the back key falls through to the default handling
     * instead of showing the dialog.
     */
    private boolean isCard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_detail);
        // initView must run first because initEvent and initData dereference the fields it
        // assigns.
        initView();
        initEvent();
        initData();
        // Registered after the views are filled; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }


    private void initData() {
        Intent intent = getIntent();
        // The launching Intent must carry the item under "info": every later step dereferences
        // mPracticeBeen without a null check.
        mPracticeBeen = (RemarkRecordBeen) intent.getSerializableExtra("info");
        Log.d("Tobin_type", "mPracticeBeen.type:" + mPracticeBeen.type);
        mIs_case = intent.getBooleanExtra("is_case", false);
        if (mIs_case) {
            mLl_save.setVisibility(View.GONE);
        } else {
            mLl_save.setVisibility(View.VISIBLE);
        }
        mTv_train_target.setText(mPracticeBeen.generate_target);
        TextView tvTrainName = findViewById(R.id.tv_practice_name);
        tvTrainName.setText(mPracticeBeen.name);
        mToolAdatper.setList(mPracticeBeen.tool);
        mCvAdapter.setList(mPracticeBeen.support);
        mNoteAdapter.setList(mPracticeBeen.notice);

        // Only is_collected == 1 counts as saved; any other value, such as 0 or 2, reads as not
        // saved.
        if (mPracticeBeen.is_collected == 1) {
            isSave = true;
        } else {
            isSave = false;
        }
        if (isSave) {
            mTv_save.setText(getString(R.string.saved));
        } else {
            mTv_save.setText(getString(R.string.save));
        }
        LinearLayout llNoCus = findViewById(R.id.ll_no_cus);
        HorizontalScrollView area_cus = findViewById(R.id.scroll_cus);
        // A non-empty level selects the graded header ll_no_cus and hides the custom scroller; an
        // empty level shows scroll_cus instead.
        if (!TextUtils.isEmpty(mPracticeBeen.level)){
            llNoCus.setVisibility(View.VISIBLE);
            area_cus.setVisibility(View.GONE);
        }else {
            llNoCus.setVisibility(View.GONE);
            area_cus.setVisibility(View.VISIBLE);
        }
        // All three fill methods run in either case: initNoCus returns at once when level is
        // empty, while initCus fills its views even when their container is hidden.
        initNoCus();
        initCus();
        initBanner();
    }

    private void initBanner() {
        // description must be non-null; with no steps the recycler is left without a layout
        // manager or adapter.
        if (mPracticeBeen.description.isEmpty())
            return;
        mRecycler_trains_des = findViewById(R.id.recycler_trains_des);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecycler_trains_des.setLayoutManager(linearLayoutManager);
        TrainBannerAdapter trainBannerAdapter = new TrainBannerAdapter(this);
        mRecycler_trains_des.setAdapter(trainBannerAdapter);
        List<TrainBannerData> list = new ArrayList<>();
        for (int i = 0; i < mPracticeBeen.description.size(); i++) {
            String step = mPracticeBeen.description.get(i);
            Log.d("Tobin", "mPracticeBeen.type:" + mPracticeBeen.type);
            // For type 3, step i is paired with picture i, so practice_picture_url needs at least
            // as many entries as description. Other types get an empty picture URL, e.g. two steps
            // give two entries with "" pictures.
            if (mPracticeBeen.type==3) {
                String picture_url = mPracticeBeen.practice_picture_url.get(i);
                list.add(new TrainBannerData(step, picture_url));
            } else {
                list.add(new TrainBannerData(step, ""));
            }
        }
        trainBannerAdapter.setTrainBannerData(list);
    }

    private void initCus() {
        // 自定义
        LinearLayout llTime = findViewById(R.id.ll_time);
        ImageView ivTime = findViewById(R.id.iv_time);
        TextView tvTime = findViewById(R.id.tv_time);
        // The row is hidden when time is empty or equals the arbitrarily string resource in the
        // current locale.
        if (TextUtils.isEmpty(mPracticeBeen.time) || getString(R.string.arbitrarily).equals(mPracticeBeen.time)) {
            llTime.setVisibility(View.GONE);
        } else {
            llTime.setVisibility(View.VISIBLE);
            tvTime.setText(mPracticeBeen.time);
            // Only an exact match picks an icon; an unlisted label keeps the row and its text but
            // hides the icon, and nothing in this class makes the icon visible again.
            switch (mPracticeBeen.time) {
                case "吃饭时间":
                    ivTime.setImageResource(R.mipmap.t_eat);
                    break;
                case "起床时间":
                    ivTime.setImageResource(R.mipmap.t_bedroom);
                    break;
                case "玩耍时间":
                    ivTime.setImageResource(R.mipmap.t_play);
                    break;
                case "睡前时间":
                    ivTime.setImageResource(R.mipmap.t_sleep);
                    break;
                case "洗漱时间":
                    ivTime.setImageResource(R.mipmap.t_wash);
                    break;
                case "阅读时间":
                    ivTime.setImageResource(R.mipmap.t_book);
                    break;
                default:
                    ivTime.setVisibility(View.GONE);
                    break;
            }
        }
        LinearLayout llScene = findViewById(R.id.ll_scene);
        ImageView ivScene = findViewById(R.id.iv_scene);
        TextView tvScene = findViewById(R.id.tv_scene);
        // Same rule as the time row; two of these labels reuse the t_bedroom and t_wash icons from
        // the time switch.
        if (TextUtils.isEmpty(mPracticeBeen.scene) || getString(R.string.arbitrarily).equals(mPracticeBeen.scene)){
            llScene.setVisibility(View.GONE);
        }else {
            llScene.setVisibility(View.VISIBLE);
            tvScene.setText(mPracticeBeen.scene);
            switch (mPracticeBeen.scene) {
                case "客厅":
                    ivScene.setImageResource(R.mipmap.s_living_room);
                    break;
                case "卧室":
                    ivScene.setImageResource(R.mipmap.t_bedroom);
                    break;
                case "厨房":
                    ivScene.setImageResource(R.mipmap.s_kitchen);
                    break;
                case "卫生间":
                    ivScene.setImageResource(R.mipmap.t_wash);
                    break;
                case "商场/超市":
                    ivScene.setImageResource(R.mipmap.s_shopping);
                    break;
                case "公园":
                    ivScene.setImageResource(R.mipmap.s_park);
                    break;
                default:
                    ivScene.setVisibility(View.GONE);
                    break;
            }
        }
        LinearLayout llTool = findViewById(R.id.ll_tool);
        ImageView ivTool = findViewById(R.id.iv_tool);
        TextView tvTool = findViewById(R.id.tv_tool);

        // The tool row is hidden for an empty material or one equal to the no_tool string
        // resource, not the arbitrarily one.
        if (TextUtils.isEmpty(mPracticeBeen.material)||getString(R.string.no_tool).equals(mPracticeBeen.material)){
            llTool.setVisibility(View.GONE);
        }else {
            llTool.setVisibility(View.VISIBLE);
            tvTool.setText(mPracticeBeen.material);
            switch (mPracticeBeen.material){
                case "玩偶":
                    ivTool.setImageResource(R.mipmap.m_toy);
                    break;
                case "小汽车":
                    ivTool.setImageResource(R.mipmap.m_car);
                    break;
                case "零食":
                    ivTool.setImageResource(R.mipmap.m_food);
                    break;
                case "积木":
                    ivTool.setImageResource(R.mipmap.m_block);
                    break;
                default:
                    ivTool.setVisibility(View.GONE);
                    break;
            }
        }
        TextView tvCusArea = findViewById(R.id.tv_cus_area);
        // Only text is shown for the area here; the icon mapping for areas exists only in
        // initNoCus for graded items.
        if (TextUtils.isEmpty(mPracticeBeen.area) || getString(R.string.arbitrarily).equals(mPracticeBeen.area)){
            tvCusArea.setVisibility(View.GONE);
        }else {
            tvCusArea.setVisibility(View.VISIBLE);
            tvCusArea.setText(mPracticeBeen.area);
        }
    }

    private void initNoCus() {
        // Only graded items, those with a non-empty level, fill the ll_no_cus header.
        if (TextUtils.isEmpty(mPracticeBeen.level))
            return;
        ImageView ivArea = findViewById(R.id.iv_area);
        TextView tvArea = findViewById(R.id.tv_area);
        ImageView ivLevel = findViewById(R.id.iv_level);
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(mPracticeBeen.title);
        // Levels other than L1 to L3 leave iv_level with whatever image the layout gives it.
        switch (mPracticeBeen.level) {
            case "L1":
                ivLevel.setImageResource(R.mipmap.train_l1);
                break;
            case "L2":
                ivLevel.setImageResource(R.mipmap.train_l2);
                break;
            case "L3":
                ivLevel.setImageResource(R.mipmap.train_l3);
                break;
            default:
                break;
        }
        tvArea.setText(mPracticeBeen.area);
        // area must be non-null here, since a switch on a null String throws NullPointerException;
        // an unlisted area keeps the text but leaves the icon unchanged.
        switch (mPracticeBeen.area) {
            case "情绪":
                ivArea.setImageResource(R.mipmap.train_d6);
                break;
            case "玩耍":
                ivArea.setImageResource(R.mipmap.train_d1);
                break;
            case "社交能力":
                ivArea.setImageResource(R.mipmap.train_d2);
                break;
            case "自主学习":
                ivArea.setImageResource(R.mipmap.train_d3);
                break;
            case "语言理解":
                ivArea.setImageResource(R.mipmap.train_d4);
                break;
            case "语言表达":
                ivArea.setImageResource(R.mipmap.train_d5);
                break;
            case "行为":
                ivArea.setImageResource(R.mipmap.train_d7);
                break;
            case "精细运动":
                ivArea.setImageResource(R.mipmap.train_d8);
                break;
            case "大运动":
                ivArea.setImageResource(R.mipmap.train_d9);
                break;
            default:
                break;
        }
    }

    private void initEvent() {
        // Opens LevelTrainDialog. Choice 0 opens TrainRecordActivity and closes this page, choice
        // 2 closes it, and any other position only dismisses the dialog.
        mLl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCard){
                    finish();
                }
                LevelTrainDialog levelTrainDialog = new LevelTrainDialog(TrainDetailActivity.this, R.style.MyUsualDialog2);
                levelTrainDialog.show();
                levelTrainDialog.setOnClickListener(new LevelTrainDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        levelTrainDialog.dismiss();
                        switch (position) {
                            case 0://去打卡
                                Intent intent = new Intent(TrainDetailActivity.this, TrainRecordActivity.class);
                                intent.putExtra("id", mPracticeBeen.id);
                                intent.putExtra("IS_SAVE", isSave);
                                intent.putExtra("is_case", mIs_case);
                                startActivity(intent);
                                finish();
                                break;
                            case 2://退出训练
                                finish();
                                break;
                        }
                    }
                });
            }
        });

        // Each tap sends one request; the label changes only when the server confirms.
        mLl_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });

        mIv_go_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that AntiShakeUtils rejects are ignored, so they start no
                // TrainRecordActivity.
                if (AntiShakeUtils.isInvalidClick(v)) return;
                // Every launch of TrainRecordActivity sends the same three extras: id, IS_SAVE and
                // is_case. finish() then removes this page, so returning from the record screen
                // does not land here.
                Intent intent = new Intent(TrainDetailActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                intent.putExtra("is_case", mIs_case);
                startActivity(intent);
                finish();
            }
        });

        mTv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                Intent intent = new Intent(TrainDetailActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                intent.putExtra("is_case", mIs_case);
                startActivity(intent);
                finish();
            }
        });
        mLl_go_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) return;
                Intent intent = new Intent(TrainDetailActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                intent.putExtra("is_case", mIs_case);
                startActivity(intent);
                finish();
                if (mVpTrainsDes != null) {
                    Log.d("Tobin_height", "height:" + mVpTrainsDes.getHeight());
                }
            }
        });

        // getGlobalVisibleRect is true while any part of tv_card is on screen. In that case the
        // floating icon is hidden, so only one check-in control is shown; once tv_card scrolls
        // fully away, the icon reappears.
        mNestView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                boolean globalVisibleRect = mTv_card.getGlobalVisibleRect(new Rect());
                Log.d("Tobin", "globalVisibleRect:" + globalVisibleRect);
                if (globalVisibleRect) {
                    mIv_go_card.setVisibility(View.GONE);
                } else {
                    mIv_go_card.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void initView() {
        mLl_back = findViewById(R.id.ll_back);
        mLl_save = findViewById(R.id.ll_save);
        // The three text lists share one setup: a vertical LinearLayoutManager and a fresh
        // TrainTextAdapter, whose field is filled later by initData.
        RecyclerView recyclerTools = findViewById(R.id.recycle_tool);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerTools.setLayoutManager(linearLayoutManager);
        mToolAdatper = new TrainTextAdapter(this);
        recyclerTools.setAdapter(mToolAdatper);

        RecyclerView recyclerCV = findViewById(R.id.recycler_cv);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        recyclerCV.setLayoutManager(linearLayoutManager2);
        mCvAdapter = new TrainTextAdapter(this);
        recyclerCV.setAdapter(mCvAdapter);

        RecyclerView recyclerNotice = findViewById(R.id.recycle_note);
        LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(this);
        recyclerNotice.setLayoutManager(linearLayoutManager3);
        mNoteAdapter = new TrainTextAdapter(this);
        recyclerNotice.setAdapter(mNoteAdapter);

        mTv_save = findViewById(R.id.tv_save);
        mTv_card = findViewById(R.id.tv_card);
        mNestView = findViewById(R.id.nestView);
        mIv_go_card = findViewById(R.id.iv_go_card);
        mTv_train_target = findViewById(R.id.tv_train_target);
        mLl_go_card = findViewById(R.id.ll_go_card);
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    private void save() {
        // The progress indicator is dismissed in both onResponse and onFailure, so every request
        // ends with it closed.
        ProgrssUtil.show(TrainDetailActivity.this);
        CommentSaveBeen saveBeen = new CommentSaveBeen();
        saveBeen.id = mPracticeBeen.id;
        // collect asks for the opposite of the current state. For example, is_collected 1 gives
        // isSave true, which sends collect 2, while an unsaved item sends 1.
        if (isSave) {
            saveBeen.collect = 2;
        } else {
            saveBeen.collect = 1;
        }
        Gson gson = new Gson();
        // The request body is this JSON string, sent together with the token read through SpUtil.
        String json = gson.toJson(saveBeen);
        Log.d("saveComment", "mRequestBody:" + json);

        //收藏接口
        Call<String> comment = HttpManager.init(DingDangApplication.mContext).getApiRequest()
                .saveComment(SpUtil.getToken(DingDangApplication.mContext), json);
        // Runs asynchronously; Retrofit on Android calls back on the main thread, so the callbacks
        // may update mTv_save directly.
        comment.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("saveComment", "body:" + body);
                // A null or empty body, such as an HTTP error with no payload, leaves isSave
                // unchanged and shows no toast.
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // optInt yields 0 when "code" is missing, so only an explicit 200 flips the
                    // saved state and the label.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        isSave = !isSave;
                        if (isSave) {
                            mTv_save.setText(getString(R.string.saved));
                        } else {
                            mTv_save.setText(getString(R.string.save));
                        }
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON shows the network-error toast and leaves
                    // isSave unchanged.
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                // A transport failure shows the same toast as a parse error; the saved state is
                // left as it was.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // After a CardEvent the default back handling runs without the dialog.
            if (isCard){
                return super.onKeyDown(keyCode, event);
            }
            // Same dialog and choices as the back button in initEvent.
            LevelTrainDialog levelTrainDialog = new LevelTrainDialog(TrainDetailActivity.this, R.style.MyUsualDialog2);
            levelTrainDialog.show();
            levelTrainDialog.setOnClickListener(new LevelTrainDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    levelTrainDialog.dismiss();
                    switch (position) {
                        case 0://去打卡
                            Intent intent = new Intent(TrainDetailActivity.this, TrainRecordActivity.class);
                            intent.putExtra("id", mPracticeBeen.id);
                            intent.putExtra("IS_SAVE", isSave);
                            intent.putExtra("is_case", mIs_case);
                            startActivity(intent);
                            finish();
                            break;
                        case 2://退出训练
                            finish();
                            break;
                    }
                }
            });
            // super is not called, so the default back handling does not run here; the page closes
            // only through a dialog choice.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEvent event) {
        isCard = true;
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate, so this finished page is no longer a subscriber
        // for CardEvent.
        EventBus.getDefault().unregister(this);
    }
}
