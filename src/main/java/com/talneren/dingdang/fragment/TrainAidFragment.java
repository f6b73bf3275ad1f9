/*
 * Shows training aid items for the first child profile in two grids: a recommended list and a
 * search result list. The recommended list is fetched in onCreate, and its first page is cached
 * per child so it can appear before the network answers. Searches combine the typed text, area and
 * age labels chosen in a panel overlaid on the window's decor view, and category chips. Both lists
 * use the same getTrainList request, paged 20 at a time, with method 0 or 1, and isSearch decides
 * which list pull-to-refresh and load-more extend. Tapping an item opens the PDF viewer,
 * downloading the file first when no local copy exists. EventBus events re-apply membership gating
 * and copy collection state into the lists.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.AidShowPdfActivity;
import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.adapter.AidAdapter;
import com.talneren.dingdang.adapter.LableAdapter;
import com.talneren.dingdang.adapter.LableAdapter2;
import com.talneren.dingdang.adapter.ParamsAdapter;
import com.talneren.dingdang.adapter.UpParamsAdapter;
import com.talneren.dingdang.been.AidBeen;
import com.talneren.dingdang.been.AidCollectionEvent;
import com.talneren.dingdang.been.AidDetailBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.LabelBeen;
import com.talneren.dingdang.been.PraceBeen;
import com.talneren.dingdang.been.TrainResponBeen;
import com.talneren.dingdang.been.UpParamsBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.download.DownloadListener;
import com.talneren.dingdang.download.DownloadUtil2;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.GridSpacingItemDecoration2;
import com.talneren.dingdang.util.PraceUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RomdomUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.File;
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

public class TrainAidFragment extends Fragment {

    private AidAdapter mRecAidAdapter;
    private RecyclerView mRecycler_search_trains;
    private RecyclerView mRecycler_search_params;
    private LinearLayout mLl_filter;
    private RecyclerView mRecycle_area;
    private RecyclerView mRecycle_scene;
    private LableAdapter mAreaAdapter;
    private LableAdapter2 mAgeAdapter;
    private List<LabelBeen> mAreaLabels;
    private List<LabelBeen> mSceneLabels;
    /**
     * Inflated once in initFilter and then attached to or detached from the decor view; isAddView
     * records whether it is currently attached, so the toggle and removeFilterView never add or
     * remove it twice.
     */
    private View mFilterView;
    private boolean isAddView;
    /**
     * Committed age selections used by search(). The panel's search button replaces this list and
     * its area counterpart from the adapters, and reset or the panel's reset button empties them.
     */
    private List<LabelBeen> mAgeSelectList = new ArrayList<>();
    private List<LabelBeen> mAreaSelectList = new ArrayList<>();
    private ParamsAdapter mParamsAdapter;
    /**
     * Labels shown as removable chips above the results: area selections first, then age
     * selections. Removing a chip also drops that label from whichever committed list holds it.
     */
    private List<LabelBeen> mParams = new ArrayList<>();
    private LinearLayout mLl_rec_trains;
    private AidAdapter mSearchAidAdapter;
    private LinearLayout mLl_search_trains;
    private EditText mEt_search;
    private TextView mTv_search;
    private LinearLayout mLl_filter_trains;
    private RecyclerView mRecycler_up_params;
    private UpParamsAdapter mUpParamsAdapter;
    private TextView mTv_rec_bat;
    private boolean isRecShowBat = false;
    private TextView mTv_search_bat;
    private boolean isSearchShowBat = false;
    private LinearLayout mLl_no_search_option;
    /**
     * Chooses which list load-more and refresh act on. search() sets it, while reset() and the
     * panel reset button (when no category is selected) clear it.
     */
    private boolean isSearch = false;
    /**
     * 1-based page of the recommended list. It is advanced before a load-more request and
     * decremented again if that request fails, so a failed page is retried on the next load-more.
     */
    private int mRecPage = 1;
    private TextView mTv_res_title;
    private SmartRefreshLayout mSmart_refresh_layout;
    private int mSearchPage = 1;
    private LinearLayout mLl_filter_ab;
    /**
     * Filled only by getCommandPratice.
     */
    private List<PraceBeen> mPraList;
    /**
     * Backing list of the search adapter. A first-page response replaces it and a load-more
     * response appends to it in place.
     */
    private List<AidDetailBeen> mSearchAidDetailBeens;
    private List<AidDetailBeen> mRecAidDetailBeens;
    private List<PraceBeen> mSearchPraList;

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public TrainAidFragment() {
    }

    public static TrainAidFragment newInstance() {
        TrainAidFragment fragment = new TrainAidFragment();
        return fragment;
    }



    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first recommended page is requested before any view exists, while initRecTrains
        // later fills the grid from the cache. Registration here is paired with unregister in
        // onDestroy.
        getRecTrainList(false);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_train_aid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first, because initEvent and initData both use views and adapters
        // that it assigns.
        initView(view);
        initEvent();
        initData();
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
            public void afterTextChanged(Editable s) {
                // An empty box shows the filter button and hides the search button. Any text swaps
                // them, so filtering and text search are offered one at a time.
                if (TextUtils.isEmpty(s)) {
                    mTv_search.setVisibility(View.GONE);
                    mLl_filter.setVisibility(View.VISIBLE);
                } else {
                    mTv_search.setVisibility(View.VISIBLE);
                    mLl_filter.setVisibility(View.GONE);
                }

            }
        });
        mLl_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's top margin is the filter button's bottom edge in window coordinates.
                // For example, a button at y=300 with height 120 gives topMargin 420, so the panel
                // fills the window from there down.
                int[] location = new int[2];
                mLl_filter.getLocationInWindow(location);
                int top = location[1] + mLl_filter.getHeight();
                Log.d("Morgan_params", "topDistance:" + location[1]);
                Log.d("Morgan_params", "mLl_filter.getHeight():" + mLl_filter.getHeight());
                Log.d("Morgan_params", "top:" + top);

                // The filter panel is shown as an overlay on the decor view, right below the filter button
                FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                lp.topMargin = top;

                // Each click toggles the panel. A second click closes it without applying the
                // panel's current choices.
                if (isAddView) {
                    decorView.removeView(mFilterView);
                    isAddView = false;
                } else {
                    // Before opening, the adapters receive copies of the committed selections.
                    // Changes made inside the panel therefore stay separate until the panel's
                    // search button reads them back.
                    List<LabelBeen> areaSelect = new ArrayList<>();
                    areaSelect.addAll(mAreaSelectList);
                    List<LabelBeen> ageSelect = new ArrayList<>();
                    ageSelect.addAll(mAgeSelectList);
                    mAreaAdapter.setSelectBeens(areaSelect);
                    mAgeAdapter.setSelectBeens(ageSelect);

                    decorView.addView(mFilterView, lp);
                    isAddView = true;
                }
            }
        });
        mTv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty query does nothing. Otherwise the panel is closed and a first-page
                // search is run.
                String searchContent = mEt_search.getText().toString();
                if (TextUtils.isEmpty(searchContent)) {
                    return;
                }
                removeFilterView();
                search(false);
            }
        });
        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN of Enter triggers a search, so one key press runs one
                // request. Returning true consumes it, while an empty box returns false and lets
                // the key pass on.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String searchContent = mEt_search.getText().toString();
                    if (TextUtils.isEmpty(searchContent)) {
                        return false;
                    }
                    removeFilterView();
                    search(false);
                    return true;
                }
                return false;
            }
        });
        mSmart_refresh_layout.setEnableLoadMore(true);
        mSmart_refresh_layout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                Log.d("Morgan_refresh", "onLoadMore");
                if (isSearch) {
                    // The page is raised before the call, and search(true) keeps it. On failure
                    // the callback lowers it again.
                    mSearchPage++;
                    search(true);
                } else {
                    mRecPage++;
                    getRecTrainList(true);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                Log.d("Morgan_refresh", "onRefresh");
                if (isSearch) {
                    // A refresh goes back to page 1 of whichever list is active. search(false)
                    // would also reset the page itself.
                    mSearchPage = 1;
                    search(false);
                } else {
                    mRecPage = 1;
                    getRecTrainList(false);
                }
            }
        });
    }

    private void initView(View view) {
        mEt_search = view.findViewById(R.id.et_search);
        mTv_search = view.findViewById(R.id.tv_search);
        mLl_filter = view.findViewById(R.id.ll_filter);
        mSmart_refresh_layout = view.findViewById(R.id.smart_refresh_layout);
        mLl_filter_ab = view.findViewById(R.id.ll_filter_ab);
        // Each helper looks up its own views and adapters. Listeners wired here reach into other
        // helpers' fields only when clicked, so all of them are set before initEvent and initData
        // run.
        initSearchParams(view);
        initRecTrains(view);
        initSearchTrains(view);
        initFilter(view);
        initUpParams(view);
    }

    private void initUpParams(View view) {
        mRecycler_up_params = view.findViewById(R.id.recycler_up_params);
        // Horizontal row of category chips. Their names are joined into the request's tag field by
        // search().
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecycler_up_params.setLayoutManager(layoutManager);
        mUpParamsAdapter = new UpParamsAdapter(getContext());
        mRecycler_up_params.setAdapter(mUpParamsAdapter);

        // Seven fixed categories, each given a name and two image resources. Only the name reaches
        // the request.
        List<UpParamsBeen> upParamsBeenList = new ArrayList<>();
        upParamsBeenList.add(new UpParamsBeen("涂色画", R.mipmap.color_u, R.mipmap.color_s));
        upParamsBeenList.add(new UpParamsBeen("拼图", R.mipmap.jigsw_u, R.mipmap.jigsw_s));
        upParamsBeenList.add(new UpParamsBeen("儿歌乐谱", R.mipmap.sound_u, R.mipmap.sound_s));
        upParamsBeenList.add(new UpParamsBeen("积木图纸", R.mipmap.block_u, R.mipmap.block_s));
        upParamsBeenList.add(new UpParamsBeen("任务卡片", R.mipmap.task_u, R.mipmap.task_s));
        upParamsBeenList.add(new UpParamsBeen("认知卡片", R.mipmap.cognition_u, R.mipmap.cognition_s));
        upParamsBeenList.add(new UpParamsBeen("其他", R.mipmap.other_u, R.mipmap.other_s));
        mUpParamsAdapter.setUpParams(upParamsBeenList);

        mUpParamsAdapter.setOnClickListener(new UpParamsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String searchContent = mEt_search.getText().toString();
                List<UpParamsBeen> selectUpParams = mUpParamsAdapter.getSelectUpParams();
                // After a chip tap the adapter reports the current category selection. With no
                // text, no label chips and no category left, the view returns to recommendations;
                // otherwise a first-page search runs with the new set.
                if (TextUtils.isEmpty(searchContent) && mParams.size() == 0 && selectUpParams.size() == 0) {
                    reset();
                } else {
                    search(false);
                }
            }
        });
    }

    private void initSearchParams(View view) {
        mRecycler_search_params = view.findViewById(R.id.recycler_search_params);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRecycler_search_params.setLayoutManager(layoutManager);
        mParamsAdapter = new ParamsAdapter(getContext());
        mRecycler_search_params.setAdapter(mParamsAdapter);
        mRecycler_search_params.setVisibility(View.GONE);
        mParamsAdapter.setOnClickListener(new ParamsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A chip is removed from the committed area and age lists, matched by equals,
                // before it leaves mParams. The following search then sees the same set that the
                // chips show.
                LabelBeen labelBeen = mParams.get(position);
                if (mAreaSelectList.contains(labelBeen)) {
                    mAreaSelectList.remove(labelBeen);
                }
                if (mAgeSelectList.contains(labelBeen)) {
                    mAgeSelectList.remove(labelBeen);
                }
                mParams.remove(position);
                mParamsAdapter.notifyDataSetChanged();
                // The chip row is hidden once it has no chips left.
                if (mParams.size() == 0) {
                    mRecycler_search_params.setVisibility(View.GONE);
                } else {
                    mRecycler_search_params.setVisibility(View.VISIBLE);
                }

                String searchContent = mEt_search.getText().toString();
                List<UpParamsBeen> selectUpParams = mUpParamsAdapter.getSelectUpParams();
                // If nothing remains to search by, the search grid is hidden and everything is
                // reset to the recommended view; otherwise the remaining criteria are searched
                // again.
                if (TextUtils.isEmpty(searchContent) && mParams.size() == 0 && selectUpParams.size() == 0) {
                    mLl_search_trains.setVisibility(View.GONE);
                    mLl_rec_trains.setVisibility(View.VISIBLE);
                    reset();
                } else {
                    search(false);
                }
            }
        });
    }

    /**
     * Builds a method-1 request from the text, the area labels, the age labels and the category
     * names, each group joined by commas. It posts the request and shows the results, switching to
     * the recommended view with a notice when nothing matches.
     */
    private void search(boolean isLoadMore) {
        if (!isLoadMore) {
            // A new search starts at page 1, while load-more keeps the page onLoadMore already
            // raised.
            mSearchPage = 1;
        }
        isSearch = true;
        hideSoftKeyboard();
        String content = mEt_search.getText().toString();
        String areaStr = "";
        // Labels are joined with commas and no trailing comma. For example, labels A and B give
        // "A,B", a single label gives "A", and none gives an empty string.
        if (mAreaSelectList != null && mAreaSelectList.size() > 0) {
            for (int i = 0; i < mAreaSelectList.size(); i++) {
                LabelBeen labelBeen = mAreaSelectList.get(i);
                if (i == mAreaSelectList.size() - 1) {
                    areaStr = areaStr + labelBeen.label;
                } else {
                    areaStr = areaStr + labelBeen.label + ",";
                }
            }
        }
        String ageStr = "";
        if (mAgeSelectList != null && mAgeSelectList.size() > 0) {
            for (int i = 0; i < mAgeSelectList.size(); i++) {
                LabelBeen labelBeen = mAgeSelectList.get(i);
                if (i == mAgeSelectList.size() - 1) {
                    ageStr = ageStr + labelBeen.label;
                } else {
                    ageStr = ageStr + labelBeen.label + ",";
                }
            }
        }

        String upStr = "";
        List<UpParamsBeen> selectUpParams = mUpParamsAdapter.getSelectUpParams();
        if (selectUpParams != null && selectUpParams.size() > 0) {
            for (int i = 0; i < selectUpParams.size(); i++) {
                UpParamsBeen upParamsBeen = selectUpParams.get(i);
                if (i == selectUpParams.size() - 1) {
                    upStr = upStr + upParamsBeen.name;
                } else {
                    upStr = upStr + upParamsBeen.name + ",";
                }
            }
        }

        // With no text, no label chips and no categories, only the refresh and load-more
        // indicators are stopped and no request is sent. isSearch stays true.
        if (TextUtils.isEmpty(content) && mParams.size() == 0 && selectUpParams.size() == 0) {
            mSmart_refresh_layout.finishRefresh();
            mSmart_refresh_layout.finishLoadMore();
            return ;
        }

        // The request is always for the first child profile. Without any profile, the indicators
        // are stopped and nothing is requested.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if(fileList == null || fileList.size() == 0){
            mSmart_refresh_layout.finishLoadMore();
            mSmart_refresh_layout.finishRefresh();
            return ;
        }
        FileBeen fileBeen = fileList.get(0);
        TrainResponBeen trainResponBeen = new TrainResponBeen();
        trainResponBeen.page = mSearchPage;
        // Pages hold 20 items, the same size the recommended list uses.
        trainResponBeen.pageSize = 20;
        trainResponBeen.method = 1;
        trainResponBeen.children_id = fileBeen.id;
        trainResponBeen.area = areaStr;
        trainResponBeen.age =  ageStr;
        trainResponBeen.tag = upStr;
        trainResponBeen.search = content;
        String mRequestBody =  new Gson().toJson(trainResponBeen);
        Log.d("Morgan_aid", "options:" + mRequestBody);
        HttpManager.init(getContext()).getApiRequest().getTrainList(SpUtil.getToken(DingDangApplication.mContext), mRequestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The indicators are stopped before the body is read, so they end even when the
                // body is empty or fails to parse.
                mSmart_refresh_layout.finishRefresh();
                mSmart_refresh_layout.finishLoadMore();
                String body = response.body();
                Log.d("Morgan_aid", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return ;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String list = jsonObjectData.optString("list");
                        // The server's list may be missing or the literal text "null". On a first
                        // page this clears the results; on load-more it only shows a no-more-items
                        // toast.
                        if (TextUtils.isEmpty(list) || "null".equals(list)) {
                            if (!isLoadMore) {
                                mSearchAidDetailBeens = new ArrayList<>();
                            } else {
                                ToastUtil.showCenterToast(getContext(), getString(R.string.mo_more));
                            }
                        } else {
                            List<AidDetailBeen> aidList = PraceUtils.getAidList(list);
                            if (isLoadMore) {
                                // Load-more appends to the existing list, and a first page
                                // replaces it.
                                mSearchAidDetailBeens.addAll(aidList);
                            } else {
                                mSearchAidDetailBeens = aidList;
                            }
                        }

                        mSearchAidAdapter.setAidBeens(mSearchAidDetailBeens);
                        if (!isLoadMore) {
                            // Only a new search scrolls back to the top. Appended pages keep the
                            // current scroll position.
                            mRecycler_search_trains.scrollToPosition(0);
                        }
                        // When there are no results, the recommended grid is shown instead,
                        // together with the no-result notice and the alternate title string.
                        if (mSearchAidDetailBeens == null || mSearchAidDetailBeens.size() == 0) {
                            Log.d("Morgan_searchPractice", "1111");

                            mLl_search_trains.setVisibility(View.GONE);
                            mLl_rec_trains.setVisibility(View.VISIBLE);
                            mLl_no_search_option.setVisibility(View.VISIBLE);
                            mTv_res_title.setText(getString(R.string.interested));
                        } else {
                            Log.d("Morgan_searchPractice", "2222");
                            mLl_search_trains.setVisibility(View.VISIBLE);
                            mLl_rec_trains.setVisibility(View.GONE);
                            mLl_no_search_option.setVisibility(View.GONE);
                        }
                    } else if (code == 100008) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(getContext(), OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Undoes the page increment from onLoadMore, so the same page is requested again
                // next time.
                if (isLoadMore) {
                    mSearchPage--;
                }
                mSmart_refresh_layout.finishRefresh();
                mSmart_refresh_layout.finishLoadMore();
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Builds the overlay panel with its area and age label grids, plus its blank, search and reset
     * buttons. The panel is not attached here; the filter button's click handler does that.
     */
    private void initFilter(View view) {
        mLl_filter_trains = view.findViewById(R.id.ll_filter_trains);
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView();
        // The decor view is passed only so the root's layout parameters resolve; attachToRoot is
        // false, so the panel is not yet shown.
        mFilterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_filter, decorView,false);
        TextView tv_second_title = mFilterView.findViewById(R.id.tv_second_title);
        tv_second_title.setText(getString(R.string.age_option));
        // Giving the panel a click listener makes it clickable, so taps on its background are
        // absorbed instead of reaching the screen beneath.
        mFilterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        mRecycle_area = mFilterView.findViewById(R.id.recycle_area);
        mRecycle_scene = mFilterView.findViewById(R.id.recycle_scene);

        // Tapping the blank area of the panel closes it without applying anything.
        View view_blank = mFilterView.findViewById(R.id.view_blank);
        view_blank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFilterView();
            }
        });

        TextView tv_filter_search = mFilterView.findViewById(R.id.tv_filter_search);
        tv_filter_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the panel's choices, rebuilds the chips as area labels followed by age
                // labels, closes the panel and runs a first-page search.
                mAgeSelectList = mAgeAdapter.getSelectBeens();
                mAreaSelectList = mAreaAdapter.getSelectBeens();

                mParams = new ArrayList<>();
                mParams.addAll(mAreaSelectList);
                mParams.addAll(mAgeSelectList);
                mParamsAdapter.setParams(mParams);
                if (mParams.size() == 0) {
                    mRecycler_search_params.setVisibility(View.GONE);
                } else {
                    mRecycler_search_params.setVisibility(View.VISIBLE);
                }
                removeFilterView();

                search(false);
            }
        });
        TextView tv_filter_reset = mFilterView.findViewById(R.id.tv_filter_reset);
        tv_filter_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel's reset clears the chips and both committed lists and closes the
                // panel.
                mParams.clear();
                mParamsAdapter.notifyDataSetChanged();
                if (mParams.size() == 0) {
                    mRecycler_search_params.setVisibility(View.GONE);
                } else {
                    mRecycler_search_params.setVisibility(View.VISIBLE);
                }

                mAreaSelectList.clear();
                mAgeSelectList.clear();
                removeFilterView();

                List<UpParamsBeen> selectUpParams = mUpParamsAdapter.getSelectUpParams();
                // If category chips are still selected, the results are re-searched with only
                // those. Otherwise the view returns to recommendations as reset() does.
                if (selectUpParams.size() == 0) {
                    isSearch = false;
                    mLl_search_trains.setVisibility(View.GONE);
                    mLl_rec_trains.setVisibility(View.VISIBLE);
                    mLl_no_search_option.setVisibility(View.GONE);
                    mTv_res_title.setText(getString(R.string.rec_trains));
                } else {
                    search(false);
                }
            }
        });

        initArea();
        initAge();
    }

    private void initAge() {
        // The age options go into mRecycle_scene. The flexbox manager wraps the labels into rows
        // from the start.
        FlexboxLayoutManager areaLayoutManager = new FlexboxLayoutManager(getContext());
        areaLayoutManager.setFlexDirection(FlexDirection.ROW);
        areaLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        areaLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mRecycle_scene.setLayoutManager(areaLayoutManager);

        mAgeAdapter = new LableAdapter2(getContext());
        mRecycle_scene.setAdapter(mAgeAdapter);

        // Four fixed age labels, each created with type 2. Their label text is what search() sends
        // as age.
        mSceneLabels = new ArrayList<>();
        mSceneLabels.add(new LabelBeen("学龄前", 2));
        mSceneLabels.add(new LabelBeen("幼儿园", 2));
        mSceneLabels.add(new LabelBeen("小学", 2));
        mSceneLabels.add(new LabelBeen("通用", 2));
        mAgeAdapter.setLabelBeens(mSceneLabels);
    }

    private void initArea() {
        // The area options use the same wrapping flexbox layout as the age grid.
        FlexboxLayoutManager areaLayoutManager = new FlexboxLayoutManager(getContext());
        areaLayoutManager.setFlexDirection(FlexDirection.ROW);
        areaLayoutManager.setJustifyContent(JustifyContent.FLEX_START);
        areaLayoutManager.setFlexWrap(FlexWrap.WRAP);
        mRecycle_area.setLayoutManager(areaLayoutManager);

        mAreaAdapter = new LableAdapter(getContext());
        mRecycle_area.setAdapter(mAreaAdapter);

        // Ten fixed area labels, each created with type 1. Their label text is what search() sends
        // as area.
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
        mLl_search_trains = view.findViewById(R.id.ll_search_trains);
        mLl_search_trains.setVisibility(View.GONE);
        mRecycler_search_trains = view.findViewById(R.id.recycler_search_trains);
        // The grid manager set on the next line replaces this one, so results are laid out in two
        // columns.
        mRecycler_search_trains.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecycler_search_trains.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mSearchAidAdapter = new AidAdapter(getContext());
        mRecycler_search_trains.setAdapter(mSearchAidAdapter);
        // Same spacing resource as the recommended grid, so both grids look alike.
        int spacingInPx = getResources().getDimensionPixelOffset(R.dimen.x34);
        mRecycler_search_trains.addItemDecoration(new GridSpacingItemDecoration2(2, spacingInPx, false));

        // Taps in either grid go through goToPdf with the tapped item.
        mSearchAidAdapter.setOnClickListener(new AidAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AidDetailBeen aidDetailBeen) {
                goToPdf(aidDetailBeen);
            }
        });
    }

    private void initRecTrains(View view) {
        mLl_rec_trains = view.findViewById(R.id.ll_rec_trains);

        mTv_rec_bat = view.findViewById(R.id.tv_rec_bat);

        RecyclerView recycler_com_trains = view.findViewById(R.id.recycler_com_trains);
        recycler_com_trains.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mRecAidAdapter = new AidAdapter(getContext());
        recycler_com_trains.setAdapter(mRecAidAdapter);
        int spacingInPx = getResources().getDimensionPixelOffset(R.dimen.x34);
        recycler_com_trains.addItemDecoration(new GridSpacingItemDecoration2(2, spacingInPx, false));

        mRecAidAdapter.setOnClickListener(new AidAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AidDetailBeen aidDetailBeen) {
                goToPdf(aidDetailBeen);
            }
        });

        // The no-result notice starts hidden. search() shows it only when a search returns
        // nothing.
        mLl_no_search_option = view.findViewById(R.id.ll_no_search_option);
        mLl_no_search_option.setVisibility(View.GONE);
        mTv_res_title = view.findViewById(R.id.tv_res_title);
        // The cached first page for the first child, stored by getRecTrainList, is shown at once.
        // Without a profile the grid stays empty until a fetch succeeds.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if(fileList == null || fileList.size() == 0){
            return ;
        }
        FileBeen fileBeen = fileList.get(0);
        mRecAidDetailBeens = PraceUtils.getAidList(SpUtil.getRecAid(getContext(), fileBeen.id));
        mRecAidAdapter.setAidBeens(mRecAidDetailBeens);
    }

    /**
     * The local path is the app's files directory, then "/ashley/DownloadFile/pdf", then the part
     * of the URL from its last slash onward. The viewer receives the item itself under the "info"
     * extra, not a path.
     */
    private void goToPdf(AidDetailBeen aidDetailBeen) {
        // Open the cached PDF directly if it exists, otherwise download it first
        String localDir = "";
        int lastIndex = aidDetailBeen.url.lastIndexOf('/');
        if (lastIndex != -1) {
            // The substring keeps the slash. For example, a URL ending in "/files/a.pdf" gives
            // "/a.pdf" and the path filesDir/ashley/DownloadFile/pdf/a.pdf.
            String filename = aidDetailBeen.url.substring(lastIndex);
            localDir = getContext().getFilesDir() + "/ashley/DownloadFile/pdf" + filename;
        }

        File file = new File(localDir);
        if (file.exists()) {
            Intent intent = new Intent(getContext(), AidShowPdfActivity.class);
            intent.putExtra("info", aidDetailBeen);
            startActivity(intent);
        } else {
            // The progress dialog stays up until the download's finish or failure callback
            // dismisses it.
            ProgrssUtil.show(getContext());
            new DownloadUtil2().downloadFile(getContext(), aidDetailBeen.url, new DownloadListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onProgress(int currentLength) {

                }

                @Override
                public void onFinish(String localPath) {
                    Log.d("Morgan_aid_download", "localPath:" + localPath);

                    // The download callbacks move their UI work to the main thread, and skip it if
                    // the fragment has no activity any more.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgrssUtil.dismass();
                                Intent intent = new Intent(getContext(), AidShowPdfActivity.class);
                                intent.putExtra("info", aidDetailBeen);
                                startActivity(intent);
                            }
                        });
                    }
                }

                @Override
                public void onFailure(String erroInfo) {
                    // A failed download only dismisses the progress dialog. The error reaches the
                    // log, not the user.
                    Log.d("Morgan_aid_download", "erroInfo:" + erroInfo);
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ProgrssUtil.dismass();
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.d("Morgan_hide", "hidden:" + hidden);
    }

    public void removeFilterView() {
        // Does nothing when the panel is not attached, so any handler can call it freely.
        if (isAddView) {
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
     * Requests one page of recommendations (method 0, no filters) for the first child and shows it
     * in the recommended grid. Only the first page is written to the per-child cache that
     * initRecTrains reads.
     */
    private void getRecTrainList(boolean isLoadMore) {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if(fileList == null || fileList.size() == 0){
            // This method is also called from onCreate, before initView assigns the refresh
            // layout, hence the null check on this early path.
            if(mSmart_refresh_layout != null){
                mSmart_refresh_layout.finishRefresh();
                mSmart_refresh_layout.finishLoadMore();
            }
            return ;
        }
        FileBeen fileBeen = fileList.get(0);
        TrainResponBeen trainResponBeen = new TrainResponBeen();
        trainResponBeen.page = mRecPage;
        trainResponBeen.pageSize = 20;
        trainResponBeen.method = 0;
        trainResponBeen.children_id = fileBeen.id;
        String mRequestBody =  new Gson().toJson(trainResponBeen);
        Log.d("Morgan_aid", "mRequestBody:" + mRequestBody);
        HttpManager.init(DingDangApplication.mContext).getApiRequest().getTrainList(SpUtil.getToken(DingDangApplication.mContext), mRequestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mSmart_refresh_layout.finishRefresh();
                mSmart_refresh_layout.finishLoadMore();
                String body = response.body();
                Log.d("Morgan_aid", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return ;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String list = jsonObjectData.optString("list");
                        if (TextUtils.isEmpty(list) || "null".equals(list)) {
                            if(!isLoadMore){
                                // An empty first page clears the cache and the list. A non-empty
                                // first page replaces both, so the cache always holds page 1 only.
                                SpUtil.putRecAid(getContext(), fileBeen.id, "");
                                mRecAidDetailBeens = new ArrayList<>();
                            } else {
                                ToastUtil.showCenterToast(getContext(), getString(R.string.mo_more));
                            }
                        } else {
                            List<AidDetailBeen> aidList = PraceUtils.getAidList(list);
                            if(isLoadMore){
                                // Load-more pages are appended in memory and never cached.
                                mRecAidDetailBeens.addAll(aidList);
                            } else {
                                SpUtil.putRecAid(getContext(), fileBeen.id, list);
                                mRecAidDetailBeens = aidList;
                            }
                        }

                        mRecAidAdapter.setAidBeens(mRecAidDetailBeens);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Undoes the load-more increment so the failed page is retried.
                if (isLoadMore) {
                    mRecPage--;
                }
                mSmart_refresh_layout.finishRefresh();
                mSmart_refresh_layout.finishLoadMore();
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Fetches up to 100 practice items for the first child and caches the raw list per child. When
     * any exist, the recommended adapter gets one empty AidBeen for each of them.
     */
    private void getCommandPratice() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if(fileList == null || fileList.size() == 0){
            return ;
        }
        FileBeen fileBeen = fileList.get(0);
        // Page 1 with size 100. The last argument comes from RomdomUtils.getRand().
        HttpManager.init(getContext()).getApiRequest().getPraList(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id, 1, 100, RomdomUtils.getRand()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                mSmart_refresh_layout.finishRefresh();
                String body = response.body();
                Log.d("Morgan_practice", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return ;
                }
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        String list = jsonObjectData.optString("list");
                        if (TextUtils.isEmpty(list) || "null".equals(list)) {
                            mPraList = new ArrayList<>();
                            SpUtil.putCommandPra(getContext(), fileBeen.id, "");
                        } else {
                            SpUtil.putCommandPra(getContext(), fileBeen.id, list);
                            mPraList = PraceUtils.getPraList(list);
                        }

                        // Only the count of practice items is used here: the adapter gets that
                        // many default AidBeen objects.
                        if (mPraList.size() > 0) {
                            List aidBeenList = new ArrayList<>();
                            for (int j = 0; j < mPraList.size(); j++) {
                                aidBeenList.add(new AidBeen());
                            }
                            mRecAidAdapter.setAidBeens(aidBeenList);
                        }
                    } else if (code == 100008) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(getContext(), OneLoginActivity.class));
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
                mSmart_refresh_layout.finishRefresh();
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    private void hideSoftKeyboard() {
        // Hiding the keyboard needs a focused view's window token; without a focused view there is
        // nothing to hide.
        if(getActivity() == null || getActivity().getCurrentFocus() == null){
            return ;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns to the recommended view. It clears the chips and both committed label lists, closes
     * the panel and leaves search mode. The category selection in mUpParamsAdapter is not changed.
     */
    private void reset() {
        mParams.clear();
        mParamsAdapter.notifyDataSetChanged();
        if (mParams.size() == 0) {
            mRecycler_search_params.setVisibility(View.GONE);
        } else {
            mRecycler_search_params.setVisibility(View.VISIBLE);
        }

        mAreaSelectList.clear();
        mAgeSelectList.clear();
        removeFilterView();

        isSearch = false;
        mLl_search_trains.setVisibility(View.GONE);
        mLl_rec_trains.setVisibility(View.VISIBLE);
        mLl_no_search_option.setVisibility(View.GONE);
        mTv_res_title.setText(getString(R.string.rec_trains));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gates searching on the user's level. Level 0 disables the search box and filter button,
     * shows a different hint, disables and hides the category row, and hides the filter bar. Any
     * other level enables all of these.
     */
    private void initData() {
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(getContext());
        Log.d("Morgan_params", "userInfo.level:" + userInfo.level);
        if (userInfo.level == 0) {
            mEt_search.setEnabled(false);
            mLl_filter.setEnabled(false);
            mEt_search.setHint(getString(R.string.no_member_option));
            // A touch listener that returns true consumes every touch on the category row, on top
            // of setCanClick(false).
            mRecycler_up_params.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            mUpParamsAdapter.setCanClick(false);

            mLl_filter_ab.setVisibility(View.GONE);
            mRecycler_up_params.setVisibility(View.GONE);
        } else {
            mEt_search.setEnabled(true);
            mLl_filter.setEnabled(true);
            // Returning false hands touches back to the row's normal handling.
            mRecycler_up_params.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            mUpParamsAdapter.setCanClick(true);
            mEt_search.setHint(getString(R.string.search_aid_option));
            mLl_filter_ab.setVisibility(View.VISIBLE);
            mRecycler_up_params.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent info) {
        if(mRecAidAdapter != null) {
            mRecAidAdapter.notifyDataSetChanged();
        }

        if(mSearchAidAdapter != null) {
            mSearchAidAdapter.notifyDataSetChanged();
        }

        initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AidCollectionEvent aidDetailBeen) {
        AidDetailBeen mAidDetailBeen = aidDetailBeen.mAidDetailBeen;
        Log.d("Morgan_event", "AidCollectionEvent");
        if (isSearch && mSearchAidDetailBeens != null) {
            for (AidDetailBeen aidDetailBeen1 : mSearchAidDetailBeens) {
                // Items are matched by outId with equals, so a null outId on the event's item
                // would throw here.
                if (mAidDetailBeen.outId.equals(aidDetailBeen1.outId)) {
                    aidDetailBeen1.state = mAidDetailBeen.state;
                }
                mSearchAidAdapter.notifyDataSetChanged();
            }
        }
        if (mRecAidDetailBeens != null) {
            for (AidDetailBeen aidDetailBeen1 : mRecAidDetailBeens) {
                if (mAidDetailBeen.outId.equals(aidDetailBeen1.outId)) {
                    Log.d("Morgan_event", "AidCollectionEvent2");
                    aidDetailBeen1.state = mAidDetailBeen.state;
                }
                mRecAidAdapter.notifyDataSetChanged();
            }
        }
    }
}
