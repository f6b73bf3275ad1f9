/*
 * Lists a child's practices of one type and opens a practice's detail when one is tapped.
 * onViewCreated reads the "type" and "child_id" arguments and fetches the list, and onResume
 * fetches it again, so the list refreshes whenever the fragment returns to the foreground.
 * getMyPra sends the stored token, child id and type. On code 200 it stores the parsed list in
 * mPraList and hands it to the adapter, or shows the empty text. Codes 100008 and 100002 clear the
 * token and go to login, and any other code shows the server's msg. The item click handler indexes
 * mPraList by adapter position, so that field and the adapter's data must stay the same list.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.PraDetailActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.PraAdapter2;
import com.talneren.dingdang.been.PraceBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.PraceUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Prafragment extends BaseFragment {
    private RecyclerView mRecycle_pra;
    private View mView;
    private int mType;
    private TextView mTv_no_pra;
    private int mChild_id;
    /**
     * Null until the first code-200 response and replaced by each later one; the item click
     * handler reads it.
     */
    private List<PraceBeen> mPraList;
    private PraAdapter2 mPraAdapter2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_pra, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView does not depend on the arguments, but getMyPra needs mType and mChild_id, so
        // both are read before initData.
        initView();
        Bundle arguments = getArguments();
        // getInt returns 0 for a missing key, so absent arguments send type 0 and child id 0.
        mType = arguments.getInt("type");
        mChild_id = arguments.getInt("child_id");
        initData();
    }

    private void initData() {
        getMyPra();
    }

    private void initView() {
        mTv_no_pra = mView.findViewById(R.id.tv_no_pra);
        mRecycle_pra = (RecyclerView) mView.findViewById(R.id.recycle_pra);
        mRecycle_pra.setLayoutManager(new LinearLayoutManager(getContext()));
        mPraAdapter2 = new PraAdapter2(getContext());
        mRecycle_pra.setAdapter(mPraAdapter2);
        mPraAdapter2.setOnClickListener(new PraAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // The position indexes mPraList, which is valid because the same list was passed
                // to setPraceBeens.
                PraceBeen praceBeen = mPraList.get(position);
                Intent intent = new Intent(getContext(), PraDetailActivity.class);
                Log.d("Dev_practice", "praceBeen.id:" + praceBeen.practice_id);
                intent.putExtra("id", praceBeen.practice_id);
                intent.putExtra("child_id", mChild_id);
                startActivity(intent);
            }
        });
    }

    /**
     * "child_id": 该字段为孩子ID
     */
    public void getMyPra() {
        Log.d("Dev_my_practice", "SpUtil.getToken(DingDangApplication.mContext):" + SpUtil.getToken(DingDangApplication.mContext));
        // Retrofit's enqueue runs the request in the background and, on Android, delivers
        // onResponse and onFailure on the main thread, so the callbacks can touch the views
        // directly.
        HttpManager.init(getContext())
                .getApiRequest()
                .getMyPra(SpUtil.getToken(DingDangApplication.mContext),
                        mChild_id, mType)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The progress indicator is dismissed before any parsing, so it closes
                        // whatever the body or code turns out to be.
                        ProgrssUtil.dismass();
                        String body = response.body();
                        Log.d("Dev_my_practice", "body:" + body);
                        // A null or empty body, as Retrofit gives for an unsuccessful HTTP status,
                        // returns without changing the views.
                        if (TextUtils.isEmpty(body)) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if (code == 200) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                String step = data.optString("step");
                                String list = data.optString("list");
                                mPraList = PraceUtils.getPraList(list);
                                // A null or empty list from PraceUtils gives the same result: the
                                // empty text is shown and the list is hidden.
                                if (mPraList != null && mPraList.size() > 0) {
                                    mTv_no_pra.setVisibility(View.GONE);
                                    mRecycle_pra.setVisibility(View.VISIBLE);
                                    mPraAdapter2.setPraceBeens(mPraList);
                                } else {
                                    mTv_no_pra.setVisibility(View.VISIBLE);
                                    mRecycle_pra.setVisibility(View.GONE);
                                }
                            } else if (code == 100008 || code == 100002) {
                                // 登录失效，清除token并重新登录
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                // The activity is started from the application context, which is
                                // why FLAG_ACTIVITY_NEW_TASK is added below.
                                Intent intent = new Intent(DingDangApplication.mContext,
                                        OneLoginActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                DingDangApplication.mContext.startActivity(intent);
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            } else {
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
                        // getString needs the fragment to be attached, so the callback stops when
                        // getActivity() is null.
                        if (getActivity() == null) {
                            return;
                        }
                        ToastUtil.showCenterToast(DingDangApplication.mContext,
                                getString(R.string.net_erro));
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("Dev_fragment:", "onResume");
        // onResume also runs right after onViewCreated on first display, so the first showing
        // sends two requests, one from initData and one from here.
        getMyPra();
    }
}
