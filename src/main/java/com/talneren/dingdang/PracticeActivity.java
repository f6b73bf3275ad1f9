/*
 * Shows a child's practice screen: a featured practice header with a collect toggle, a two-column
 * grid of the other fetched practices, and a horizontal strip of the child's own practices.
 * onCreate binds views and then wires listeners, which needs the adapters that initView builds. It
 * then loads the featured list once and registers for EventBus events, while onResume reloads the
 * child's own list each time the screen is shown. The first fetched item becomes mPraceBeen, which
 * drives the header and the collect button, and it is removed so the grid adapter and its click
 * handler index the same remaining list. The collect flag changes locally after a successful save
 * request or when a CollectionEvent arrives for the same id.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.PraAdapter;
import com.talneren.dingdang.adapter.PraPicAdapter;
import com.talneren.dingdang.been.CollSaveBeen;
import com.talneren.dingdang.been.CollectionEvent;
import com.talneren.dingdang.been.PraceBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.HorizontalItemDecoration;
import com.talneren.dingdang.util.NewGridSpacingItemDecoration3;
import com.talneren.dingdang.util.PraceUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 自定义练习活动
 */
public class PracticeActivity extends BaseActivity {
    /**
     * Empty-state and content containers for the child's own practices; getMyPra makes one visible
     * and hides the other.
     */
    private LinearLayout mLl_no_pra;
    private LinearLayout mLl_hava_pra;
    private ImageView mIv_back;
    private TextView mTv_pra_num;
    private ImageView mIv_re_big_pic;
    private TextView mTv_re_name;
    private TextView mTv_re_abstract;
    private ImageView mIv_star2;
    private ImageView mIv_star3;
    private RecyclerView mRecycle_practice;
    private PraAdapter mPraAdapter;
    private TextView mTv_explanation;
    private FrameLayout mFl_pra_header;
    private TextView mTv_look_all;
    private LabelsView mLabel_pra;
    private ImageView mIv_pra_heart;
    private LinearLayout mLl_pra_heart;
    private ImageView mIv_small_pra;
    /**
     * Fetched practices minus the first one, which moves to mPraceBeen; both the grid adapter and
     * the grid click handler read from this same list.
     */
    private List<PraceBeen> mPraList;
    /**
     * Featured practice shown in the header; it stays null until getPraList succeeds with a
     * non-empty list, which is why starChange and the event handler check it first.
     */
    private PraceBeen mPraceBeen;
    private TextView mTv_pra_heart;
    /**
     * Child whose practices are loaded and passed on to detail screens; it is 0 when the intent
     * carries no child_id extra.
     */
    private int mChild_id;
    private PraPicAdapter mPraPicAdapter;
    private Call<String> mGetPraList;
    private boolean isCollection = false;

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice);
        // initView must run before initEvent, because initEvent attaches the item listener to
        // mPraAdapter, which initView creates.
        initView();
        initEvent();
        initData();
        // Registration is undone in onDestroy, so CollectionEvent updates reach this screen only
        // while it exists.
        EventBus.getDefault().register(this);
    }

    private void initData(){
        mChild_id = getIntent().getIntExtra("child_id", 0);
        getPraList();
    }

