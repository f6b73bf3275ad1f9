/*
 * Shows a newly created custom practice, parsed from a JSON "info" extra: its name, tools, notes,
 * support items, description steps and game text. When a target "id" extra is present, it also
 * shows the target header, a level badge and a filtered description list. onCreate fixes the
 * order: views are found, then the intent is read into fields and views, then the practice fills
 * its lists, and only then does the activity join EventBus. The rating tiles, the save toggle and
 * the dialog's save option all post a CommentSaveBeen to the same saveComment call with the stored
 * token. Both back paths show a three-choice dialog until a CardEvent arrives, after which back
 * simply closes.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NoteAdapter;
import com.talneren.dingdang.adapter.PraCvAdapter;
import com.talneren.dingdang.adapter.PraDesAdapter;
import com.talneren.dingdang.adapter.TargetDesAdapter;
import com.talneren.dingdang.been.CommentSaveBeen;
import com.talneren.dingdang.been.CusPracticeBeen;
import com.talneren.dingdang.been.TargetBeen;
import com.talneren.dingdang.dialog.LevelTrainDialog;
import com.talneren.dingdang.dialog.RepeatCreateDialog;
import com.talneren.dingdang.event.CardEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.NewSpacesItemDecoration;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.TargetUtils;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainCteatedActivity extends BaseActivity {

    private NoteAdapter mNoteAdapter;
    /**
     * Set by the last tile tap: 0 good, 1 difficult, 2 easy. It stays -1 until a tile is tapped,
     * and comment() fills the comment text only for 0 to 2.
     */
    private int type = -1;//类型
    private LinearLayout mLl_good, mLl_difficut, mLl_easy;
    private TextView mTv_repeat_create;//重复创建
    private ImageView mIv_back;
    private TextView mTv_card;//我的录制卡
    private TextView mTv_game_des;//游戏化
    /**
     * Built in initData from the "info" JSON extra; its id goes into every request and into every
     * launch of TrainRecordActivity.
     */
    private CusPracticeBeen mPracticeBeen;
    private String mAreaName;//领域名字
    /**
     * Read from the "id" extra with -1 as default; -1 selects the non-target layout and the
     * CusTrainsActivity route, any other value the target layout and TargetCusTrainsActivity.
     */
    private int mId;//id值
    /**
     * Not used on this screen; it is passed back unchanged as "CAN_CREATE_PRA" when recreating
     * under a target.
     */
    private String mShow;
    private TextView mTv_title;
    private TextView mTv_second_title;
    private TextView mTv_des;
    private TextView mTv_level;
    private ImageView mIv_level;
    private LinearLayout mLl_target_up, mLl_level_bg;
    private RecyclerView mRecycler_des;
    private TargetDesAdapter mTargetDesAdapter;

    //----  目标用
    private String mOne_title;
    /**
     * These target strings are copied from the intent in initData and handed back as extras by the
     * repeat-create dialog.
     */
    private String mSecond_title;
    private String mDescription;
    private String mLevel;
    /**
     * Flipped only after a save() request returns code 200; it picks collect 2 or 1 in save() and
     * is passed to TrainRecordActivity as IS_SAVE.
     */
    private boolean isSave = false;//是否点击了保存
    /**
     * Set only in onEventMainThread; once true, both the back arrow and the hardware back key
     * close the screen without the dialog.
     */
    private boolean isCard = false;//是否创建了录制卡
    private TextView mTv_save;
    private NestedScrollView mNestView;
    /**
     * Floating shortcut to the card screen, shown only while mTv_card is scrolled out of view.
     */
    private ImageView mIv_go_card;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_cteated);
        // initView must run first, because initData writes into the target views and
        // mTargetDesAdapter that initView creates through initTarget.
        initView();
        initEvent();
        // initData must come before initPractice, which reads the mPracticeBeen parsed there.
        initData();
        initPractice();
        // Registered last and unregistered in onDestroy, so a CardEvent can only reach a screen
        // that is already filled.
        EventBus.getDefault().register(this);
    }

    /**
     * Fills the practice section from mPracticeBeen. The notice list goes to the adapter made in
     * initView, while the support and description lists go to adapters created here.
     */
    private void initPractice() {
        TextView tv_practice_name = findViewById(R.id.tv_practice_name);
        tv_practice_name.setText(mPracticeBeen.name);
        TextView tv_prop = findViewById(R.id.tv_prop);
        String props = "";
        // Tools are trimmed and joined with ", " with no trailing separator; e.g. [" rope", "ball
        // "] gives "rope, ball". A null or empty list leaves tv_prop with whatever text the layout
        // gave it.
        if (mPracticeBeen.tool != null && mPracticeBeen.tool.size() != 0) {
            for (int i = 0; i < mPracticeBeen.tool.size(); i++) {
                String property = mPracticeBeen.tool.get(i).trim();
                if (i == mPracticeBeen.tool.size() - 1) {
                    props = props + property;
                } else {
                    props = props + property + ", ";
                }
            }
            tv_prop.setText(props.trim());
        }

        RecyclerView recycler_cv = findViewById(R.id.recycler_cv);
        recycler_cv.setLayoutManager(new LinearLayoutManager(this));
        PraCvAdapter praCvAdapter = new PraCvAdapter(this);
        recycler_cv.setAdapter(praCvAdapter);

        // mNoteAdapter already exists because initView ran before this method.
        mNoteAdapter.setNotes(mPracticeBeen.notice);
        praCvAdapter.setNotes(mPracticeBeen.support);
        Log.d("Jimmy_body", "mPracticeBeen.support.size():" + mPracticeBeen.support.size());

        RecyclerView recycler_pra_des = findViewById(R.id.recycler_pra_des);
        recycler_pra_des.setLayoutManager(new LinearLayoutManager(this));
        PraDesAdapter praDesAdapter = new PraDesAdapter(this);
        recycler_pra_des.setAdapter(praDesAdapter);
        praDesAdapter.setDes(mPracticeBeen.description);

        //游戏化
        mTv_game_des.setText(mPracticeBeen.generate_target);
    }

    /**
     * Attaches every click and scroll listener. The handlers read isCard, isSave, mId and
     * mPracticeBeen only when clicked, so they see values set later by initData, bus events and
     * save responses.
     */
    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once a card has been created, the back arrow leaves without asking.
                if (isCard) {
                    finish();
                    return;
                }
                LevelTrainDialog levealDialog = new LevelTrainDialog(TrainCteatedActivity.this, R.style.MyUsualDialog2);
                levealDialog.show();
                levealDialog.setOnClickListener(new LevelTrainDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        levealDialog.dismiss();
                        // Position 0 opens the card screen with the practice id and current save
                        // state, then closes this one. Position 1 runs save2, which closes only
                        // after a successful response. Position 2 closes at once. Any other
                        // position only dismisses the dialog.
                        switch (position) {
                            case 0:
                                Intent intent = new Intent(TrainCteatedActivity.this, TrainRecordActivity.class);
                                intent.putExtra("id", mPracticeBeen.id);
                                intent.putExtra("IS_SAVE", isSave);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                //保存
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
        // Each tile sets type before calling comment(), so the request carries the matching text.
        // The tapped tile gets the highlighted background and the other two are reset, so only one
        // shows as selected. Every tap sends a new request, including repeat taps on the same
        // tile.
        mLl_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                comment();
                mLl_good.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.c9cdd4_rec12));
                mLl_difficut.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.white_rec12_bg));
                mLl_easy.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.white_rec12_bg));
            }
        });
        mLl_difficut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                comment();
                mLl_good.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.white_rec12_bg));
                mLl_difficut.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.c9cdd4_rec12));
                mLl_easy.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.white_rec12_bg));
            }
        });
        mLl_easy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                comment();
                mLl_good.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.white_rec12_bg));
                mLl_difficut.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.white_rec12_bg));
                mLl_easy.setBackground(ContextCompat.getDrawable(TrainCteatedActivity.this, R.drawable.c9cdd4_rec12));
            }
        });

        mTv_repeat_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early when AntiShakeUtils flags the click, so a quick double tap does
                // not stack two dialogs.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                RepeatCreateDialog dialog = new RepeatCreateDialog(TrainCteatedActivity.this, R.style.MyUsualDialog2);
                dialog.show();
                dialog.setOnClickListener(new RepeatCreateDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view) {

                        // A target id means initData read the target fields, so they are sent to
                        // TargetCusTrainsActivity to create again under the same target. Without
                        // one, the general creation screen opens. This screen closes in both
                        // cases.
                        if (mId != -1) {
                            //就是目标
                            Intent intent = new Intent(TrainCteatedActivity.this, TargetCusTrainsActivity.class);
                            intent.putExtra("name", mAreaName);
                            intent.putExtra("id", mId);
                            intent.putExtra("level", mLevel);
                            intent.putExtra("one_title", mOne_title);
                            intent.putExtra("description", mDescription);
                            intent.putExtra("second_title", mSecond_title);
                            intent.putExtra("CAN_CREATE_PRA", mShow);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(TrainCteatedActivity.this, CusTrainsActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
            }
        });

        mTv_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Unlike option 0 of the back dialog, this launch keeps the current screen open
                // beneath the card screen.
                Intent intent = new Intent(TrainCteatedActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                startActivity(intent);
            }
        });

        mIv_go_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Same launch as tapping mTv_card, offered while that text is scrolled away.
                Intent intent = new Intent(TrainCteatedActivity.this, TrainRecordActivity.class);
                intent.putExtra("id", mPracticeBeen.id);
                intent.putExtra("IS_SAVE", isSave);
                startActivity(intent);
            }
        });

        mTv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // save() either saves or cancels, depending on isSave at the moment of the tap.
                save();
            }
        });

        mNestView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //获取view在屏幕上的可见区域
                Rect rect = new Rect();
               // getGlobalVisibleRect returns true while any part of mTv_card is on screen. The
               // floating shortcut is hidden then and shown once the text has scrolled fully out,
               // so exactly one of the two entry points is visible.
               boolean visible =  mTv_card.getGlobalVisibleRect(rect);
                Log.d("Jimmy","globalVisibleRect:"+visible);
                if (visible) {
                    mIv_go_card.setVisibility(View.GONE);
                }else {
                    mIv_go_card.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initView() {
        mIv_back = findViewById(R.id.iv_back);
        TextView tv_header_name = findViewById(R.id.tv_header_name);
        tv_header_name.setText("");
        RecyclerView recycle_note = findViewById(R.id.recycle_note);
        recycle_note.setLayoutManager(new LinearLayoutManager(this));
        // Kept as a field because initPractice fills it later with the notice list.
        mNoteAdapter = new NoteAdapter(this);
        recycle_note.setAdapter(mNoteAdapter);

        mLl_good = findViewById(R.id.ll_good);
        mLl_difficut = findViewById(R.id.ll_difficut);
        mLl_easy = findViewById(R.id.ll_easy);

        mTv_repeat_create = findViewById(R.id.tv_repeat_create);
        mTv_card = findViewById(R.id.tv_card);

        mLl_target_up = findViewById(R.id.ll_target_up);
        // Hidden by default; initData shows it only when a target id arrives.
        mLl_target_up.setVisibility(View.GONE);

        mTv_save = findViewById(R.id.tv_save);
        mTv_game_des = findViewById(R.id.tv_game_des);
        // Finds the target views and creates mTargetDesAdapter, both of which initData uses.
        initTarget();

        mNestView = findViewById(R.id.nestView);
        mIv_go_card = findViewById(R.id.iv_go_card);
    }

    /**
     * The practice is parsed last, with Gson, from the "info" string, independently of the target
     * branch.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mAreaName = intent.getStringExtra("name");
            mId = intent.getIntExtra("id", -1);
            mShow = intent.getStringExtra("CAN_CREATE_PRA");
            if (mId != -1) {
                //这是目标
                mLl_target_up.setVisibility(View.VISIBLE);
                mLevel = intent.getStringExtra("level");
                mOne_title = intent.getStringExtra("one_title");
                mDescription = intent.getStringExtra("description");
                mSecond_title = intent.getStringExtra("second_title");
                // initLevel switches on mLevel, so it must run after the level extra is read.
                initLevel();
                mTv_title.setText(mOne_title);
                mTv_des.setText(mDescription);
                mTv_second_title.setText(mSecond_title);
                List<TargetBeen.ContentBeanXXX.ContentBeanXX.ContentBeanX.ContentBean>
                        desList = TargetUtils.getDesList(mId, mLevel, mOne_title, mSecond_title);
                // 去掉标题为空的条目
                if (desList != null && desList.size() > 0) {
                    // After a removal the index steps back, so the element that shifted into slot
                    // i is checked as well. E.g. titles ["", "", "A"]: slot 0 is removed twice,
                    // and "A" is kept. The list returned by TargetUtils is changed in place.
                    for (int i = 0; i < desList.size(); i++) {
                        if (TextUtils.isEmpty(desList.get(i).title)) {
                            desList.remove(i);
                            i--;
                        }
                    }
                }
                // A list that is empty after filtering hides the recycler instead of showing an
                // empty block.
                if (desList == null || desList.size() == 0) {
                    mRecycler_des.setVisibility(View.GONE);
                } else {
                    mRecycler_des.setVisibility(View.VISIBLE);
                    mTargetDesAdapter.setDes(desList);
                }
            } else {
                mLl_target_up.setVisibility(View.GONE);
            }

            String info = intent.getStringExtra("info");
            mPracticeBeen = new Gson().fromJson(info, CusPracticeBeen.class);
        }
    }

    /**
     * Styles the badge for "L1" to "L6", each with its own icon, text colour and background
     * drawable. Any other value leaves the layout's defaults untouched.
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

    private void initTarget() {
        // The view with id ll_root holds the badge background that initLevel replaces.
        mLl_level_bg = findViewById(R.id.ll_root);
        mIv_level = findViewById(R.id.iv_level);
        mTv_level = findViewById(R.id.tv_level);
        mTv_title = findViewById(R.id.tv_title);

        mTv_des = findViewById(R.id.tv_des);
        mTv_second_title = findViewById(R.id.tv_second_title);
        mRecycler_des = findViewById(R.id.recycler_des);
        mRecycler_des.setLayoutManager(new LinearLayoutManager(this));
        // Spacing between description items is the x8 dimension converted to pixels and applied by
        // NewSpacesItemDecoration.
        int spaceDimension = getResources().getDimensionPixelOffset(R.dimen.x8);
        NewSpacesItemDecoration spacesItemDecoration = new NewSpacesItemDecoration(spaceDimension);
        mRecycler_des.addItemDecoration(spacesItemDecoration);
        mTargetDesAdapter = new TargetDesAdapter(this);
        mRecycler_des.setAdapter(mTargetDesAdapter);
    }

    @Override
    protected boolean needChangeStatusColor() {
        // Answers true to this BaseActivity hook for this screen.
        return true;
    }

    //评论
    private void comment() {
        // Posts the rating as a CommentSaveBeen holding the practice id and the localised text for
        // type. The call is queued with Retrofit's enqueue, so the UI is not blocked, and no
        // progress indicator is shown for ratings.
        CommentSaveBeen commentBeen = new CommentSaveBeen();
        commentBeen.id = mPracticeBeen.id;
        switch (type) {
            case 0:
                commentBeen.comment = getString(R.string.good);
                break;
            case 1:
                commentBeen.comment = getString(R.string.difficult);
                break;
            case 2:
                commentBeen.comment = getString(R.string.easy);
                break;
        }
        String mRequestBody = new Gson().toJson(commentBeen);
        Log.d("saveComment", "mRequestBody:" + mRequestBody);
        HttpManager.init(DingDangApplication.mContext).getApiRequest().saveComment(SpUtil.getToken(DingDangApplication.mContext), mRequestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("saveComment", "body:" + body);
                // An empty or null body is ignored with no message; Retrofit's body() is null for
                // non-2xx responses.
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    // Only a JSON "code" of 200 counts as success and shows the toast; any other
                    // code passes silently.
                    if (jsonObject.optInt("code") == 200) {
                        ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.comment_submit));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON object shows the network error toast.
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Transport failures, such as no connection, show the network error toast.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }


    private void save2() {
        // The progress indicator is shown before the request and dismissed first thing in both
        // callbacks, so it goes away on every outcome.
        ProgrssUtil.show(this);
        CommentSaveBeen commentBeen = new CommentSaveBeen();
        commentBeen.id = mPracticeBeen.id;
        // Always sends collect 1, whatever isSave holds, so choosing save from the back dialog
        // never cancels an existing save.
        commentBeen.collect = 1;
        String mRequestBody = new Gson().toJson(commentBeen);
        Log.d("saveComment", "mRequestBody:" + mRequestBody);
        HttpManager.init(DingDangApplication.mContext).getApiRequest().saveComment(SpUtil.getToken(DingDangApplication.mContext), mRequestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("saveComment", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.optInt("code") == 200) {
                        ToastUtil.showCenterToast(TrainCteatedActivity.this, getString(R.string.save_aid_success));
                        mTv_save.setText(getString(R.string.save));
                        // The screen closes only on code 200. On any other result it stays open
                        // with the dialog already dismissed.
                        finish();
                    }
                } catch (JSONException e) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    private void save() {
        ProgrssUtil.show(this);
        CommentSaveBeen commentBeen = new CommentSaveBeen();
        commentBeen.id = mPracticeBeen.id;
        // Sends collect 2 when the practice is already saved and collect 1 otherwise, so each tap
        // asks for the opposite of the current state.
        if (isSave) {
            commentBeen.collect = 2;
        } else {
            commentBeen.collect = 1;
        }

        String mRequestBody = new Gson().toJson(commentBeen);
        Log.d("saveComment", "mRequestBody:" + mRequestBody);
        HttpManager.init(DingDangApplication.mContext).getApiRequest().saveComment(SpUtil.getToken(DingDangApplication.mContext), mRequestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("saveComment", "body:" + body);
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    if (jsonObject.optInt("code") == 200) {
                        // The flag and button text change only after a code-200 reply, so a failed
                        // request leaves both as they were. E.g. isSave false → collect 1 sent →
                        // success → isSave true and the button shows save_cancle.
                        isSave = !isSave;
                        if (isSave) {
                            ToastUtil.showCenterToast(TrainCteatedActivity.this, getString(R.string.save_aid_success));
                            mTv_save.setText(getString(R.string.save_cancle));
                        } else {
                            ToastUtil.showCenterToast(TrainCteatedActivity.this, getString(R.string.save_cancel_success));
                            mTv_save.setText(getString(R.string.save));
                        }
                    }
                } catch (JSONException e) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    //监听手机那边的返回按钮
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles the hardware back key the same way as the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCard) {
                return super.onKeyDown(keyCode, event);
            }
            LevelTrainDialog levealDialog = new LevelTrainDialog(TrainCteatedActivity.this, R.style.MyUsualDialog2);
            levealDialog.show();
            levealDialog.setOnClickListener(new LevelTrainDialog.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    levealDialog.dismiss();
                    switch (position) {
                        case 0:
                            Intent intent = new Intent(TrainCteatedActivity.this, TrainRecordActivity.class);
                            intent.putExtra("id", mPracticeBeen.id);
                            intent.putExtra("IS_SAVE", isSave);
                            startActivity(intent);
                            finish();
                            break;
                        case 1:
                            //保存
                            save2();
                            break;
                        case 2:
                            finish();
                            break;
                    }

                }
            });
            // Skipping the super call for the back key leaves leaving the screen to the dialog's
            // choices.
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //这个方法就可以接受到主线程传过来的消息
    public void onEventMainThread(CardEvent event) {
        // Only the arrival of a CardEvent matters; its contents are not read. ThreadMode.MAIN
        // delivers it on the main thread.
        isCard = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus drops its reference to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
