/*
 * Shows three lists for the first child in ChildListUtils.getFileList(): collected practices,
 * saved practice records and collected aid documents. The lists are filled from SharedPreferences
 * caches in initView and then refreshed from the server in onResume. Each successful response
 * replaces the adapter data and writes the raw list string back to the same child-keyed cache. The
 * user's level picks between a locked panel and the scrollable content, and a MemberEvent on the
 * EventBus re-applies that choice. Tapping an aid opens the PDF viewer, downloading the file first
 * when it is not already stored.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.AidShowPdfActivity;
import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.MemberShipActivity;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.PraDetailActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.TrainDetailActivity;
import com.talneren.dingdang.adapter.DownloadAidAdapter;
import com.talneren.dingdang.adapter.NewTrainsAdapter;
import com.talneren.dingdang.adapter.SavedTrainAdapter;
import com.talneren.dingdang.been.AidDetailBeen;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.PraceBeen;
import com.talneren.dingdang.been.RemarkRecordBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.download.DownloadListener;
import com.talneren.dingdang.download.DownloadUtil2;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.net.MemberEvent;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.NewSpacesItemDecoration;
import com.talneren.dingdang.util.PraceUtils;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RemarkListUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UsersManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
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

public class MyPracticeFragment extends Fragment {

    private RecyclerView mRecycle_collection_trains;
    private RecyclerView mRecycle_saved_trains;
    private RecyclerView mRecycle_download_aid;
    private LinearLayout mLl_save_aid;
    private ImageView mIv_save_aid;
    private LinearLayout mLl_collection_aid;
    private ImageView mIv_collection_aid;
    private LinearLayout mLl_download_aid;
    private ImageView mIv_download_aid;
    /**
     * Each flag is flipped on every tap of its header; true means that section's list has been set
     * to GONE and its arrow turned 180 degrees.
     */
    private boolean isShowSaveAid = false;
    private boolean isShowCollectionAid = false;
    private boolean isShowDownloadAid = false;
    private NewTrainsAdapter mNewTrainsAdapter;
    private SavedTrainAdapter mSavedTrainAdapter;
    private DownloadAidAdapter mDownloadAidAdapter;
    /**
     * Backs mNewTrainsAdapter, and item clicks look positions up here, so it must be replaced
     * together with setPraceBeens to keep indexes aligned.
     */
    private List<PraceBeen> mPraList;
    /**
     * Holds the aid list in reverse of the order it was parsed in, the same order
     * mDownloadAidAdapter shows.
     */
    private List<AidDetailBeen> mCollectionAidList;
    /**
     * mNest_lock holds the member content and mUnclok the upgrade panel; initMember shows exactly
     * one of them.
     */
    private NestedScrollView mNest_lock;
    private LinearLayout mUnclok;


    /**
     * Sets no arguments bundle, so the fragment reads everything from ChildListUtils, SpUtil and
     * the network.
     */
    public static MyPracticeFragment newInstance() {
        MyPracticeFragment fragment = new MyPracticeFragment();
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts the collected-practice request before any view exists; onResume sends the same
        // request again.
        getMyPra();
        // Registered here and unregistered in onDestroy, so the subscription spans the whole
        // fragment lifetime rather than only its view.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_my_practice, container, false);
        return inflate;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first, because initEvent attaches listeners to the adapters and views
        // it creates.
        initView(view);
        initEvent();
        // Needs mUnclok and mNest_lock, so it can only run after initView.
        initMember();
    }

    private void initMember() {
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(getContext());
        // With no stored user neither view is touched, so both keep their layout visibility.
        if (userInfo == null) return;
        // Level 0 shows the unlock panel and hides the lists; any other level does the reverse.
        if (userInfo.level == 0) {
            mUnclok.setVisibility(View.VISIBLE);
            mNest_lock.setVisibility(View.GONE);
        } else {
            mUnclok.setVisibility(View.GONE);
            mNest_lock.setVisibility(View.VISIBLE);
        }
    }

    private void initEvent() {
        mNewTrainsAdapter.setOnClickListener(new NewTrainsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                // pos indexes mPraList, so the adapter's items and this list must be the same
                // data.
                PraceBeen praceBeen = mPraList.get(pos);
                Intent intent = new Intent(getContext(), PraDetailActivity.class);
                Log.d("Robin_practice", "praceBeen.id:" + praceBeen.practice_id);
                intent.putExtra("id", praceBeen.practice_id);
                // The practice detail is always opened for the first child in the file list, the
                // same child whose lists are loaded here.
                FileBeen fileBeen = ChildListUtils.getFileList().get(0);
                intent.putExtra("child_id", fileBeen.id);
                startActivity(intent);
            }
        });
        mSavedTrainAdapter.setOnClickListener(new SavedTrainAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, RemarkRecordBeen remarkRecordBeen) {
                Intent intent = new Intent(getContext(), TrainDetailActivity.class);
                // The record is marked with type 1 before it is sent as the info extra.
                remarkRecordBeen.type = 1;
                intent.putExtra("info", remarkRecordBeen);
                startActivity(intent);
            }
        });
        mLl_save_aid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: the first tap turns the flag from false to true, rotates the arrow to
                // 180 and hides the list; a second tap restores rotation 0 and VISIBLE. The two
                // handlers below follow the same pattern.
                isShowSaveAid = !isShowSaveAid;
                if (isShowSaveAid) {
                    mIv_save_aid.setRotation(180);
                    mRecycle_saved_trains.setVisibility(View.GONE);
                } else {
                    mIv_save_aid.setRotation(0);
                    mRecycle_saved_trains.setVisibility(View.VISIBLE);
                }
            }
        });
        mLl_collection_aid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowCollectionAid = !isShowCollectionAid;
                if (isShowCollectionAid) {
                    mIv_collection_aid.setRotation(180);
                    mRecycle_collection_trains.setVisibility(View.GONE);
                } else {
                    mIv_collection_aid.setRotation(0);
                    mRecycle_collection_trains.setVisibility(View.VISIBLE);
                }
            }
        });
        mLl_download_aid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowDownloadAid = !isShowDownloadAid;
                if (isShowDownloadAid) {
                    mIv_download_aid.setRotation(180);
                    mRecycle_download_aid.setVisibility(View.GONE);
                } else {
                    mIv_download_aid.setRotation(0);
                    mRecycle_download_aid.setVisibility(View.VISIBLE);
                }
            }
        });
        // Unlike the practice click, this path has no AntiShakeUtils guard, so each tap reaches
        // goToPdf.
        mDownloadAidAdapter.setOnClickListener(new DownloadAidAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos, AidDetailBeen timeBeen) {
                goToPdf(timeBeen);
            }
        });
        // The unlock panel opens the membership screen; after a MemberEvent, initMember swaps the
        // panel out.
        mUnclok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), MemberShipActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        mRecycle_collection_trains = view.findViewById(R.id.recycle_collection_trains);
        mRecycle_collection_trains.setLayoutManager(new LinearLayoutManager(getContext()));
        mNewTrainsAdapter = new NewTrainsAdapter(getContext());
        mRecycle_collection_trains.setAdapter(mNewTrainsAdapter);

        // Same handling as the listener that initEvent sets on this adapter right after initView
        // returns.
        mNewTrainsAdapter.setOnClickListener(new NewTrainsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                if (AntiShakeUtils.isInvalidClick(view)) {
                    return;
                }
                PraceBeen praceBeen = mPraList.get(pos);
                Intent intent = new Intent(getContext(), PraDetailActivity.class);
                FileBeen fileBeen = ChildListUtils.getFileList().get(0);
                Log.d("Robin_practice", "praceBeen.id:" + praceBeen.practice_id);
                intent.putExtra("id", praceBeen.practice_id);
                intent.putExtra("child_id", fileBeen.id);
                startActivity(intent);
            }
        });


        mRecycle_saved_trains = view.findViewById(R.id.recycle_saved_trains);
        mRecycle_saved_trains.setLayoutManager(new LinearLayoutManager(getContext()));
        // Only the saved-record list gets this spacing, sized from the x12 dimension resource.
        NewSpacesItemDecoration newSpacesItemDecoration = new NewSpacesItemDecoration(getResources().getDimensionPixelOffset(R.dimen.x12));
        mRecycle_saved_trains.addItemDecoration(newSpacesItemDecoration);
        mSavedTrainAdapter = new SavedTrainAdapter(getContext());
        mRecycle_saved_trains.setAdapter(mSavedTrainAdapter);


        mLl_save_aid = view.findViewById(R.id.ll_save_aid);
        mIv_save_aid = view.findViewById(R.id.iv_save_aid);
        mLl_collection_aid = view.findViewById(R.id.ll_collection_aid);
        mIv_collection_aid = view.findViewById(R.id.iv_collection_aid);

        mRecycle_download_aid = view.findViewById(R.id.recycle_download_aid);
        mRecycle_download_aid.setLayoutManager(new LinearLayoutManager(getContext()));
        mDownloadAidAdapter = new DownloadAidAdapter(getContext());
        mRecycle_download_aid.setAdapter(mDownloadAidAdapter);

        mLl_download_aid = view.findViewById(R.id.ll_download_aid);
        mIv_download_aid = view.findViewById(R.id.iv_download_aid);

        mUnclok = view.findViewById(R.id.ll_unclok);
        mNest_lock = view.findViewById(R.id.nest_lock);
        // With no children the method returns before reading any cache, so all three adapters stay
        // empty and mPraList stays null.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        //缓存的收藏练习
        String collectPra = SpUtil.getCollectPra(getContext(), fileBeen.id);
        mPraList = PraceUtils.getPraList(collectPra);
        mNewTrainsAdapter.setPraceBeens(mPraList);
        //缓存的保存记录
        String savePra = SpUtil.getSavePra(getContext(), fileBeen.id);
        List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(savePra);
        mSavedTrainAdapter.setTrains(remarkList);

        //下载列表
        String collectAid = SpUtil.getCollectAid(getContext(), fileBeen.id);
        mCollectionAidList = PraceUtils.getAidList(collectAid);
        // Reversed here and in getCollectionAid, so cached and fresh data show in the same order.
        Collections.reverse(mCollectionAidList);
        mDownloadAidAdapter.setAidDetailBeens(mCollectionAidList);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Sends three independent requests; each callback updates only its own list, and they may
        // arrive in any order.
        getMyPra();
        //获取保存的练习记录
        getMyPractice();
        //获取收藏的资料
        getCollectionAid();


    }

    private void getCollectionAid() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) return;
        FileBeen fileBeen = fileList.get(0);
        Log.d("Robin_my_practice", "token empty:" + TextUtils.isEmpty(SpUtil.getToken(DingDangApplication.mContext)));
        // The token and the first child's id are sent; the result replaces both the aid list and
        // its cache.
        HttpManager.init(getContext()).getApiRequest().getAidCollectionList(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Robin_aid_collection", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    // Only code 200 carries data; the list is read as a raw string so it can be
                    // cached exactly as received.
                    if (code == 200) {
                        String list = jsonObject.optJSONObject("data").optString("list");
                        // org.json returns the text null for a JSON null, so both an empty value
                        // and that text clear the list and store an empty cache.
                        if (TextUtils.isEmpty(list) || ("null").equals(list)) {
                            mCollectionAidList = new ArrayList<>();
                            SpUtil.putCollectAid(getContext(), fileBeen.id, "");
                        } else {
                            mCollectionAidList = PraceUtils.getAidList(list);
                            SpUtil.putCollectAid(getContext(), fileBeen.id, list);
                        }
                        // Reversing after both branches keeps the display order the same whether
                        // the list came from the cache or the server.
                        Collections.reverse(mCollectionAidList);
                        mDownloadAidAdapter.setAidDetailBeens(mCollectionAidList);
                    } else if (code == 100008 || code == 100002) {
                        SpUtil.putToken(DingDangApplication.mContext, "");
                        startActivity(new Intent(getContext(), OneLoginActivity.class));
                        ActiivtyStack.getScreenManager().exitLoginActivity();
                    } else {
                        String msg = jsonObject.optString("msg");
                        ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                    }

                } catch (JSONException e) {
                    // A body that does not parse is only printed, so the adapter keeps whatever it
                    // showed before.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                // When the fragment is detached the failure toast is skipped.
                if (getActivity() == null) return;
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    public void getMyPra() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) return;
        FileBeen fileBeen = fileList.get(0);
        Log.d("Robin_my_practice", "token empty:" + TextUtils.isEmpty(SpUtil.getToken(DingDangApplication.mContext)));
        // Requests the first child's collected practices with the fixed argument 1, then replaces
        // mPraList and its cache.
        HttpManager.init(getContext()).getApiRequest().getMyPra(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id, 1).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();
                String body = response.body();
                Log.d("Robin_my_practice", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        data.optString("step");
                        String list = data.optString("list");
                        // An empty or null list gives a new empty mPraList rather than null, so
                        // later clicks index a real list.
                        if (TextUtils.isEmpty(list) || ("null").equals(list)) {
                            mPraList = new ArrayList<>();
                            SpUtil.putCollectPra(getContext(), fileBeen.id, "");
                        } else {
                            mPraList = PraceUtils.getPraList(list);
                            SpUtil.putCollectPra(getContext(), fileBeen.id, list);
                        }
                        mNewTrainsAdapter.setPraceBeens(mPraList);
                    } else if (code == 100008 || code == 100002) {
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
                ProgrssUtil.dismass();
                if (getActivity() == null) return;
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * 我的练习记录
     */
    private void getMyPractice() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) return;
        FileBeen fileBeen = fileList.get(0);
        Map<String, String> options = new HashMap<>();
        // is_collected is fixed to 1 and the level, area and title filters are sent empty.
        options.put("children_id", "" + fileBeen.id);
        options.put("is_collected", "1");
        options.put("level", "");
        options.put("area", "");
        options.put("title", "");
        Log.d("Robin_getMyPractice", "options:" + options);
        HttpManager.init(getContext()).getApiRequest().getMyPractice(SpUtil.getToken(DingDangApplication.mContext), options).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Robin_getMyPractice", "body:" + body);
                if (TextUtils.isEmpty(body)) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(body);
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        String list = data.optString("list");
                        // An empty result clears both the cache and the adapter, so a removed
                        // record does not reappear from the cache.
                        if (TextUtils.isEmpty(list) || ("null").equals(list)) {
                            SpUtil.putSavePra(getContext(), fileBeen.id, "");
                            mSavedTrainAdapter.setTrains(new ArrayList<RemarkRecordBeen>());
                        } else {
                            List<RemarkRecordBeen> remarkList = RemarkListUtils.getRemarkList(list);
                            mSavedTrainAdapter.setTrains(remarkList);
                            SpUtil.putSavePra(getContext(), fileBeen.id, list);
                        }
                    } else if (code == 100008 || code == 100002) {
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
                // Unlike the other two requests, neither callback here dismisses ProgrssUtil.
                if (getActivity() == null) return;
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    private void goToPdf(AidDetailBeen aidDetailBeen) {
        String fileName = "";
        String filePath = "";

        // Example: a url ending in /docs/a.pdf gives fileName /a.pdf, slash included, and filePath
        // is the files directory plus /ashley/DownloadFile/pdf/a.pdf.
        int i = aidDetailBeen.url.lastIndexOf('/');
        if (i != -1) {
            fileName = aidDetailBeen.url.substring(i);
            filePath = getContext().getFilesDir() + "/ashley/DownloadFile/pdf" + fileName;
        }
        File file = new File(filePath);
        // A stored file opens the viewer at once; without a slash in the url the path stays empty,
        // the check fails and a download starts.
        if (file.exists()) {
            Intent intent = new Intent(getContext(), AidShowPdfActivity.class);
            intent.putExtra("info", aidDetailBeen);
            startActivity(intent);
            return;
        }
        // The progress dialog stays up until onFinish or onFailure dismisses it.
        ProgrssUtil.show(getContext());
        DownloadUtil2 downloadUtil2 = new DownloadUtil2();
        downloadUtil2.downloadFile(getContext(), aidDetailBeen.url, new DownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onFinish(String localPath) {
                Log.d("Robin_aid_download", "localPath:" + localPath);
                // localPath is only logged; the viewer gets the same info extra as in the
                // stored-file branch.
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
                Log.d("Robin_aid_download", "erroInfo:" + erroInfo);
                // Both callbacks post to the UI thread before touching the dialog or starting an
                // activity, and do nothing once the fragment is detached.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ProgrssUtil.dismass();
                        }
                    });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MemberEvent event) {
        initMember();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