//刷新练习列表
    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the own-practice strip loads on first
        // display and again whenever the user returns here.
        super.onResume();
        getMyPra();
    }

    //获取自定义练习列表
    private void getPraList() {

        // The progress dialog is dismissed at the top of both callbacks, so it closes on every
        // response, failure or cancellation.
        ProgrssUtil.show(this);
        Log.d("Jimmy_practice", "mChild_id:" + mChild_id);
        // Kept in mGetPraList so that onDestroy can cancel it.
        mGetPraList = HttpManager.init(this).getApiRequest().getPraList(SpUtil.getToken(DingDangApplication.mContext), mChild_id, 1, 100, RomdomUtils.getRand());
        mGetPraList.enqueue(new Callback<String>() {
            @Override
            public void onResponse( @NonNull Call<String> call, @NonNull Response<String> response ) {
                ProgrssUtil.dismass();
                String data = response.body();
                Log.d("Jimmy_practice", "body:" + data);
                // For a non-2xx response Retrofit's body() is null, so such responses and empty
                // bodies return silently, without a toast.
                if (TextUtils.isEmpty(data)) return;
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");
                    if (code == 200) {
                        data = object.optJSONObject("data").optString("list");
                        mPraList = PraceUtils.getPraList(data);
                        if (mPraList != null && mPraList.size() > 0) {
                            // A non-empty list shows the header; an empty list hides it and leaves
                            // the grid adapter untouched.
                            mFl_pra_header.setVisibility(View.VISIBLE);
                            mPraceBeen = mPraList.get(0);
                            //是否已收藏标识
                            if (mPraceBeen.is_collected) {
                                mIv_pra_heart.setVisibility(View.GONE);
                                mTv_pra_heart.setText(getString(R.string.collectioned));
                            } else {
                                mIv_pra_heart.setVisibility(View.VISIBLE);
                                mTv_pra_heart.setText(getString(R.string.collection));
                            }
                            // Stars fill cumulatively: level 2 fills star2 only, level 3 or more
                            // fills star2 and star3, and level 1 or below changes neither. Nothing
                            // here resets a star that is already filled.
                            if (mPraceBeen.level > 1) {
                                mIv_star2.setImageResource(R.mipmap.pra_star_s);
                            }
                            if (mPraceBeen.level > 2) {
                                mIv_star3.setImageResource(R.mipmap.pra_star_s);
                            }

                            mTv_re_name.setText(mPraceBeen.name);
                            mTv_re_abstract.setText(mPraceBeen.abstractX);
                            mTv_explanation.setText(mPraceBeen.introduction);
                            List<String> label = new ArrayList<>();
                            // LabelsView takes a list, so the single area string is wrapped in a
                            // one-item list.
                            label.add(mPraceBeen.area);
                            mLabel_pra.setLabels(label);
                            Glide.with(PracticeActivity.this).load(mPraceBeen.image).error(R.mipmap.place_holder).placeholder(R.mipmap.place_holder).into(mIv_re_big_pic);
                            // The small image is center-cropped first and then rounded with the
                            // x36 dimension as radius, so the rounded corners fall on the cropped
                            // bounds.
                            int radius = getResources().getDimensionPixelOffset(R.dimen.x36);
                            RoundedCorners roundedCorners = new RoundedCorners(radius);

                            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), roundedCorners);

                            // With no small image URL, the placeholder resource itself is loaded
                            // through the same options, so it still gets the rounded crop.
                            if (TextUtils.isEmpty(mPraceBeen.small_image)){
                                Glide.with(PracticeActivity.this).load(R.mipmap.small_placeholder).apply(requestOptions).into(mIv_small_pra);
                            }else{
                                Glide.with(PracticeActivity.this).load(mPraceBeen.small_image).placeholder(R.mipmap.small_placeholder).apply(requestOptions).into(mIv_small_pra);
                            }

                            // The featured item is removed before pairing and before handing the
                            // list to the adapter. Grid position 0 is then the second fetched
                            // practice, matching onItemClick, which reads mPraList by adapter
                            // position.
                            mPraList.remove(0);
                            setMaxTextStr();
                            mPraAdapter.setPraceBeens(mPraList);
                        } else {
                            mFl_pra_header.setVisibility(View.GONE);
                        }

                    } else if (code == 100008 || code == 100002) {
                        // Codes 100008 and 100002 clear the saved token, open OneLoginActivity and
                        // call exitLoginActivity on the activity stack; getMyPra and starChange
                        // handle them the same way.
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        PracticeActivity.this.startActivity(new Intent(PracticeActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        // Any other code shows the server's msg field as a centered toast.
                        String msg = object.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }
                } catch (JSONException e) {
                    // A JSON parse error is only logged; the progress dialog was already dismissed
                    // above.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure( Call<String> call, Throwable t ) {
                ProgrssUtil.dismass();
                // A call cancelled by onDestroy ends here too; the screen is closing then.
                if (!isFinishing()) {
                    ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
                }
            }
        });
    }

    /**
     * 整理数据
     */
    private void setMaxTextStr() {
        // Pairs items by grid row: each item at an even index that has a next item shares
        // maxLenStr with that item, set to the abstract with more bytes. For abstracts "ab", "你好"
        // and "x": "ab" is 2 UTF-8 bytes and "你好" is 6, so items 0 and 1 both get "你好". Item 2 has
        // an even index but is last, so it gets no partner and its maxLenStr is not set here.
        for (int index = 0; index < mPraList.size(); index++) {
            PraceBeen been = mPraList.get(index);
            if (index % 2 == 0 && index != mPraList.size() - 1) {
                PraceBeen been2 = mPraList.get(index + 1);
                // Byte length under the platform charset is compared, not character count. Equal
                // lengths fall to the else branch, so a tie picks the second item's abstract.
                if (been.abstractX.getBytes().length > been2.abstractX.getBytes().length) {
                    been.maxLenStr = been.abstractX;
                    been2.maxLenStr = been.abstractX;
                } else {
                    been.maxLenStr = been2.abstractX;
                    been2.maxLenStr = been2.abstractX;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call at the end of onCreate.
        EventBus.getDefault().unregister(this);
        if (mGetPraList != null) {
            mGetPraList.cancel();
        }
    }

    private void initEvent() {
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                finish();
            }
        });

        // The whole heart row toggles the featured item's collect state.
        mLl_pra_heart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                starChange();
            }
        });

        //查看全部
        mTv_look_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // The full list screen receives the same child_id so it loads the same child's
                // practices.
                Intent intent = new Intent(PracticeActivity.this, MyPraticeActivity.class);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });

        //查看练习详情
        mFl_pra_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Returns early whenever AntiShakeUtils reports the click as invalid, so no detail
                // screen is started for it.
                if (AntiShakeUtils.isInvalidClick(v)) return;
                Intent intent = new Intent(PracticeActivity.this, PraDetailActivity.class);
                // Detail screens receive both the practice id and the child id.
                intent.putExtra("id", mPraceBeen.id);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });

        //查看练习详情-列表
        mPraAdapter.setOnClickListener(new PraAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( View view, int position ) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                // position indexes mPraList after the featured item was removed, so it matches the
                // adapter's data.
                PraceBeen been = mPraList.get(position);
                Intent intent = new Intent(PracticeActivity.this, PraDetailActivity.class);
                intent.putExtra("id", been.id);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        mLl_no_pra = (LinearLayout) findViewById(R.id.ll_no_pra);
        mLl_hava_pra = (LinearLayout) findViewById(R.id.ll_hava_pra);
        mIv_back = (ImageView) findViewById(R.id.iv_back);
        mTv_pra_num = (TextView) findViewById(R.id.tv_pra_num);
        mIv_re_big_pic = (ImageView) findViewById(R.id.iv_re_big_pic);
        mTv_re_name = (TextView) findViewById(R.id.tv_re_name);
        mTv_re_abstract = (TextView) findViewById(R.id.tv_re_abstract);
        mIv_star2 = (ImageView) findViewById(R.id.iv_star2);
        mIv_star3 = (ImageView) findViewById(R.id.iv_star3);
        mTv_explanation = (TextView) findViewById(R.id.tv_explanation);
        mFl_pra_header = (FrameLayout) findViewById(R.id.fl_pra_header);
        mTv_look_all = (TextView) findViewById(R.id.tv_look_all);
        mLabel_pra = (LabelsView) findViewById(R.id.label_pra);
        mIv_pra_heart = (ImageView) findViewById(R.id.iv_pra_heart);
        mLl_pra_heart = (LinearLayout) findViewById(R.id.ll_pra_heart);
        mIv_small_pra = (ImageView) findViewById(R.id.iv_small_pra);
        mTv_pra_heart = (TextView) findViewById(R.id.tv_pra_heart);

        // The picture strip scrolls horizontally, with an x12 gap supplied by
        // HorizontalItemDecoration.
        RecyclerView recycle_pic = (RecyclerView) findViewById(R.id.recycle_pic);
        recycle_pic.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        int dividerWidth = getResources().getDimensionPixelOffset(R.dimen.x12);
        recycle_pic.addItemDecoration(new HorizontalItemDecoration(dividerWidth, this));
        mPraPicAdapter = new PraPicAdapter(this);
        recycle_pic.setAdapter(mPraPicAdapter);

        mRecycle_practice = (RecyclerView) findViewById(R.id.recycle_practice);
        // The grid has two columns. The decoration is given the same span count of 2, and
        // setMaxTextStr pairs items by the same two-per-row layout.
        mRecycle_practice.setLayoutManager(new GridLayoutManager(this, 2));
        int verticalSpacing = getResources().getDimensionPixelOffset(R.dimen.x24);
        mRecycle_practice.addItemDecoration(new NewGridSpacingItemDecoration3(2, verticalSpacing, true));
        mPraAdapter = new PraAdapter(this);
        mRecycle_practice.setAdapter(mPraAdapter);

        // Initial count text; getMyPra replaces it only when the server returns at least one
        // practice.
        mTv_pra_num.setText("共" + " 0个练习");

    }

