/*
 * Shows one practice item's details and the child's past records for it, lets the user add it to
 * or remove it from their collection, and starts a practice session. On creation it reads "id" and
 * "child_id" from the intent and renders whatever practice and record JSON SpUtil has cached under
 * that id, so the screen fills before the network answers. Every onResume then fetches fresh
 * detail, writes both JSON strings back to the cache and re-renders from the cache through initPra
 * and initRecord. mPraceBeen is the shared state: starChange and startPractice build their request
 * bodies from it and do nothing while it is null. In all three network callbacks, codes 100008 and
 * 100002 clear the stored token and open OneLoginActivity.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.PerAdapter;
import com.talneren.dingdang.adapter.PraRecodAdapter;
import com.talneren.dingdang.been.CollSaveBeen;
import com.talneren.dingdang.been.CollectionEvent;
import com.talneren.dingdang.been.IdBeen;
import com.talneren.dingdang.been.PraRecordBeen;
import com.talneren.dingdang.been.PraceBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.PraceRecordUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.SpacesItemDecoration;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PraDetailActivity extends BaseActivity {
    private TextView mTv_name;
    private TextView mTv_abstract;
    private TextView mTv_introduction;
    private TextView mTv_objective;
    private TextView mTv_time;
    private ImageView mIv_star2;
    private ImageView mIv_star3;
    private ImageView mIv_parent1;
    private ImageView mIv_parent2;
    private TextView mTv_num;
    private TextView mTv_explanation;
    private ImageView mIv_back;
    /**
     * Practice id from the "id" extra, or 0 when the extra is absent. It serves both as the cache
     * key for SpUtil and as the id sent to the server.
     */
    private long mId;
    /**
     * Child id from the "child_id" extra, or 0 when absent. It is sent with every request here and
     * forwarded to the screens this activity opens.
     */
    private int mChild_id;
    private TextView mTv_start_pra;
    private ImageView mIv_big_image;
    private boolean isCollection = false;
    /**
     * Parsed practice detail. It stays null until initPra finds cached JSON or the detail request
     * succeeds, and the collection and start-practice handlers return early until then. Each call
     * to initPra or a successful fetch replaces it with a new object.
     */
    private PraceBeen mPraceBeen;
    private ImageView mIv_pra_heart;
    private TextView mTv_pra_heart;
    private LinearLayout mLl_pra_heart;
    private LabelsView mLabel_pra;
    private LinearLayout mLl_pra_record;
    private ImageFilterView mIv_small_pra;
    private PerAdapter mPerAdapter;
    private PraRecodAdapter mPraRecodAdapter;
    private TextView mTv_pra_num;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pre_detail);
        initView();
        initEvent();
        initData();


    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLl_pra_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starChange();
            }
        });

        mTv_start_pra.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPractice();
            }
        });

        // Tapping a record opens its detail screen, passing the record as the "info" extra that
        // PraRecordDetailActivity reads with getSerializableExtra. The tap is dropped when
        // AntiShakeUtils.isInvalidClick reports it invalid.
        mPraRecodAdapter.setOnClickListener(new PraRecodAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, PraRecordBeen been) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                Intent intent = new Intent(PraDetailActivity.this, PraRecordDetailActivity.class);
                intent.putExtra("info", been);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mLl_pra_record = findViewById(R.id.ll_pra_record);
        mIv_big_image = findViewById(R.id.iv_big_image);
        mTv_name = findViewById(R.id.tv_name);
        mTv_abstract = findViewById(R.id.tv_abstract);
        mTv_introduction = findViewById(R.id.tv_introduction);
        mTv_objective = findViewById(R.id.tv_objective);
        mTv_time = findViewById(R.id.tv_time);
        mIv_star2 = findViewById(R.id.iv_star2);
        mIv_star3 = findViewById(R.id.iv_star3);
        mIv_parent1 = findViewById(R.id.iv_parent1);
        mIv_parent2 = findViewById(R.id.iv_parent2);
        mTv_num = findViewById(R.id.tv_num);
        mTv_explanation = findViewById(R.id.tv_explanation);
        mIv_back = findViewById(R.id.iv_back);
        mLl_pra_heart = findViewById(R.id.ll_pra_heart);
        mIv_pra_heart = findViewById(R.id.iv_pra_heart);
        mTv_pra_heart = findViewById(R.id.tv_pra_heart);
        mTv_start_pra = findViewById(R.id.tv_start_pra);
        mLabel_pra = findViewById(R.id.label_pra);
        mIv_small_pra = findViewById(R.id.iv_small_pra);


        RecyclerView recycle_num = findViewById(R.id.recycle_num);
        // A horizontal list whose item count is supplied later by initPra through
        // PerAdapter.setNum with the practice's children value.
        recycle_num.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mPerAdapter = new PerAdapter(this);
        recycle_num.setAdapter(mPerAdapter);

        RecyclerView recycle_record = findViewById(R.id.recycle_record);
        recycle_record.setLayoutManager(new LinearLayoutManager(this));
        // Record rows are separated by the pixel size of the x24 dimension, applied through
        // SpacesItemDecoration.
        int space = getResources().getDimensionPixelOffset(R.dimen.x24);
        recycle_record.addItemDecoration(new SpacesItemDecoration(space));
        mPraRecodAdapter = new PraRecodAdapter(this);
        recycle_record.setAdapter(mPraRecodAdapter);
        mTv_pra_num = findViewById(R.id.tv_pra_num);
        // The header starts at a count of 0 and is only replaced when initRecord finds at least
        // one record to show.
        mTv_pra_num.setText(getString(R.string.all_record, 0));


    }

    /**
     * Renders from the cache only. The network fetch happens in onResume, which the lifecycle
     * calls right after onCreate, so the cached view is shown first and then refreshed.
     */
    private void initData() {
        Intent intent = getIntent();
        mId = intent.getLongExtra("id", 0);
        mChild_id = intent.getIntExtra("child_id", 0);
        initPra();
        initRecord();
    }

    /**
     * Re-fetching on every resume refreshes the detail and the record list whenever the screen
     * comes back to the foreground, for example after the practice screen opened from here is
     * closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getPraDetail();
    }

    private void getPraDetail() {
        // The practice id is sent as a string and the child id as an int, with the token read from
        // SpUtil.
        HttpManager.init(this).getApiRequest().getPraDetail(SpUtil.getToken(DingDangApplication.mContext), mId + "", mChild_id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_practice", "body:" + body);
                // A null or empty body, which Retrofit gives for non-2xx responses, ends the
                // callback with no message to the user.
                if (TextUtils.isEmpty(body)) return;
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");

                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Both parts are kept as raw JSON strings for the cache. When "result" is
                        // JSON null, Android's optString yields the text "null", which initRecord
                        // treats as having no records.
                        String practice = data.optString("practice");
                        String result = data.optString("result");
                        Gson gson = new Gson();
                        mPraceBeen = gson.fromJson(practice, PraceBeen.class);
                        // Both caches are keyed by the id in the response, while initPra and
                        // initRecord read them back with mId. The re-render therefore shows the
                        // new data when the server returns the id that was requested.
                        SpUtil.putPraDetail(PraDetailActivity.this, mPraceBeen.id + "", practice);
                        SpUtil.putPraRecord(PraDetailActivity.this, mPraceBeen.id + "", result);
                        Log.d("Jimmy_practice", "mPraceBeen.id:" + mPraceBeen.id);
                        // The cache is written even when the activity is finishing. Only the view
                        // updates are skipped, because the callback can arrive after the user has
                        // left the screen.
                        if (PraDetailActivity.this.isFinishing()) return;
                        initPra();
                        initRecord();

                    } else if (code == 100008 || code == 100002) {
                        //token过期
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(PraDetailActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        // Any code other than success or token expiry shows the server's msg as a
                        // toast.
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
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
     * The record section is hidden when nothing is cached for mId, when the cache holds the
     * literal "null", or when no record with a nonzero score remains. Otherwise the count header
     * and the adapter both receive the filtered list.
     */
    private void initRecord() {
        String praRecord = SpUtil.getPraRecord(this, "" + mId);
        if ("null".equals(praRecord) || TextUtils.isEmpty(praRecord)) {
            mLl_pra_record.setVisibility(View.GONE);
        } else {
            List<PraRecordBeen> list = PraceRecordUtils.getPraRecordList(praRecord);
            // Records with score 0 are removed in place, and i-- re-checks the slot that the next
            // element has shifted into. For example, with scores [0,0,3]: at i=0 the first is
            // removed, giving [0,3], and i stays at 0; the next 0 is removed, giving [3]; then 3
            // is kept, leaving one record.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).score == 0) {
                    list.remove(i);
                    i--;
                }
            }
            if (list == null || list.size() == 0) {
                mLl_pra_record.setVisibility(View.GONE);
            } else {
                mLl_pra_record.setVisibility(View.VISIBLE);
                mTv_pra_num.setText(getString(R.string.all_record, list.size()));
                mPraRecodAdapter.setPraRecordBeens(list);
            }
        }
    }

    /**
     * If nothing is cached for mId, it returns and leaves the views and mPraceBeen as they were.
     * Otherwise it parses the cached JSON into a new mPraceBeen and fills every detail view from
     * it.
     */
    private void initPra() {
        String praDetail = SpUtil.getPraDetail(this, "" + mId);
        if (TextUtils.isEmpty(praDetail)) return;
        Gson gson = new Gson();
        mPraceBeen = gson.fromJson(praDetail, PraceBeen.class);

        // A collected practice hides the heart icon and shows the collected label. starChange
        // repeats the same mapping after a successful toggle.
        if (mPraceBeen.is_collected) {
            mIv_pra_heart.setVisibility(View.GONE);
            mTv_pra_heart.setText(getString(R.string.collectioned));
        } else {
            mIv_pra_heart.setVisibility(View.VISIBLE);
            mTv_pra_heart.setText(getString(R.string.collection));
        }
        // The main image falls back to place_holder if the load fails. The small image uses
        // small_placeholder only when its URL is empty.
        Glide.with(this).load(mPraceBeen.image).error(R.mipmap.place_holder).into(mIv_big_image);
        if (TextUtils.isEmpty(mPraceBeen.small_image)) {
            Glide.with(this).load(R.mipmap.small_placeholder).into(mIv_small_pra);
        } else {
            Glide.with(this).load(mPraceBeen.small_image).into(mIv_small_pra);
        }

        mTv_name.setText(mPraceBeen.name);
        mTv_abstract.setText(mPraceBeen.abstractX);
        mTv_explanation.setText(mPraceBeen.explanation);
        mTv_introduction.setText(mPraceBeen.introduction);
        // The time value is shown with a minutes suffix appended to the number.
        mTv_time.setText(mPraceBeen.time + "分钟");

        // The label view is given a single label, the practice's area.
        List<String> list = new ArrayList<>();
        list.add(mPraceBeen.area);
        mLabel_pra.setLabels(list);
        Log.d("Jimmy_level", "mPraceBeen.level:" + mPraceBeen.level);
        // Only stars 2 and 3 are changed, and only to the blue image. For example, level 2 turns
        // star 2 blue, while level 3 or more turns both blue; star 1 keeps its layout image.
        if (mPraceBeen.level > 1) {
            mIv_star2.setImageResource(R.mipmap.pra_blue_star_s);
        }
        if (mPraceBeen.level > 2) {
            mIv_star3.setImageResource(R.mipmap.pra_blue_star_s);
        }

        // There are at most two parent icons. An adults value of 0 hides both, 1 shows one, and 2
        // or more shows both. The text below still prints the exact adult and child counts.
        if (mPraceBeen.adults == 0) {
            mIv_parent1.setVisibility(View.GONE);
            mIv_parent2.setVisibility(View.GONE);
        } else if (mPraceBeen.adults > 1) {
            mIv_parent1.setVisibility(View.VISIBLE);
            mIv_parent2.setVisibility(View.VISIBLE);
        } else {
            mIv_parent1.setVisibility(View.VISIBLE);
            mIv_parent2.setVisibility(View.GONE);
        }
        mPerAdapter.setNum(mPraceBeen.children);
        mTv_num.setText("家长" + mPraceBeen.adults + ",孩子" + mPraceBeen.children);
        Log.d("Jimmy_objective", "mPraceBeen.objective:" + mPraceBeen.objective);

        mTv_objective.setText(mPraceBeen.objective);
    }

    /**
     * Posts the practice id, the child id, the name, the abstract and the images as Gson JSON. On
     * code 200 it opens PracticingActivity with the returned relation_id and the practice's
     * settings. Token codes go to login. Code 600003 sends level-0 users to MemberShipActivity and
     * shows the msg to everyone else. Code 600002 shows the msg. Any other code does nothing
     * visible.
     */
    private void startPractice() {
        if (mPraceBeen == null) return;
        // The progress dialog shown here is dismissed first thing in both the response and failure
        // callbacks.
        ProgrssUtil.show(this);
        IdBeen been = new IdBeen();
        been.id = mId;
        been.children_id = mChild_id;
        been.name = mPraceBeen.name;
        been.abstractX = mPraceBeen.abstractX;
        been.image = mPraceBeen.image;
        been.small_image = mPraceBeen.small_image;
        Gson gson = new Gson();
        String data = gson.toJson(been);
        Log.d("Jimmy_chat", "data:" + data);
        HttpManager.init(this).getApiRequest().startPractice(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                if (body == null) return;
                Log.d("Jimmy_practice", "body:" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("msg");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        // relation_id is forwarded under the key "Relation_id", with a capital R,
                        // so the receiving screen has to read that exact key.
                        String relation_id = data.optString("relation_id");
                        Intent intent = new Intent(PraDetailActivity.this, PracticingActivity.class);
                        intent.putExtra("Relation_id", relation_id);
                        intent.putExtra("id", mId);
                        // The teaching images travel under the "path" key.
                        intent.putExtra("path", mPraceBeen.teaching_images);
                        intent.putExtra("child_id", mChild_id);
                        intent.putExtra("reply", mPraceBeen.reply);
                        intent.putExtra("reply", mPraceBeen.reply);
                        intent.putExtra("strategy_support", mPraceBeen.strategy_support);
                        // level_support is forwarded under the same key that PraLevelActivity
                        // reads its level list from.
                        intent.putExtra("level_support", mPraceBeen.level_support);
                        intent.putExtra("name", mPraceBeen.name);
                        startActivity(intent);
                    } else {
                        if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            startActivity(new Intent(PraDetailActivity.this, OneLoginActivity.class));
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }
                        if (code == 600003) {
                            if (UsersManager.getInstance().getUserInfo(DingDangApplication.mContext).level == 0) {
                                //普通用户
                                Intent intent = new Intent(PraDetailActivity.this, MemberShipActivity.class);
                                intent.putExtra("child_id", mChild_id);
                                startActivity(intent);

                            } else {
                                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                            }
                        }
                        if (code == 600002) {
                            ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                        }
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
     * Sends type 2 when the practice is currently collected and type 1 when it is not. The local
     * is_collected flag flips only on code 200, so a failed or rejected request leaves the label
     * as it was. After a successful toggle, a CollectionEvent with the id and the new state is
     * posted on the default EventBus for any subscribers. Codes other than 200 and the token codes
     * are ignored without a message.
     */
    private void starChange() {
        if (mPraceBeen == null) return;
        ProgrssUtil.show(this);
        CollSaveBeen latest = new CollSaveBeen();
        latest.id = mPraceBeen.id;
        latest.children_id = mChild_id;
        latest.name = mPraceBeen.name;
        latest.abstractX = mPraceBeen.abstractX;
        latest.image = mPraceBeen.image;
        latest.small_image = mPraceBeen.small_image;
        if (mPraceBeen.is_collected) {
            latest.type = 2;
        } else {
            latest.type = 1;
        }
        Gson gson = new Gson();
        String data = gson.toJson(latest);
        Log.d("Jimmy_practice", "data:" + data);
        HttpManager.init(this).getApiRequest().collection_save(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                if (body == null) return;
                Log.d("Jimmy_practice", "body:" + body);
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        mPraceBeen.is_collected = !mPraceBeen.is_collected;
                        if (mPraceBeen.is_collected) {
                            mIv_pra_heart.setVisibility(View.GONE);
                            mTv_pra_heart.setText(getString(R.string.collectioned));
                        } else {
                            mIv_pra_heart.setVisibility(View.VISIBLE);
                            mTv_pra_heart.setText(getString(R.string.collection));
                        }
                        CollectionEvent collectionEvent = new CollectionEvent();
                        collectionEvent.id = mPraceBeen.id;
                        collectionEvent.is_collected = mPraceBeen.is_collected;
                        EventBus.getDefault().post(collectionEvent);
                    } else {
                        if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            startActivity(new Intent(PraDetailActivity.this, OneLoginActivity.class));
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }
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
}
