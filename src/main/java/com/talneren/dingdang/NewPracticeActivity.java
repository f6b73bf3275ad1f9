/*
 * Shows a child's practice screen built from two requests. One loads the practice list once, from
 * onCreate, and fills a featured header and a two-column grid. The other loads the child's own
 * practices on every resume and fills a horizontal strip and a count. The first loaded item is
 * taken out to become the header (mPraceBeen), and the rest go to the grid adapter, so grid
 * positions index mPraList after that removal. The header's collect button posts a toggle and, on
 * success, flips the local flag and reloads the strip.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewPraAdapter;
import com.talneren.dingdang.adapter.PraPicAdapter;
import com.talneren.dingdang.been.NewCollSaveBeen;
import com.talneren.dingdang.been.NewPraceBeen;
import com.talneren.dingdang.been.TrainBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.HorizontalItemDecoration;
import com.talneren.dingdang.util.NewGridSpacingItemDecoration3;
import com.talneren.dingdang.util.PraceUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.silent.ui.base.BaseActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewPracticeActivity extends BaseActivity {

    private LinearLayout mLl_no_pra;
    private LinearLayout mLl_hava_pra;
    private ImageView mIv_back;
    private TextView mTv_pra_num;
    private ImageView mIv_re_big_pic;
    private TextView mTv_re_name;
    private TextView mTv_re_abstract;
    private ImageView mIv_star2;
    private ImageView mIv_star3;
    private TextView mTv_explanation;
    /**
     * Holds the loaded practices minus the header item once a non-empty load has finished; null
     * until then.
     */
    private List<NewPraceBeen> mPraList;
    private int mChild_id;
    private FrameLayout mFl_pra_header;
    private TextView mTv_look_all;
    private LabelsView mLabel_pra;
    private ImageView mIv_pra_heart;
    private LinearLayout mLl_pra_heart;
    private boolean isCollection = false;
    /**
     * The featured practice shown in the header and toggled by the collect button; null until the
     * first non-empty list load.
     */
    private NewPraceBeen mPraceBeen;
    private ImageView mIv_small_pra;
    private TextView mTv_pra_heart;
    private PraPicAdapter mPraPicAdapter;
    private RecyclerView mRecycle_practice;
    private NewPraAdapter mPraAdapter;
    private Call<String> mGetPraList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // Views and the grid adapter must exist before initEvent attaches listeners to them, and
        // both must be ready before initData starts a request whose callback writes into them.
        initView();
        initEvent();
        initData();
    }

    private void initData() {
        // Falls back to 0 when the extra is missing; each request here sends this value as the
        // child id.
        mChild_id = getIntent().getIntExtra("child_id", 0);
        getPraList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the screen returns to the foreground, so the
        // strip and count are re-fetched every time, while the practice list is loaded only once.
        getMyPra();
    }

    private void getPraList() {
        Log.d("Jimmy_practice", "mChild_id:" + mChild_id);
        // The request body is this object serialized to JSON, carrying the stored user id and the
        // child id.
        TrainBeen trainBeen = new TrainBeen();
        trainBeen.user_id = SpUtil.getUseId(DingDangApplication.mContext);
        trainBeen.children_id = mChild_id;
        Gson gson = new Gson();
        String json = gson.toJson(trainBeen);
        Log.d("Jimmy_practice", "requestBody:" + json);
        // Kept in mGetPraList so that onDestroy can cancel it.
        mGetPraList = new HttpManager(this, HttpManager.TrainUrl)
                .getApiRequest()
                .getNewPracticeList(SpUtil.getToken(DingDangApplication.mContext), json);
        mGetPraList.enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        String body = response.body();
                        Log.d("Jimmy_practice", "body:" + body);
                        // Retrofit gives a null body for non-2xx responses, so those and empty
                        // bodies end here with no message and no UI change.
                        if (TextUtils.isEmpty(body)) {
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject mJsonObject = jsonObject.optJSONObject("data");
                                String result = mJsonObject.optString("result");
                                // The data.result field is a JSON string that the parser turns
                                // into the practice list.
                                mPraList = PraceUtils.getNewPraList(result);
                                Log.d("Jimmy_practice", "mPraList:" + mPraList.size());
                                if (mPraList != null && mPraList.size() > 0) {
                                    mFl_pra_header.setVisibility(View.VISIBLE);
                                    // The first entry becomes the featured header; it is removed
                                    // from the list further down, after its fields have been
                                    // copied into the views.
                                    mPraceBeen = mPraList.get(0);
                                    // The heart icon is hidden and the label switched when already
                                    // collected; starChange repeats this exact mapping after a
                                    // toggle.
                                    if (mPraceBeen.is_collected) {
                                        mIv_pra_heart.setVisibility(View.GONE);
                                        mTv_pra_heart.setText(getString(R.string.collectioned));
                                    } else {
                                        mIv_pra_heart.setVisibility(View.VISIBLE);
                                        mTv_pra_heart.setText(getString(R.string.collection));
                                    }

                                    // Only stars two and three are ever filled here, and only if
                                    // their level is high enough. For example, level 3 fills both,
                                    // level 2 fills star two only, and level 1 leaves both
                                    // untouched.
                                    if (mPraceBeen.practice_level > 1) {
                                        mIv_star2.setImageResource(R.mipmap.pra_star_s);
                                    }
                                    if (mPraceBeen.practice_level > 2) {
                                        mIv_star3.setImageResource(R.mipmap.pra_star_s);
                                    }
                                    mTv_re_name.setText(mPraceBeen.practice_name);
                                    mTv_re_abstract.setText(mPraceBeen.practice_abstract);
                                    mTv_explanation.setText(mPraceBeen.practice_introduction);
                                    List<String> strings = new ArrayList<>();
                                    // The label view gets a one-element list holding just the
                                    // practice area.
                                    strings.add(mPraceBeen.practice_area);
                                    mLabel_pra.setLabels(strings);
                                    Glide.with(NewPracticeActivity.this)
                                            .load(mPraceBeen.practice_background)
                                            .error(R.mipmap.place_holder)
                                            .placeholder(R.mipmap.place_holder)
                                            .into(mIv_re_big_pic);

                                    // The corner radius comes from dimension x36, in pixels.
                                    // CenterCrop runs first, so the corners are rounded on the
                                    // cropped image rather than the raw one.
                                    int x36 =
                                            getResources()
                                                    .getDimensionPixelOffset(R.dimen.x36);
                                    RoundedCorners roundedCorners =
                                            new RoundedCorners(x36);
                                    RequestOptions options =
                                            new RequestOptions()
                                                    .transforms(
                                                            new CenterCrop(),
                                                            roundedCorners);
                                    Glide.with(NewPracticeActivity.this)
                                            .load(mPraceBeen.practice_icon)
                                            .apply(options)
                                            .error(R.mipmap.place_holder)
                                            .into(mIv_small_pra);

                                    // Removing the header item before handing the list over keeps
                                    // it out of the grid. setMaxTextStr then pairs items on the
                                    // shortened list, so each pair lines up with one row of the
                                    // two-column grid.
                                    mPraList.remove(0);
                                    setMaxTextStr();
                                    mPraAdapter.setPraceBeens(mPraList);


                                } else {
                                    // An empty result only hides the header; the grid keeps
                                    // whatever it showed before.
                                    mFl_pra_header.setVisibility(View.GONE);
                                }
                            } else {
                                // Any code other than 200 shows the server's msg text as a toast.
                                String msg = jsonObject.optString("msg");
                                ToastUtil.showCenterToast(
                                        DingDangApplication.mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        ProgrssUtil.dismass();
                        // A call cancelled by onDestroy ends here too; the screen is closing then.
                        if (!isFinishing()) {
                            ToastUtil.showCenterToast(
                                    DingDangApplication.mContext,
                                    getString(R.string.net_erro));
                        }
                    }
                });
    }

    /**
     * Gives each item in a grid row the longer of the two abstracts in that row, so both cells can
     * be sized to the same text. Items are paired as (0,1), (2,3) and so on. With five items, the
     * pairs are (0,1) and (2,3), and item 4 is left with whatever maxLenStr it already had.
     */
    private void setMaxTextStr() {
        for (int i = 0; i < mPraList.size(); i++) {
            NewPraceBeen beenChild1 = mPraList.get(i);
            // Only even indexes start a pair, and the last index is skipped so that i + 1 stays in
            // range.
            if (i % 2 == 0 && i != (mPraList.size() - 1)) {
                NewPraceBeen beenchild2 = mPraList.get(i + 1);
                // Lengths are compared in bytes of the default charset, not in characters. On a
                // tie the else branch runs, so the second item's abstract is used for both.
                if (beenChild1.practice_abstract.getBytes().length > beenchild2.practice_abstract.getBytes().length) {
                    beenChild1.maxLenStr = beenChild1.practice_abstract;
                    beenchild2.maxLenStr = beenChild1.practice_abstract;
                } else {
                    beenChild1.maxLenStr = beenchild2.practice_abstract;
                    beenchild2.maxLenStr = beenchild2.practice_abstract;
                }
            }
        }
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The whole heart area is the tap target, not just the icon.
        mLl_pra_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                starChange();
            }
        });

        mTv_look_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the same child id on, so the full list screen works on the same child.
                Intent intent = new Intent(NewPracticeActivity.this, MyPraticeActivity.class);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });
        mFl_pra_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps that AntiShakeUtils marks as invalid are dropped, so a burst of taps does
                // not open several detail screens.
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                Intent intent = new Intent(NewPracticeActivity.this, PraDetailActivity.class);
                intent.putExtra("id", mPraceBeen.practice_id);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });
        mPraAdapter.setOnClickListener(new NewPraAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The adapter's position is used directly on mPraList. This matches because the
                // header item was removed from mPraList before the list was handed to the adapter.
                NewPraceBeen praceBeen = mPraList.get(position);
                Intent intent = new Intent(NewPracticeActivity.this, PraDetailActivity.class);
                intent.putExtra("id", praceBeen.practice_id);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mLl_no_pra = findViewById(R.id.ll_no_pra);
        mLl_hava_pra = findViewById(R.id.ll_hava_pra);
        mIv_back = findViewById(R.id.iv_back);
        mTv_pra_num = findViewById(R.id.tv_pra_num);
        mIv_re_big_pic = findViewById(R.id.iv_re_big_pic);
        mTv_re_name = findViewById(R.id.tv_re_name);
        mTv_re_abstract = findViewById(R.id.tv_re_abstract);
        mIv_star2 = findViewById(R.id.iv_star2);
        mIv_star3 = findViewById(R.id.iv_star3);
        mTv_explanation = findViewById(R.id.tv_explanation);
        mFl_pra_header = findViewById(R.id.fl_pra_header);
        mTv_look_all = findViewById(R.id.tv_look_all);
        mLabel_pra = findViewById(R.id.label_pra);
        mIv_pra_heart = findViewById(R.id.iv_pra_heart);
        mLl_pra_heart = findViewById(R.id.ll_pra_heart);
        mIv_small_pra = findViewById(R.id.iv_small_pra);
        mTv_pra_heart = findViewById(R.id.tv_pra_heart);
        RecyclerView recycle_pic = findViewById(R.id.recycle_pic);
        // The horizontal strip shows the child's own practices; getMyPra fills it.
        recycle_pic.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        int x12 = getResources().getDimensionPixelOffset(R.dimen.x12);
        // Spacing between strip items is taken from dimension x12, in pixels.
        recycle_pic.addItemDecoration(new HorizontalItemDecoration(x12, this));
        mPraPicAdapter = new PraPicAdapter(this);
        recycle_pic.setAdapter(mPraPicAdapter);

        mRecycle_practice = findViewById(R.id.recycle_practice);
        // Two spans, matching the row pairing that setMaxTextStr assumes.
        mRecycle_practice.setLayoutManager(new GridLayoutManager(this, 2));
        int x24 = getResources().getDimensionPixelOffset(R.dimen.x24);
        mRecycle_practice.addItemDecoration(new NewGridSpacingItemDecoration3(2, x24, true));
        mPraAdapter = new NewPraAdapter(this);
        mRecycle_practice.setAdapter(mPraAdapter);
        // Placeholder count until getMyPra replaces it with the real number.
        mTv_pra_num.setText("共 0个练习");
    }

    private void getMyPra() {
        // Unlike the list request, this call is not stored, so onDestroy does not cancel it.
        HttpManager.init(this).getApiRequest().getMyPra(SpUtil.getToken(DingDangApplication.mContext), mChild_id, 0).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismisses any progress dialog, including the one starChange shows, since a
                // successful toggle ends by calling this method.
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Jimmy_my_practice", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject mJsonObject = jsonObject.optJSONObject("data");
                        mJsonObject.optString("step");

                        String listStr = mJsonObject.optString("list");
                        // The data.list field is parsed separately from the practice list, into a
                        // raw List handed straight to the strip adapter.
                        List praceBeens = PraceUtils.getPraList(listStr);
                        // Either the empty-state layout or the strip layout is visible, never
                        // both, and the count is updated only when there are items.
                        if (praceBeens.size() > 0) {
                            mLl_no_pra.setVisibility(View.GONE);
                            mLl_hava_pra.setVisibility(View.VISIBLE);
                            mPraPicAdapter.setPraceBeens(praceBeens);
                            mTv_pra_num.setText("共 " + praceBeens.size() + "个练习");
                        } else {
                            mLl_no_pra.setVisibility(View.VISIBLE);
                            mLl_hava_pra.setVisibility(View.GONE);
                        }

                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(NewPracticeActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(
                                DingDangApplication.mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(
                        DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    private void starChange() {
        // A tap that comes before the first non-empty list load does nothing.
        if (mPraceBeen == null) {
            return;
        }
        // The progress dialog is dismissed in both callbacks, or by getMyPra after a success.
        ProgrssUtil.show(this);
        NewCollSaveBeen mSaveBeen = new NewCollSaveBeen();
        mSaveBeen.id = mPraceBeen.practice_id;
        mSaveBeen.children_id = mChild_id;
        // The request asks for the opposite of the current state: type 2 when the item is already
        // collected, type 1 when it is not.
        if (mPraceBeen.is_collected) {
            mSaveBeen.type = 2;
        } else {
            mSaveBeen.type = 1;
        }
        Gson gson = new Gson();
        String data = gson.toJson(mSaveBeen);
        Log.d("starChange", "data:" + data);
        HttpManager.init(NewPracticeActivity.this)
                .getApiRequest()
                .collection_save(
                        SpUtil.getToken(DingDangApplication.mContext),
                        data).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                // A null body ends the call with no toast, and the local flag stays unchanged.
                if (body == null) {
                    return;
                }
                Log.d("starChange", "body:" + body);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // The local flag flips only after the server returns 200, so a failed
                        // request leaves the header as it was.
                        mPraceBeen.is_collected = !mPraceBeen.is_collected;
                        if (mPraceBeen.is_collected) {
                            mIv_pra_heart.setVisibility(View.GONE);
                            mTv_pra_heart.setText(getString(R.string.collectioned));
                        } else {
                            mIv_pra_heart.setVisibility(View.VISIBLE);
                            mTv_pra_heart.setText(getString(R.string.collection));
                        }
                        // Reloads the strip and its count after a toggle.
                        getMyPra();
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(NewPracticeActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(
                        DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the list request is cancelled; the existing comment in onFailure covers what that
        // cancel triggers.
        if (mGetPraList != null) {
            mGetPraList.cancel();
        }
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