//获取自己的练习列表
    private void getMyPra() {
        // Called from onResume and again after each successful collect toggle, so the strip
        // reflects the new collect state.
        HttpManager.init(this).getApiRequest().getMyPra(SpUtil.getToken(DingDangApplication.mContext), mChild_id, 0).enqueue(new Callback<String>() {

            @Override
            public void onResponse( @NonNull Call<String> call, @NonNull Response<String> response ) {
                 String data =  response.body();
                Log.d("Jimmy_my_practice", "body:" + data);
                if (TextUtils.isEmpty(data)) return;
                try {
                    JSONObject object = new JSONObject(data);
                    int code = object.optInt("code");
                    if (code == 200) {
                        JSONObject obj = object.optJSONObject("data");
                        obj.optString("step");
                        data = obj.optString("list");
                        List<PraceBeen> list = PraceUtils.getPraList(data);
                        // A non-empty list swaps the empty view for the strip and writes the
                        // count, so 3 items produce "共 3个练习". An empty list shows the empty view
                        // and leaves the count text as it was.
                        if (list.size() > 0) {
                            mLl_no_pra.setVisibility(View.GONE);
                            mLl_hava_pra.setVisibility(View.VISIBLE);
                            mPraPicAdapter.setPraceBeens(list);
                            mTv_pra_num.setText("共" + " " + list.size() + "个练习");
                        } else {
                            mLl_no_pra.setVisibility(View.VISIBLE);
                            mLl_hava_pra.setVisibility(View.GONE);
                        }

                    }else if (code == 100008||code ==100002){
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        PracticeActivity.this.startActivity(new Intent(PracticeActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else{
                        String msg = object.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext,msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure( Call<String> call, Throwable t ) {
                // This request shows no progress dialog, so failure only shows the network error
                // toast.
                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    //切换收藏状态
    private void starChange() {
        // Without a featured item there is nothing to toggle, so the tap does nothing and no
        // dialog is shown.
        if (mPraceBeen == null) return;
        ProgrssUtil.show(this);

        // The request body is a Gson-serialised CollSaveBeen that copies the featured item's
        // fields and adds the child id.
        CollSaveBeen beens = new CollSaveBeen();
        beens.id = mPraceBeen.id;
        beens.children_id = mChild_id;
        beens.name = mPraceBeen.name;
        beens.abstractX = mPraceBeen.abstractX;
        beens.image = mPraceBeen.image;
        beens.small_image = mPraceBeen.small_image;
        // type 2 is sent when the item is currently collected and type 1 when it is not. The local
        // flag is flipped only after the server answers with code 200.
        if (mPraceBeen.is_collected) {
            beens.type = 2;
        } else {
            beens.type = 1;
        }

        String data = new Gson().toJson(beens);
        Log.d("starChange", "data:" + data);
        HttpManager.init(this).getApiRequest().collection_save(SpUtil.getToken(DingDangApplication.mContext), data).enqueue(new Callback<String>() {
            @Override
            public void onResponse( @NonNull Call<String> call, @NonNull Response<String> response ) {
                ProgrssUtil.dismass();
                String s = response.body();
                // A null body ends without a toast. Non-200 codes other than the two login codes
                // are also ignored here, leaving the flag unchanged.
                if (s == null) return;
                Log.d("starChange", "body:" + s);

                try {
                    JSONObject myTaskJson = new JSONObject(s);
                    int status = myTaskJson.optInt("code");
                    if (status == 200) {
                        mPraceBeen.is_collected = !mPraceBeen.is_collected;
                        //是否已收藏标识
                        if (mPraceBeen.is_collected) {
                            mIv_pra_heart.setVisibility(View.GONE);
                            mTv_pra_heart.setText(getString(R.string.collectioned));
                        } else {
                            mIv_pra_heart.setVisibility(View.VISIBLE);
                            mTv_pra_heart.setText(getString(R.string.collection));
                        }

                        // Reloads the own-practice strip after the collect change.
                        getMyPra();
                    }else if(status == 100008||status==100002){
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        PracticeActivity.this.startActivity(new Intent(PracticeActivity.this, OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure( Call<String> call, Throwable t ) {
                ProgrssUtil.dismass();

                ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.net_erro));
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread( CollectionEvent event ) {
        // Events that arrive before the featured item has loaded are dropped.
        if (mPraceBeen == null) return;

        // Only an event whose id matches the featured item changes the flag, but the heart row is
        // redrawn from the current flag on every event.
        if (mPraceBeen.id == event.id) {
            mPraceBeen.is_collected = event.is_collected;
        }

        //是否已收藏标识
        if (mPraceBeen.is_collected) {
            mIv_pra_heart.setVisibility(View.GONE);
            mTv_pra_heart.setText(getString(R.string.collectioned));
        } else {
            mIv_pra_heart.setVisibility(View.VISIBLE);
            mTv_pra_heart.setText(getString(R.string.collection));
        }
    }
}
