/*
 * Lists the items of one training area at one level and marks which are finished for the first
 * child profile. onCreate takes the area title, id and level from the arguments. onViewCreated
 * fills a DesAdapter from TargetUtils and applies finish tags cached in SpUtil. Each onResume
 * refreshes those tags from the server and rewrites the cache, using the same child id, title and
 * level key that the cache read uses. Tapping an item opens TargetCusTrainsActivity with the area
 * fields plus that item's own fields.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.TargetCusTrainsActivity;
import com.talneren.dingdang.TrainsDesActivity;
import com.talneren.dingdang.adapter.DesAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.TargetBeen;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.FinishTagUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.TargetUtils;
import com.talneren.dingdang.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TrainDesFragment extends Fragment {
    private String mTitle;
    private String mLevel;
    private DesAdapter mDesAdapter;
    private int mId;

    /**
     * The three values are stored in the arguments bundle rather than in fields, so they are still
     * there when the framework recreates the fragment through its no-argument constructor.
     */
    public static TrainDesFragment newInstance(String title, int id, String level){
        final TrainDesFragment npf = new TrainDesFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("level", level);
        args.putInt("id",id);
        npf.setArguments(args);
        return npf;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Jimmy_fragment","onCreate");
        // Without arguments the fields keep their defaults: null strings and an id of 0.
        if (getArguments() != null) {
            mLevel = getArguments().getString("level");
            mTitle = getArguments().getString("title");
            mId = getArguments().getInt("id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_train_des,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView creates mDesAdapter, so it must run before initEvent, which registers the item
        // listener on that adapter.
        initView(view);
        initEvent();
        Log.d("Jimmy_fragment","onViewCreated");
    }

    private void initEvent() {
        mDesAdapter.setOnClickListener(new DesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int pos, String one_title, String description, String second_title, String CAN_CREATE_PRA) {
                Intent intent = new Intent(getContext(), TargetCusTrainsActivity.class);
                intent.putExtra("name", mTitle);
                intent.putExtra("id", mId);
                intent.putExtra("level", mLevel);
                intent.putExtra("one_title", one_title);
                intent.putExtra("description", description);
                intent.putExtra("second_title", second_title);
                intent.putExtra("CAN_CREATE_PRA", CAN_CREATE_PRA);
                startActivity(intent);
                ((TrainsDesActivity) getActivity()).hideClick();
            }
        });
    }

    private void initView(View view) {
        RecyclerView recycle_des = view.findViewById(R.id.recycle_des);
        recycle_des.setLayoutManager(new LinearLayoutManager(getContext()));

        // The rows come from local data looked up by area id and level. Finish state is applied to
        // them separately as tags.
        List<TargetBeen.ContentBeanXXX.ContentBeanXX> levelData = TargetUtils.getLevelData(mId, mLevel);
        mDesAdapter = new DesAdapter(getContext(), mLevel);
        recycle_des.setAdapter(mDesAdapter);

        mDesAdapter.setDesBeenList(levelData);

        // Only the first entry of the child file list is used. With no entries no tags are set
        // here, and getPracticeFinish also returns early, so the list stays untagged.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        // The last cached tag string for this child, area and level is shown at once, before the
        // network refresh in onResume replaces it.
        String arrayList = SpUtil.getTargetFinish(getContext(), fileBeen.id, mTitle,mLevel);
        List<String> tagList = FinishTagUtils.getTagList(arrayList);
        mDesAdapter.setTags(tagList);
    }

    private void getPracticeFinish() {
        final List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0){
            return;
        }

        final FileBeen fileBeen = fileList.get(0);
        Map<String, String> options = new HashMap<>();
        // The child id is sent as text because every option value is a String; for example, an id
        // of 12 becomes "12".
        options.put("children_id", fileBeen.id + "");
        options.put("level", mLevel);
        options.put("area", mTitle);
        Log.d("Jimmy_getPracticeFinish", "options:" + options);
        HttpManager.init(getContext()).getApiRequest().getPracticeFinish(SpUtil.getToken(DingDangApplication.mContext), options).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String json = response.body();
                Log.d("Jimmy_getPracticeFinish", "body:" + json);

                // An empty or missing body leaves both the cache and the tags on screen unchanged.
                if (TextUtils.isEmpty(json)){
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("code");
                    if (code == 200){
                        JSONObject data = jsonObject.optJSONObject("data");
                        // optString yields the text "null" for a JSON null, hence the second
                        // check. Either empty case clears the cache entry and the tags, so a stale
                        // list is not kept.
                        String list = data.optString("list");
                        if (TextUtils.isEmpty(list) || "null".equals(list)){
                            SpUtil.putTargetFinis(getContext(), fileBeen.id, mTitle, mLevel, "");
                            mDesAdapter.setTags(new ArrayList<>());
                            return;
                        }
                        SpUtil.putTargetFinis(getContext(), fileBeen.id, mTitle, mLevel,list);
                        List<String> tagList = FinishTagUtils.getTagList(list);
                        mDesAdapter.setTags(tagList);
                    }else if (code == 100008 || code == 100002){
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
                // On a network failure only a toast is shown; the cached tags applied in initView
                // remain.
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, after onViewCreated has created mDesAdapter. The tags are
        // therefore refreshed whenever the screen comes back into view, for example after
        // TargetCusTrainsActivity closes.
        getPracticeFinish();
    }
}
