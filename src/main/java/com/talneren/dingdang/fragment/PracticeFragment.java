/*
 * Shows practice items for the first entry in ChildListUtils' list and lets the user search them
 * by text and by area and scene labels picked in an overlay. The recommended list is first shown
 * from the SpUtil cache in initRecTrains and then replaced by the network result of
 * getCommandPratice, which runs from onCreate and on pull-to-refresh. Search results go to a
 * separate list and adapter, and the code switches visibility between the two sections. Confirmed
 * filter state lives in mAreaSelectList, mSceneSelectList and the chip list mParams. isSearch
 * decides which request a refresh repeats, and reset() returns to the recommended view.
 */
package com.talneren.dingdang.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.CusTrainsActivity;
import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.PraDetailActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.LableAdapter;
import com.talneren.dingdang.adapter.ParamsAdapter;
import com.talneren.dingdang.adapter.RecTrainsAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.LabelBeen;
import com.talneren.dingdang.been.PraceBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.PraceUtils;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PracticeFragment extends Fragment {
    private LinearLayout mLl_filter;
    private LinearLayout mLl_filter_ab;
    private EditText mEt_search;
    private TextView mTv_search;
    private RecTrainsAdapter mRecTrainsAdapter;
    private List<PraceBeen> mPraList;
    private LinearLayout mLl_filter_trains;
    private RecyclerView mRecycle_scene;
    private RecyclerView mRecycle_area;
    private LinearLayout mLl_no_search_option;
    private TextView mTv_res_title;
    private LableAdapter mSceneAdapter;
    private List<LabelBeen> mSceneLabels;
    private LableAdapter mAreaAdapter;
    private List<LabelBeen> mAreaLabels;
    /**
     * Area labels confirmed by the last filter search; the overlay adapters only get copies of
     * these, so taps in an overlay that is closed without confirming leave them unchanged.
     */
    private List<LabelBeen> mSceneSelectList = new ArrayList<>();
    private List<LabelBeen> mAreaSelectList = new ArrayList<>();
    private RecyclerView mRecycler_search_params;
    private ParamsAdapter mParamsAdapter;
    /**
     * Chips shown in the horizontal row, built as the confirmed area labels followed by the
     * confirmed scene labels; its size, together with the search text, decides whether search()
     * sends a request.
     */
    private List<LabelBeen> mParams = new ArrayList<>();
    private View mFilterView;
    /**
     * True while mFilterView is attached to the decor view; checked before adding or removing so
     * the overlay is never added twice or removed when absent.
     */
    private boolean isAddView;
    private LinearLayout mLl_search_trains;
    private RecyclerView mRecycler_search_trains;
    private RecTrainsAdapter mSearchTrainsAdapter;
    private List<PraceBeen> mSearchPraList;
    private LinearLayout mLl_rec_trains;
    private RelativeLayout mRl_cus;
    private SmartRefreshLayout mSmart_refresh_layout;
    /**
     * Chooses which request a pull-to-refresh repeats; search() sets it and only reset() clears
     * it.
     */
    private boolean isSearch = false;

    public static PracticeFragment newInstance() {
        PracticeFragment fragment = new PracticeFragment();
        return fragment;
    }

    public PracticeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before any view exists, which is why getCommandPratice checks
        // mSmart_refresh_layout for null on its early-return path.
        getCommandPratice();
        // Paired with the unregister in onDestroy, so MemberEvent delivery spans the whole
        // fragment lifetime, not just the view's.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_practice, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first: initEvent attaches listeners to the views and adapters it
        // creates, and initData changes those views.
        initView(view);
        initEvent();
        initData();
    }

    /**
     * Reads the user's level; level 0 disables the search field and filter button, shows a
     * different hint and hides mLl_filter_ab, while any other level turns them back on. Runs again
     * on each MemberEvent so the gating follows level changes.
     */
    private void initData() {
        int level = UsersManager.getInstance().getUserInfo(this.getContext()).level;
        if(level == 0){
            mEt_search.setEnabled(false);
            mLl_filter.setEnabled(false);
            mEt_search.setHint(getString(R.string.no_member_option));
            mLl_filter_ab.setVisibility(View.GONE);
        }else {
            mEt_search.setEnabled(true);
            mLl_filter.setEnabled(true);
            mEt_search.setHint(getString(R.string.search_option));
            mLl_filter_ab.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mEt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps exactly one of the two controls visible: the filter button while the field
                // is empty, the search button once any text is typed.
                if(TextUtils.isEmpty(editable)){
                    mTv_search.setVisibility(View.GONE);
                    mLl_filter.setVisibility(View.VISIBLE);
                }else {
                    mTv_search.setVisibility(View.VISIBLE);
                    mLl_filter.setVisibility(View.GONE);
                }
            }
        });
        mRl_cus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CusTrainsActivity.class);
                startActivity(intent);
            }
        });
        mLl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取控件在屏幕上的位置
                int[] location = new int[2];
                mLl_filter.getLocationInWindow(location);
                int topDistance = location[1];
                // The overlay starts just under the filter bar: a bar at window y 300 that is 120
                // px tall gives a top margin of 420, so the bar stays visible and can be tapped
                // again.
                int top = topDistance + mLl_filter.getHeight();
                Log.d("Trace_params", "topDistance:" + topDistance);
                Log.d("Trace_params", "mLl_filter.getHeight():" + mLl_filter.getHeight());
                Log.d("Trace_params", "top:" + top);
                // The overlay is added to the activity's decor view rather than this fragment's
                // layout, so it covers everything below the bar in the window.
                FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = top;
                // A second tap on the filter bar closes the overlay without applying any label
                // taps made in it.
                if(isAddView){
                    decorView.removeView(mFilterView);
                    isAddView = false;
                }else {
                    // The adapters start from copies of the confirmed selections, so taps made in
                    // the overlay change only the copies until the filter search button reads them
                    // back.
                    List<LabelBeen> labelBeens = new ArrayList<>();
                    labelBeens.addAll(mAreaSelectList);
                    List<LabelBeen> labelBeens1 = new ArrayList<>();
                    labelBeens1.addAll(mSceneSelectList);
                    mAreaAdapter.setSelectBeens(labelBeens);
                    mSceneAdapter.setSelectBeens(labelBeens1);
                    decorView.addView(mFilterView, layoutParams);
                    isAddView = true;
                }
            }
        });
        mTv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String search = mEt_search.getText().toString();
                // Empty text is ignored here; searches by labels alone start from the overlay's
                // search button or from removing a chip.
                if(TextUtils.isEmpty(search)) return;
                removeFilterView();
                search();
            }
        });

        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers a search, so one key press sends one
                // request rather than one for down and one for up; returning false for empty text
                // leaves the key to default handling.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String search = mEt_search.getText().toString();
                    if (TextUtils.isEmpty(search)) return false;
                    removeFilterView();
                    search();
                    return true;
                }
                return false;
            }
        });

        mRecTrainsAdapter.setOnClickListener(new RecTrainsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap that AntiShakeUtils.isInvalidClick rejects is dropped before any screen is
                // opened.
                if(AntiShakeUtils.isInvalidClick(view)) return;
                // The position indexes mPraList, which must be the same list last passed to
                // mRecTrainsAdapter.
                PraceBeen praceBeen = mPraList.get(position);
                Intent intent = new Intent(getContext(), PraDetailActivity.class);
                Log.d("Trace_practice", "praceBeen.id:" + praceBeen.id);
                intent.putExtra("id", praceBeen.id);
                // The child id sent is the first entry of ChildListUtils' list, the same entry
                // whose items were loaded.
                intent.putExtra("child_id", ChildListUtils.getFileList().get(0).id);
                startActivity(intent);
            }
        });
        mSearchTrainsAdapter.setOnClickListener(new RecTrainsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(AntiShakeUtils.isInvalidClick(view)) return;
                PraceBeen praceBeen = mSearchPraList.get(position);
                Intent intent = new Intent(getContext(), PraDetailActivity.class);
                Log.d("Trace_practice", "praceBeen.id:" + praceBeen.id);
                intent.putExtra("id", praceBeen.id);
                intent.putExtra("child_id", ChildListUtils.getFileList().get(0).id);
                startActivity(intent);
            }
        });
        // Only pull-to-refresh is used; onLoadMore only logs, and both requests fetch a single
        // large page instead.
        mSmart_refresh_layout.setEnableLoadMore(false);
        mSmart_refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                Log.d("Trace_refresh", "onLoadMore");

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                Log.d("Trace_refresh", "onRefresh");
                // Refresh repeats whatever the screen is showing: the last search while isSearch
                // is true, otherwise the recommended list.
                if(isSearch){
                    search();
                }else {
                    getCommandPratice();
                }
            }
        });

    }

    private void initView(View view) {
        mEt_search = (EditText) view.findViewById(R.id.et_search);
        mTv_search = (TextView) view.findViewById(R.id.tv_search);
        mLl_filter = (LinearLayout) view.findViewById(R.id.ll_filter);
        mRl_cus = (RelativeLayout) view.findViewById(R.id.rl_cus);
        mSmart_refresh_layout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh_layout);
        mLl_filter_ab = (LinearLayout) view.findViewById(R.id.ll_filter_ab);
        initSearchParams(view);
        initRecTrains(view);
        initSearchTrains(view);
        initFilter(view);
    }

    /**
     * Sets up the chip row of selected labels; it stays hidden until a filter search produces at
     * least one chip.
     */
    private void initSearchParams(View view){
        mRecycler_search_params = (RecyclerView) view.findViewById(R.id.recycler_search_params);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecycler_search_params.setLayoutManager(linearLayoutManager);
        mParamsAdapter = new ParamsAdapter(getContext());
        mRecycler_search_params.setAdapter(mParamsAdapter);
        mRecycler_search_params.setVisibility(View.GONE);
        mParamsAdapter.setOnClickListener(new ParamsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Removing a chip drops its label from whichever confirmed selection list holds it
                // (matched with contains and remove, so LabelBeen equality applies) and then from
                // mParams by position.
                LabelBeen labelBeen = mParams.get(position);
                if(mAreaSelectList.contains(labelBeen)){
                    mAreaSelectList.remove(labelBeen);
                }
                if(mSceneSelectList.contains(labelBeen)){
                    mSceneSelectList.remove(labelBeen);
                }
                mParams.remove(position);
                mParamsAdapter.notifyDataSetChanged();
                if(mParams.size() == 0){
                    mRecycler_search_params.setVisibility(View.GONE);
                }else {
                    mRecycler_search_params.setVisibility(View.VISIBLE);
                }
                String search = mEt_search.getText().toString();
                // With no text and no chips left there is nothing to search, so the screen goes
                // back to the recommended list through reset(); otherwise the search reruns with
                // the narrowed filters.
                if(TextUtils.isEmpty(search) && mParams.size() == 0){
                    mLl_search_trains.setVisibility(View.GONE);
                    mLl_rec_trains.setVisibility(View.VISIBLE);
                    reset();
                    return;
                }
                search();
            }
        });
    }

    /**
     * Builds the search query from the field text and the confirmed labels and shows the result.
     * isSearch is set before any early return, so a later refresh keeps repeating search even when
     * no request is sent.
     */
    private void search() {
        isSearch = true;
        hideSoftKeyboard();
        String search = mEt_search.getText().toString();
        String area = "";
        if(mAreaSelectList != null && mAreaSelectList.size() > 0){
            // Joins labels with commas and no trailing comma: labels A, B, C give "A,B,C", and an
            // empty list gives "".
            for (int i = 0; i < mAreaSelectList.size(); i++) {
                LabelBeen labelBeen = mAreaSelectList.get(i);
                if(i == mAreaSelectList.size() - 1){
                    area = area + labelBeen.label;
                }else {
                    area = area + labelBeen.label + ",";
                }
            }
        }
        String scene = "";
        if(mSceneSelectList != null && mSceneSelectList.size() > 0){
            for (int i = 0; i < mSceneSelectList.size(); i++) {
                LabelBeen labelBeen = mSceneSelectList.get(i);
                if(i == mSceneSelectList.size() - 1){
                    scene = scene + labelBeen.label;
                }else {
                    scene = scene + labelBeen.label + ",";
                }
            }
        }
        // The check uses mParams, not the selection lists; with nothing to search it only stops
        // the refresh spinner, and the displayed lists stay as they were.
        if(TextUtils.isEmpty(search) && mParams.size() == 0){
            mSmart_refresh_layout.finishRefresh();
            return;
        }
        Map<String, String> options = new HashMap<>();
        // One page of up to 500 results is fetched, and no later pages are requested.
        options.put("page","1");
        options.put("page_size", "500");
        options.put("search", search);
        options.put("area", area);
        options.put("scene", scene);
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if(fileList == null || fileList.size() == 0){
            mSmart_refresh_layout.finishRefresh();
            return;
        }
        // Without any entry in ChildListUtils' list there is no children_id and no request is
        // sent.
        options.put("children_id", fileList.get(0).id + "");
        Log.d("Trace_searchPractice", "options:" + options);
        Log.d("Trace_refresh", "Trace_refresh:");
        HttpManager.init(getContext()).getApiRequest().searchPractice(SpUtil.getToken(DingDangApplication.mContext), options)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // The spinner is stopped before the body is checked, so it ends on every
                        // response, including an empty body or an error code.
                        mSmart_refresh_layout.finishRefresh();
                        String body = response.body();
                        Log.d("Trace_searchPractice", "body:" + body);
                        if(TextUtils.isEmpty(body)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if(code == 200){
                                JSONObject data = jsonObject.optJSONObject("data");
                                String list = data.optString("list");
                                mSearchPraList = PraceUtils.getPraList(list);
                                Log.d("Trace_searchPractice", "mSearchPraList.size():" + (mSearchPraList == null ? 0 : mSearchPraList.size()));
                                // An empty result keeps the recommended section visible, shows the
                                // no-result panel and retitles that section with the interested
                                // string.
                                if(mSearchPraList == null || mSearchPraList.size() == 0){
                                    Log.d("Trace_searchPractice", "1111");
                                    mLl_search_trains.setVisibility(View.GONE);
                                    mLl_rec_trains.setVisibility(View.VISIBLE);
                                    mLl_no_search_option.setVisibility(View.VISIBLE);
                                    mTv_res_title.setText(getString(R.string.interested));
                                    return;
                                }
                                Log.d("Trace_searchPractice", "2222");
                                mLl_search_trains.setVisibility(View.VISIBLE);
                                mLl_rec_trains.setVisibility(View.GONE);
                                mLl_no_search_option.setVisibility(View.GONE);
                                // A non-empty result replaces the search adapter's data and
                                // scrolls back to the top, so a repeated search does not open
                                // mid-list.
                                mSearchTrainsAdapter.setPraceBeens(mSearchPraList);
                                mRecycler_search_trains.scrollToPosition(0);
                            }else if(code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                Intent intent = new Intent(getContext(), OneLoginActivity.class);
                                startActivity(intent);
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // On failure only the spinner stops and a network-error toast shows; both
                        // lists keep their current content.
                        mSmart_refresh_layout.finishRefresh();
                        ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
                    }
                });
    }


    /**
     * Inflates the overlay once, using the decor view only to supply layout parameters
     * (attachToRoot is false); the filter bar click attaches and detaches it later.
     */
    private void initFilter(View view) {
        mLl_filter_trains = (LinearLayout) view.findViewById(R.id.ll_filter_trains);
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        mFilterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter, decorView, false);
        // Swallows clicks so they don't reach the views underneath the overlay
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        mRecycle_area = (RecyclerView) mFilterView.findViewById(R.id.recycle_area);
        mRecycle_scene = (RecyclerView) mFilterView.findViewById(R.id.recycle_scene);
        // Tapping the blank area closes the overlay without applying the selections made in it.
        mFilterView.findViewById(R.id.view_blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeFilterView();
            }
        });
        TextView tv_filter_search = (TextView) mFilterView.findViewById(R.id.tv_filter_search);
        tv_filter_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming replaces the confirmed lists with the adapters' selections and
                // rebuilds mParams as a new list, area labels first and then scene labels, before
                // closing the overlay and searching.
                mSceneSelectList = mSceneAdapter.getSelectBeens();
                mAreaSelectList = mAreaAdapter.getSelectBeens();
                mParams = new ArrayList<>();
                mParams.addAll(mAreaSelectList);
                mParams.addAll(mSceneSelectList);
                mParamsAdapter.setParams(mParams);
                if(mParams.size() == 0){
                    mRecycler_search_params.setVisibility(View.GONE);
                }else {
                    mRecycler_search_params.setVisibility(View.VISIBLE);
                }
                removeFilterView();
                search();
            }
        });
        TextView tv_filter_reset = (TextView) mFilterView.findViewById(R.id.tv_filter_reset);
        tv_filter_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset clears the whole search state and returns to the recommended list, not
                // only the selections inside the overlay.
                reset();
            }
        });
        // These create mAreaAdapter and mSceneAdapter, which the filter bar click relies on when
        // it opens the overlay.
        initArea();
        initScene();
    }

    /**
     * Clears chips and confirmed selections, closes the overlay, sets isSearch to false and
     * restores the recommended section, hiding the no-result panel and restoring its title. The
     * text in mEt_search is left as it is.
     */
    private void reset() {
        mParams.clear();
        mParamsAdapter.notifyDataSetChanged();
        // mParams was just cleared, so this always takes the GONE branch.
        if(mParams.size() == 0){
            mRecycler_search_params.setVisibility(View.GONE);
        }else {
            mRecycler_search_params.setVisibility(View.VISIBLE);
        }
        mAreaSelectList.clear();
        mSceneSelectList.clear();
        removeFilterView();
        isSearch = false;
        mLl_search_trains.setVisibility(View.GONE);
        mLl_rec_trains.setVisibility(View.VISIBLE);
        mLl_no_search_option.setVisibility(View.GONE);
        mTv_res_title.setText(getString(R.string.rec_trains));
    }

    /**
     * Scene labels wrap onto as many rows as needed; each one passes 2 as the second LabelBeen
     * argument, where area labels pass 1.
     */
    private void initScene() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mRecycle_scene.setLayoutManager(flexboxLayoutManager);
        mSceneAdapter = new LableAdapter(getContext());
        mRecycle_scene.setAdapter(mSceneAdapter);
        mSceneLabels = new ArrayList<>();
        mSceneLabels.add(new LabelBeen("任意", 2));
        mSceneLabels.add(new LabelBeen("起床", 2));
        mSceneLabels.add(new LabelBeen("吃饭", 2));
        mSceneLabels.add(new LabelBeen("洗漱", 2));
        mSceneLabels.add(new LabelBeen("阅读", 2));
        mSceneLabels.add(new LabelBeen("自由活动时间", 2));
        mSceneLabels.add(new LabelBeen("睡前", 2));
        mSceneLabels.add(new LabelBeen("户外", 2));
        mSceneAdapter.setLabelBeens(mSceneLabels);
    }

    /**
     * Area labels use the same wrapping layout as scene labels, with 1 as the second LabelBeen
     * argument for every entry.
     */
    private void initArea() {
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getContext());
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW);
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        flexboxLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mRecycle_area.setLayoutManager(flexboxLayoutManager);
        mAreaAdapter = new LableAdapter(getContext());
        mRecycle_area.setAdapter(mAreaAdapter);
        mAreaLabels = new ArrayList<>();
        mAreaLabels.add(new LabelBeen("任意", 1));
        mAreaLabels.add(new LabelBeen("语言表达", 1));
        mAreaLabels.add(new LabelBeen("语言理解", 1));
        mAreaLabels.add(new LabelBeen("玩耍", 1));
        mAreaLabels.add(new LabelBeen("行为", 1));
        mAreaLabels.add(new LabelBeen("社交能力", 1));
        mAreaLabels.add(new LabelBeen("自主学习", 1));
        mAreaLabels.add(new LabelBeen("情绪", 1));
        mAreaLabels.add(new LabelBeen("大运动", 1));
        mAreaLabels.add(new LabelBeen("独立自理能力和精细运动", 1));
        mAreaAdapter.setLabelBeens(mAreaLabels);
    }

    private void initSearchTrains(View view) {
        mLl_search_trains = (LinearLayout) view.findViewById(R.id.ll_search_trains);
        // The search section starts hidden until search() gets a non-empty result.
        mLl_search_trains.setVisibility(View.GONE);
        mRecycler_search_trains = (RecyclerView) view.findViewById(R.id.recycler_search_trains);
        mRecycler_search_trains.setLayoutManager(new LinearLayoutManager(getContext()));
        mSearchTrainsAdapter = new RecTrainsAdapter(getContext());
        mRecycler_search_trains.setAdapter(mSearchTrainsAdapter);
    }

    /**
     * Shows the recommended list cached for the first child at once, before the network result
     * arrives; with no child entry it returns early, leaving mPraList null and the adapter without
     * data.
     */
    private void initRecTrains(View view) {
        mLl_rec_trains = (LinearLayout) view.findViewById(R.id.ll_rec_trains);
        RecyclerView recycler_com_trains = (RecyclerView) view.findViewById(R.id.recycler_com_trains);
        recycler_com_trains.setLayoutManager(new LinearLayoutManager(getContext()));

        mRecTrainsAdapter = new RecTrainsAdapter(getContext());
        recycler_com_trains.setAdapter(mRecTrainsAdapter);

        //没有搜索结果
        mLl_no_search_option = (LinearLayout) view.findViewById(R.id.ll_no_search_option);
        mLl_no_search_option.setVisibility(View.GONE);
        mTv_res_title = (TextView) view.findViewById(R.id.tv_res_title);

        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        if(fileBeens == null || fileBeens.size() == 0){
            return;
        }
        FileBeen fileBeen = fileBeens.get(0);
        // The cache is keyed by the child's id and is written by getCommandPratice on each
        // successful load.
        String commandPra = SpUtil.getCommandPra(getContext(), fileBeen.id);
        mPraList = PraceUtils.getPraList(commandPra);
        mRecTrainsAdapter.setPraceBeens(mPraList);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("Trace_hide", "hidden:" + hidden);
    }

    /**
     * Does nothing when the overlay is not attached, so every path that may or may not have it
     * open can call this.
     */
    public void removeFilterView() {
        if(isAddView){
            FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
            decorView.removeView(mFilterView);
            isAddView = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Requests page 1 with up to 200 recommended items for the first child, passing a value from
     * RomdomUtils.getRand, and stores the raw list string in the cache for initRecTrains to use
     * next time.
     */
    private void getCommandPratice() {
        List<FileBeen> fileBeens = ChildListUtils.getFileList();
        if(fileBeens == null || fileBeens.size() == 0){
            // The null check is needed because this also runs from onCreate, before initView
            // assigns the refresh layout.
            if(mSmart_refresh_layout != null){
                mSmart_refresh_layout.finishRefresh();
            }
            return;
        }
        FileBeen fileBeen = fileBeens.get(0);
        HttpManager.init(getContext()).getApiRequest().getPraList(SpUtil.getToken(DingDangApplication.mContext)
                , fileBeen.id, 1, 200, RomdomUtils.getRand())
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        mSmart_refresh_layout.finishRefresh();
                        String body = response.body();
                        Log.d("Trace_practice", "body:" + body);
                        if(TextUtils.isEmpty(body)) return;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            int code = jsonObject.optInt("code");
                            if(code == 200){
                                JSONObject data = jsonObject.optJSONObject("data");
                                String list = data.optString("list");
                                // An empty list string or the literal text "null" means no items:
                                // the cache is set to "" and the adapter gets an empty list. Any
                                // other value is cached exactly as received and then parsed.
                                if(TextUtils.isEmpty(list) || "null".equals(list)){
                                    mPraList = new ArrayList<>();
                                    SpUtil.putCommandPra(getContext(), fileBeen.id, "");
                                }else {
                                    SpUtil.putCommandPra(getContext(), fileBeen.id, list);
                                    mPraList = PraceUtils.getPraList(list);
                                }
                                mRecTrainsAdapter.setPraceBeens(mPraList);
                            }else if(code == 100008 || code == 100002) {
                                SpUtil.putToken(DingDangApplication.mContext, "");
                                Intent intent = new Intent(getContext(), OneLoginActivity.class);
                                startActivity(intent);
                                ActiivtyStack.getScreenManager().exitLoginActivity();
                            }else {
                                String msg = jsonObject.optString("msg");
                                ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        mSmart_refresh_layout.finishRefresh();
                        ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
                    }
                });
    }

    /**
     * Hiding needs the window token of the focused view, so the method returns without acting when
     * there is no activity or nothing has focus.
     */
    private void hideSoftKeyboard() {
        if(getActivity() == null || getActivity().getCurrentFocus() == null) return;
        InputMethodManager in = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        in.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it touches views: it redraws both lists from their current
     * data and applies initData's level gating again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        if(mRecTrainsAdapter != null) {
            mRecTrainsAdapter.notifyDataSetChanged();
        }
        if(mSearchTrainsAdapter != null) {
            mSearchTrainsAdapter.notifyDataSetChanged();
        }
        initData();
    }
}
