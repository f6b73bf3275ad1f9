/*
 * Builds a home screen that shows one of three panels, chosen from the first child record in
 * ChildListUtils.getFileList(): an empty-state panel with a create button, a panel for a record
 * whose scale is 1, and a panel for any other record. On every resume, getChildList fetches the
 * record list, stores it with SpUtil and then calls initData, getAllReport and unlockDes in turn;
 * getRemarkInfo and unlockDes refill the card list and the nine-area grid from their responses.
 * Evaluation clicks go through chatInit2, which picks the next screen from the server's answer and
 * may chain into pgStart. EventBus events re-run the remark and unlock requests while the fragment
 * is alive.
 */
package com.talneren.dingdang.fragment;

import android.content.Intent;
import android.graphics.Outline;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.ChildFile1Activity;
import com.talneren.dingdang.CusTrainsActivity;
import com.talneren.dingdang.DingDangApplication;
import com.talneren.dingdang.FileActivity;
import com.talneren.dingdang.InsquireNoticeActivity;
import com.talneren.dingdang.MemberShipActivity;
import com.talneren.dingdang.NewConsultationActivity;
import com.talneren.dingdang.OneLoginActivity;
import com.talneren.dingdang.R;
import com.talneren.dingdang.TrainsProgressActivity;
import com.talneren.dingdang.adapter.CardAdapter;
import com.talneren.dingdang.adapter.NewTrainsAbiAdapter2;
import com.talneren.dingdang.adapter.TrainsAbiAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.NewTrainsAbilityBeen;
import com.talneren.dingdang.been.TrainsAbilityBeen;
import com.talneren.dingdang.been.UnlockAreaBeen;
import com.talneren.dingdang.event.CardEvent;
import com.talneren.dingdang.event.UnLockDesEvent;
import com.talneren.dingdang.net.HttpManager;
import com.talneren.dingdang.pg.AidTestActivity;
import com.talneren.dingdang.pg.NewNoticeActivity;
import com.talneren.dingdang.pg.SelectAreaActivity;
import com.talneren.dingdang.pg.StartPgActivity;
import com.talneren.dingdang.pg.StatisticsActivity;
import com.talneren.dingdang.pg.SupplementActivity;
import com.talneren.dingdang.trian.LockedDesActivity;
import com.talneren.dingdang.trian.SelectLockTrainActivity;
import com.talneren.dingdang.util.ActiivtyStack;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.GridSpacingItemDecoration;
import com.talneren.dingdang.util.ProgrssUtil;
import com.talneren.dingdang.util.RemarkUtils;
import com.talneren.dingdang.util.SpUtil;
import com.talneren.dingdang.util.ToastUtil;
import com.talneren.dingdang.util.UnLockAreaUtils;
import com.talneren.dingdang.util.UsersManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle order matters: views are bound and listeners attached in onViewCreated, data is
 * refreshed in onResume, and the EventBus subscription lasts from onViewCreated to onDestroy.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Three mutually exclusive panels: the no-record panel, the record panel shown when the first
     * record's scale is 1, and the record panel shown for any other scale; initData sets exactly
     * one to VISIBLE.
     */
    private LinearLayout mLl_no_child_file, mLl_have_child_file,mLl_no_pg_file;
    /**
     * Adapter for the nine-area grid in the record panel; initFile fills its items once, and
     * unlockDes later passes it the area ids to mark through setUnlockList.
     */
    private NewTrainsAbiAdapter2 mTrainsAbiAdapter2;
    private RelativeLayout mRl_evatation, mRl_add_trains,mRl_no_pg_evatation;
    /**
     * Horizontal card list whose contents are today's remark ids for the first record, set from
     * local data in initFile and again after getRemarkInfo succeeds.
     */
    private CardAdapter mCardAdapter;

    /**
     * Avatar button, hidden until initData finds at least one record; its click opens the record
     * at position 0.
     */
    private ImageView mIv_person;
    /**
     * mTv_open_area shows the unlock count formatted into R.string.unclock_des, starting at 0 and
     * updated by unlockDes.
     */
    private TextView mTv_child_name,mTv_card_title,mTv_open_area;
    private LinearLayout mLl_trains_progress,mLl_unclock_des,mLl_unlock_area;
    /**
     * Becomes true once today's remark list has been applied to mCardAdapter, either from local
     * data in initFile or after getRemarkInfo gets code 200.
     */
    private boolean isGetRemark = false;

    /**
     * Factory with no arguments; it just returns a fresh instance.
     */
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
        return fragment;
    }


    /**
     * Fragments need a public no-argument constructor so the framework can re-create them after a
     * configuration change or process restart.
     */
    public HomeFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: initView assigns the view fields that initEvent attaches listeners to and
        // initData toggles, so calling either one first would dereference null fields.
        initView(view);
        initEvent();
        initData();
        // The check is needed because registration is removed only in onDestroy; when the view is
        // re-created on the same fragment instance, onViewCreated runs again, and EventBus throws
        // if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the panels, reports and unlock state are
        // refreshed after returning from any screen this fragment opens; the request is
        // asynchronous, and its success path re-runs initData.
        getChildList();
    }


    /**
     * Chooses the panel from the first record only. For example, with a first record of scale 1
     * the record panel is shown; scale 0 (or any other value) shows the alternate panel; a null or
     * empty list shows the no-record panel and hides the avatar. Each time a record exists it also
     * starts a fresh remark request.
     */
    private void initData() {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList != null && fileList.size() > 0) {

            // Index 0 is the only record this class ever reads; every request and navigation here
            // is tied to fileList.get(0).
            FileBeen fileBeen = fileList.get(0);
            Log.d("Jimmy_uuu", "fileBeen.id" + fileBeen.id);

            if (fileBeen.scale==1){
                mLl_have_child_file.setVisibility(View.VISIBLE);
                mLl_no_pg_file.setVisibility(View.GONE);
            }else {
                mLl_have_child_file.setVisibility(View.GONE);
                mLl_no_pg_file.setVisibility(View.VISIBLE);
            }
            mTv_child_name.setText(fileBeen.name);
            mIv_person.setVisibility(View.VISIBLE);
            // false means the remark response only updates the card list and title, without
            // opening TrainsProgressActivity.
            getRemarkInfo(false);
            mLl_no_child_file.setVisibility(View.GONE);

        } else {
            mLl_have_child_file.setVisibility(View.GONE);
            mLl_no_pg_file.setVisibility(View.GONE);
            mLl_no_child_file.setVisibility(View.VISIBLE);
            mIv_person.setVisibility(View.GONE);
        }
    }

    /**
     * Wires click handling for every interactive view; it depends on initView having set all
     * fields and on mTrainsAbiAdapter2 already existing.
     */
    private void initEvent() {
        mRl_evatation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both evaluation entries, the one in the scale-1 panel and the one in the other
                // panel, start the same server-driven flow in chatInit2.
                chatInit2();


            }
        });
        mRl_no_pg_evatation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatInit2();


            }
        });

        mLl_trains_progress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns early whenever AntiShakeUtils.isInvalidClick rejects this click, so a
                // quick double tap does not start two activities.
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                // Membership level 0 sends the user to the membership screen; any other level
                // opens the statistics screen. getUserInfo's result is dereferenced directly, so
                // it must be non-null here.
                if (UsersManager.getInstance().getUserInfo(getContext()).level == 0) {
                    Intent intent = new Intent(getContext(), MemberShipActivity.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(getContext(), StatisticsActivity.class);
                    startActivity(intent);
                }

            }
        });

        // Grid item clicks follow the same level gate as the progress entry. Non-zero levels open
        // LockedDesActivity with the item's area id, not its grid position; for example, tapping
        // the second cell sends id 4.
        mTrainsAbiAdapter2.setOnClickListener(new NewTrainsAbiAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, NewTrainsAbilityBeen beens) {
                Log.d("Jimmy_train","111111");

                if (UsersManager.getInstance().getUserInfo(getContext()).level == 0) {
                    Intent intent = new Intent(getContext(), MemberShipActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), LockedDesActivity.class);
                    intent.putExtra("id",beens.id);
                    startActivity(intent);
                }

            }
        });

        // Opens the custom training screen after the same repeated-click filter; no level or
        // record check applies here.
        mRl_add_trains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                Intent intent = new Intent(getContext(), CusTrainsActivity.class);
                startActivity(intent);
            }
        });

        mIv_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }
                // Guards the position-0 extra below: with no records, the record screen would have
                // nothing to show at that index.
                if(ChildListUtils.getFileList().isEmpty()){
                    return;
                }
                Intent intent = new Intent(getContext(), FileActivity.class);
                intent.putExtra("position", 0);
                startActivity(intent);
            }
        });

        // Opens SelectLockTrainActivity whenever the click passes the repeated-click filter;
        // unlike the grid items, no membership level is checked.
        mLl_unlock_area.setOnClickListener(new View.OnClickListener() {
                                               @Override
                                               public void onClick(View v) {

                                                   if (AntiShakeUtils.isInvalidClick(v)) {
                                                       return;
                                                   }

                                                   Intent intent;

                                                       intent = new Intent(getContext(), SelectLockTrainActivity.class);

                                                   startActivity(intent);

                                               }
                                           }

        );


    }

    /**
     * Binds all views. The three panel initializers must run before initData, which toggles the
     * fields they assign.
     */
    private void initView(View view) {
        ImageView imageView = view.findViewById(R.id.home_loading);

        // Plays a bundled GIF from the app's assets; DiskCacheStrategy.ALL lets Glide keep both
        // the source and the decoded frames on disk for later loads.
        Glide.with(this).asGif().load("file:///android_asset/home.gif").diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);

        initNoPg(view);
        initNoFile(view);
        initFile(view);
        mIv_person = view.findViewById(R.id.iv_person);
        // Starts hidden; only initData makes it visible, and only when a record exists.
        mIv_person.setVisibility(View.GONE);

    }

    /**
     * Sets up the panel used when a record exists but its scale is not 1: a rounded evaluation
     * entry plus a static preview grid of the nine areas.
     */
    private void initNoPg(View view) {
        mLl_no_pg_file = view.findViewById(R.id.ll_no_pg_file);

        mRl_no_pg_evatation = view.findViewById(R.id.rl_no_pg_evatation);
        // The outline is a rectangle the size of the view with a corner radius from R.dimen.x58;
        // combined with setClipToOutline(true) below, this clips both the background and the
        // children to the rounded corners.
        mRl_no_pg_evatation.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int x = getResources().getDimensionPixelOffset(R.dimen.x58);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), x);
            }
        });
        mRl_no_pg_evatation.setClipToOutline(true);

        RecyclerView noPgRecyclerView = view.findViewById(R.id.recycle_no_pg_area);
        // Three columns, so the nine items below form three rows of three.
        noPgRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        TrainsAbiAdapter noPgAdapter = new TrainsAbiAdapter(getContext());
        noPgRecyclerView.setAdapter(noPgAdapter);

        // The same spacing dimension and column count must be passed to GridSpacingItemDecoration
        // as to the GridLayoutManager; a mismatch would offset the items unevenly.
        int spacingInPixels = getResources().getDimensionPixelOffset(R.dimen.x11);
        // 创建并添加 ItemDecoration
        noPgRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));

        // Static preview list with the "_u" icon variants. The adapter gets no click listener in
        // this class, so this grid is display only.
        List<TrainsAbilityBeen> trainsAbilityBeenList = new ArrayList<>();
        TrainsAbilityBeen trainsAbilityBeen1 = new TrainsAbilityBeen("玩耍", R.mipmap.trains_play_u);
        trainsAbilityBeenList.add(trainsAbilityBeen1);
        TrainsAbilityBeen trainsAbilityBeen2 = new TrainsAbilityBeen("语言理解", R.mipmap.trains_language_lj_u);
        trainsAbilityBeenList.add(trainsAbilityBeen2);
        TrainsAbilityBeen trainsAbilityBeen3 = new TrainsAbilityBeen("语言表达", R.mipmap.trains_language_ex_u);
        trainsAbilityBeenList.add(trainsAbilityBeen3);
        TrainsAbilityBeen trainsAbilityBeen4 = new TrainsAbilityBeen("情绪", R.mipmap.trains_emotion_u);
        trainsAbilityBeenList.add(trainsAbilityBeen4);
        TrainsAbilityBeen trainsAbilityBeen5 = new TrainsAbilityBeen("社交能力", R.mipmap.trains_social_u);
        trainsAbilityBeenList.add(trainsAbilityBeen5);
        TrainsAbilityBeen trainsAbilityBeen6 = new TrainsAbilityBeen("自主学习", R.mipmap.trains_study_u);
        trainsAbilityBeenList.add(trainsAbilityBeen6);
        TrainsAbilityBeen trainsAbilityBeen7 = new TrainsAbilityBeen("行为", R.mipmap.trains_behavior_u);
        trainsAbilityBeenList.add(trainsAbilityBeen7);
        TrainsAbilityBeen trainsAbilityBeen8 = new TrainsAbilityBeen("大运动", R.mipmap.trains_sport_u);
        trainsAbilityBeenList.add(trainsAbilityBeen8);
        TrainsAbilityBeen trainsAbilityBeen9 = new TrainsAbilityBeen("精细运动", R.mipmap.trains_motor_u);
        trainsAbilityBeenList.add(trainsAbilityBeen9);

        // The list is handed over once during view setup; nothing in this class changes it
        // afterwards.
        noPgAdapter.setTrainsAbilityBeenList(trainsAbilityBeenList);

    }

    /**
     * Sets up the empty-state panel: a create button that starts a new record, and the same static
     * nine-area preview as the no-evaluation panel.
     */
    private void initNoFile(View view) {
        mLl_no_child_file = view.findViewById(R.id.ll_no_child_file);
        LinearLayout ll_create_file = view.findViewById(R.id.ll_create_file);
        ll_create_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AntiShakeUtils.isInvalidClick(v)) {
                    return;
                }

                // createFile resets the shared draft fields before opening the first creation
                // step.
                createFile();
            }
        });


        // Same three-column layout and spacing as the other grids, so the empty state matches the
        // record panels visually.
        RecyclerView noFileRecyclerView = view.findViewById(R.id.recycle_no_file_area);
        noFileRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        TrainsAbiAdapter noFileAdapter = new TrainsAbiAdapter(getContext());
        noFileRecyclerView.setAdapter(noFileAdapter);

        int spacingInPixels = getResources().getDimensionPixelOffset(R.dimen.x11);
        // 创建并添加 ItemDecoration
        noFileRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));

        List<TrainsAbilityBeen> trainsAbilityBeenList = new ArrayList<>();
        TrainsAbilityBeen trainsAbilityBeen1 = new TrainsAbilityBeen("玩耍", R.mipmap.trains_play_u);
        trainsAbilityBeenList.add(trainsAbilityBeen1);
        TrainsAbilityBeen trainsAbilityBeen2 = new TrainsAbilityBeen("语言理解", R.mipmap.trains_language_lj_u);
        trainsAbilityBeenList.add(trainsAbilityBeen2);
        TrainsAbilityBeen trainsAbilityBeen3 = new TrainsAbilityBeen("语言表达", R.mipmap.trains_language_ex_u);
        trainsAbilityBeenList.add(trainsAbilityBeen3);
        TrainsAbilityBeen trainsAbilityBeen4 = new TrainsAbilityBeen("情绪", R.mipmap.trains_emotion_u);
        trainsAbilityBeenList.add(trainsAbilityBeen4);
        TrainsAbilityBeen trainsAbilityBeen5 = new TrainsAbilityBeen("社交能力", R.mipmap.trains_social_u);
        trainsAbilityBeenList.add(trainsAbilityBeen5);
        TrainsAbilityBeen trainsAbilityBeen6 = new TrainsAbilityBeen("自主学习", R.mipmap.trains_study_u);
        trainsAbilityBeenList.add(trainsAbilityBeen6);
        TrainsAbilityBeen trainsAbilityBeen7 = new TrainsAbilityBeen("行为", R.mipmap.trains_behavior_u);
        trainsAbilityBeenList.add(trainsAbilityBeen7);
        TrainsAbilityBeen trainsAbilityBeen8 = new TrainsAbilityBeen("大运动", R.mipmap.trains_sport_u);
        trainsAbilityBeenList.add(trainsAbilityBeen8);
        TrainsAbilityBeen trainsAbilityBeen9 = new TrainsAbilityBeen("精细运动", R.mipmap.trains_motor_u);
        trainsAbilityBeenList.add(trainsAbilityBeen9);

        noFileAdapter.setTrainsAbilityBeenList(trainsAbilityBeenList);
    }

    /**
     * Sets up the scale-1 panel: the unlock banner, the clickable nine-area grid, two rounded
     * entries, the card list and the progress entry, and it fills the cards from local data when a
     * record already exists.
     */
    private void initFile(View view) {
        mLl_unlock_area=view.findViewById(R.id.ll_unlock_area);

        mTv_open_area=view.findViewById(R.id.tv_open_area);
        // Shows a count of 0 until unlockDes replaces it with the server's total_area_q.
        mTv_open_area.setText(getString(R.string.unclock_des,0));
        mLl_unclock_des =view.findViewById(R.id.ll_unclock_des);
        // Hidden until unlockDes sees a positive total_area_q.
        mLl_unclock_des.setVisibility(View.GONE);
        mLl_have_child_file = view.findViewById(R.id.ll_have_child_file);
        // Hidden until initData confirms that the first record has scale 1.
        mLl_have_child_file.setVisibility(View.GONE);
        mTv_card_title = view.findViewById(R.id.tv_card_title);
        RecyclerView haveFileRecyclerView = view.findViewById(R.id.recycle_have_file_area);
        haveFileRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        mTrainsAbiAdapter2 = new NewTrainsAbiAdapter2(getContext());
        haveFileRecyclerView.setAdapter(mTrainsAbiAdapter2);
        int spacingInPixels = getResources().getDimensionPixelOffset(R.dimen.x11);
        // 创建并添加 ItemDecoration
        haveFileRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacingInPixels, false));
        // Each item holds a label, an icon, a second image and an area id. The ids in grid order
        // are 1, 4, 5, 6, 2, 3, 7, 9, 8, so the grid position and the id differ; pgStart's switch
        // maps ids back to these positions, and unlockDes and the item click work with the ids.
        List<NewTrainsAbilityBeen> trainsAbilityBeenList = new ArrayList<>();
        NewTrainsAbilityBeen trainsAbilityBeen1 = new NewTrainsAbilityBeen("玩耍", R.mipmap.trains_play_s,R.mipmap.new_area1,1);
        trainsAbilityBeenList.add(trainsAbilityBeen1);
        NewTrainsAbilityBeen trainsAbilityBeen2 = new NewTrainsAbilityBeen("语言理解", R.mipmap.trains_language_lj_s,R.mipmap.new_area2,4);
        trainsAbilityBeenList.add(trainsAbilityBeen2);
        NewTrainsAbilityBeen trainsAbilityBeen3 = new NewTrainsAbilityBeen("语言表达", R.mipmap.trains_language_ex_s,R.mipmap.new_area3,5);
        trainsAbilityBeenList.add(trainsAbilityBeen3);
        NewTrainsAbilityBeen trainsAbilityBeen4 = new NewTrainsAbilityBeen("情绪", R.mipmap.trains_emotion_s,R.mipmap.new_area4,6);
        trainsAbilityBeenList.add(trainsAbilityBeen4);
        NewTrainsAbilityBeen trainsAbilityBeen5 = new NewTrainsAbilityBeen("社交能力", R.mipmap.trains_social_s,R.mipmap.new_area5,2);
        trainsAbilityBeenList.add(trainsAbilityBeen5);
        NewTrainsAbilityBeen trainsAbilityBeen6 = new NewTrainsAbilityBeen("自主学习", R.mipmap.trains_study_s,R.mipmap.new_area6,3);
        trainsAbilityBeenList.add(trainsAbilityBeen6);
        NewTrainsAbilityBeen trainsAbilityBeen7 = new NewTrainsAbilityBeen("行为", R.mipmap.trains_behavior_s,R.mipmap.new_area7,7);
        trainsAbilityBeenList.add(trainsAbilityBeen7);
        NewTrainsAbilityBeen trainsAbilityBeen8 = new NewTrainsAbilityBeen("大运动", R.mipmap.trains_sport_s,R.mipmap.new_area8,9);
        trainsAbilityBeenList.add(trainsAbilityBeen8);
        NewTrainsAbilityBeen trainsAbilityBeen9 = new NewTrainsAbilityBeen("精细运动", R.mipmap.trains_motor_s,R.mipmap.new_area9,8);
        trainsAbilityBeenList.add(trainsAbilityBeen9);
        mTrainsAbiAdapter2.setTrainsAbilityBeenList(trainsAbilityBeenList);


        // Same rounded clipping as the other entries, with the radius taken from R.dimen.x58 at
        // outline time so it follows the view's current size.
        mRl_evatation = view.findViewById(R.id.rl_evatation);
        mRl_evatation.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int x = getResources().getDimensionPixelOffset(R.dimen.x58);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), x);
            }
        });
        mRl_evatation.setClipToOutline(true);

        mRl_add_trains = view.findViewById(R.id.rl_add_trains);
        mRl_add_trains.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int x = getResources().getDimensionPixelOffset(R.dimen.x58);
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), x);
            }
        });
        mRl_add_trains.setClipToOutline(true);

        RecyclerView cardRecyclerView = view.findViewById(R.id.recycle_card_list);
        // Horizontal, not reversed: cards scroll sideways in the order the remark list gives.
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mCardAdapter = new CardAdapter(getContext());
        cardRecyclerView.setAdapter(mCardAdapter);

        mTv_child_name = view.findViewById(R.id.tv_child_name);

        mLl_trains_progress = view.findViewById(R.id.ll_trains_progress);


        // Fills the cards from stored data straight away, so the card area is not empty while
        // getRemarkInfo is in flight; initData later requests fresh remarks anyway.
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList != null && fileList.size() > 0) {

            FileBeen fileBeen = fileList.get(0);

            List<Integer> remarks = RemarkUtils.getTodayRemark(fileBeen.id);
            mCardAdapter.setRemarks(remarks);

            // A null list and an empty list both show the no-card title; any entries show the
            // today-card title.
            if (remarks == null || remarks.size() == 0) {
                mTv_card_title.setText(getString(R.string.today_no_card));

            } else {
                mTv_card_title.setText(getString(R.string.today_card));

            }
            isGetRemark = true;

        }


    }



    /**
     * Clears the draft fields kept as statics on DingDangApplication (name, birthday, parent, the
     * four lists and gender) before opening the first creation step, so the flow starts from empty
     * values.
     */
    private void createFile() {
        DingDangApplication.name = "";
        DingDangApplication.birthday = "";
        DingDangApplication.parent = "";
        DingDangApplication.cohabitList = new ArrayList<>();
        DingDangApplication.cartoonList = new ArrayList<>();
        DingDangApplication.toyList = new ArrayList<>();
        DingDangApplication.foodList = new ArrayList<>();
        DingDangApplication.gender = 0;

        Intent intent = new Intent(getContext(), ChildFile1Activity.class);
        startActivity(intent);
    }

    /**
     * Shows a progress dialog, posts {"children_id": first record id} with the stored token, and
     * on code 200 routes by the response's data fields to a notice, supplement, start,
     * area-selection or test screen; other codes trigger logout, toasts or the membership screen.
     */
    private void chatInit2() {
        ProgrssUtil.show(getContext());
        // Requires at least one record; with an empty list, get(0) throws
        // IndexOutOfBoundsException before any request is sent.
        FileBeen fileBeen = ChildListUtils.getFileList().get(0);

        String responseString="";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileBeen.id);

            responseString = jsonObject.toString();

        } catch (JSONException e) {
            // JSONObject.put only throws for invalid values such as non-finite numbers, so this
            // wraps the checked exception rather than handling it.
            throw new RuntimeException(e);
        }

        Log.d("Jimmy_chat", "requestBody:" + responseString);
        // Retrofit's enqueue calls the callbacks on the Android main thread, which lets the
        // response handlers below update views and start activities directly.
        HttpManager.init(getContext()).getApiRequest().chatInit2(SpUtil.getToken(DingDangApplication.mContext),responseString).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismisses the dialog on every response before any checks, so an empty body or an
                // unknown code never leaves it showing.
                ProgrssUtil.dismass();

                String body = response.body();
                Log.d("Jimmy_chat", "body:" + body);

                // A null body, which Retrofit returns for non-2xx responses, or an empty one ends
                // handling silently with no toast.
                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");

                        if (code == 200) {
                            JSONObject dataRequest = jsonObject.optJSONObject("data");
                            // The opt* getters return 0 or an empty string for missing keys;
                            // because of that, a missing remain_days or status falls through to
                            // the area routing below.
                            int in_progress_area=dataRequest.optInt("in_progress_area");
                            int relation_id=dataRequest.optInt("id");
                            // info is the whole data object re-serialized to a string and
                            // forwarded untouched to whichever screen is opened.
                            String info=jsonObject.optString("data");
                            String finished_area=dataRequest.optString("finished_area");
                            int status=dataRequest.optInt("status");
                            int remain=dataRequest.optInt("remain");
                            int remain_day=dataRequest.optInt("remain_days");
                            String last_message=dataRequest.optString("last_message");

                            // Checks run in priority order: a non-zero remain_days wins, then
                            // status 30, then status 20, then the area routing. For example,
                            // remain_days 3 with status 30 opens only NewNoticeActivity.
                            if(remain_day!=0){
                                Intent intent = new Intent(getContext(), NewNoticeActivity.class);
                                intent.putExtra("remain_day",remain_day);
                                startActivity(intent);
                                return;
                            }

                            // Status 30 opens SupplementActivity with IS_END true; status 20 opens
                            // it with IS_END false and also passes remain and last_message.
                            if(status==30){
                                Intent intent = new Intent(getContext(), SupplementActivity.class);
                                intent.putExtra("Relation_id",relation_id);
                                intent.putExtra("IS_END",true);
                                startActivity(intent);

                                return;
                            }else if(status==20){
                                Intent intent = new Intent(getContext(), SupplementActivity.class);
                                intent.putExtra("Relation_id",relation_id);
                                intent.putExtra("remain",remain);
                                intent.putExtra("last_message",last_message);
                                intent.putExtra("IS_END",false);
                                startActivity(intent);

                                return;
                            }

                            // finished_area is a JSON array of area ids as text, such as "[1,2]";
                            // when the key is missing, optString returns "" and Gson returns null
                            // for empty input, which the check below turns into an empty list.
                            List<Integer> finished_area_list = new Gson().fromJson(finished_area, new TypeToken<List<Integer>>() {
                            }.getType());
                            if (finished_area_list == null) {
                                finished_area_list = new ArrayList<>();
                            }


                            // Skips navigation when the fragment is detached or its activity is
                            // closing, because the callback can arrive after the user has left the
                            // screen.
                            if (getActivity() != null && !getActivity().isFinishing()) {

                                // Example routes: in_progress_area 0, no finished areas and scale
                                // 0 opens StartPgActivity; in_progress_area 3 calls pgStart(3,
                                // ...); in_progress_area 0 with finished [1,2], or with nothing
                                // finished but scale 1, opens SelectAreaActivity.
                                if (in_progress_area == 0 && finished_area_list.size() == 0 &&fileBeen.scale==0) {
                                    //未开始诊断
                                    Intent intent = new Intent(getContext(), StartPgActivity.class);
                                    intent.putExtra("info", info);
                                    startActivity(intent);

                                } else if (in_progress_area != 0) {
                                    pgStart(in_progress_area, relation_id, info);
                                } else {
                                    Intent intent = new Intent(getContext(), SelectAreaActivity.class);
                                    intent.putExtra("info", info);
                                    startActivity(intent);

                                }
                            }
                        } else if (code == 100008 || code == 100002) {
                            // Codes 100008 and 100002 clear the stored token, open the login
                            // screen and ask ActiivtyStack to close the other activities, the same
                            // logout used by every handler here.
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(getContext(), OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        } else if (code == 100010) {
                            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.diagnosis_limit));
                        } else if (code == 1100009) {
                            // This branch reads "remain_day" and "remain", while the 200 branch
                            // reads "remain_days"; the key names must match what the server sends
                            // in each case.
                            JSONObject data = jsonObject.optJSONObject("data");
                            int remain_day = data.optInt("remain_day");
                            String remain_area = data.optString("remain");

                            Intent intent = new Intent(getContext(), InsquireNoticeActivity.class);
                            intent.putExtra("remain_day", remain_day);
                            intent.putExtra("remain_area", remain_area);
                            startActivity(intent);

                        } else if (code == 600002) {
                            Intent intent = new Intent(getContext(), MemberShipActivity.class);
                            startActivity(intent);
                        } else {
                            // Any other code shows the server's msg text; a missing msg gives an
                            // empty toast.
                            String msg = jsonObject.optString("msg");
                            ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                        }

                    } catch (JSONException e) {
                        // A body that is not JSON is only logged, and the progress dialog was
                        // already dismissed above.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a transport failure, such as no connection or a timeout, the dialog is
                // dismissed and a generic network error toast is shown.
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }
    /**
     * Starts or resumes the test for area id with the given relation id, then opens
     * AidTestActivity. areaData is chatInit2's data string and is passed on as the "area_date"
     * extra.
     */
    private void pgStart(int id, int Relation_id, String areaData) {
        // Like chatInit2, this assumes the record list is non-empty; chatInit2 only calls it after
        // reading the same first record.
        FileBeen fileBeen = ChildListUtils.getFileList().get(0);

        String responseString="";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileBeen.id);
            jsonObject.put("area_id", id);
            jsonObject.put("relation_id", Relation_id);


            responseString = jsonObject.toString();

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Log.d("Jimmy_pgStart", "requestBody:" + responseString);
        HttpManager.init(getContext()).getApiRequest().pgStart(SpUtil.getToken(DingDangApplication.mContext), responseString).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                ProgrssUtil.dismass();

                String body = response.body();
                Log.d("Jimmy_pgStart", "body:" + body);

                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");

                        if (code == 200) {
                            String info = jsonObject.optString("data");

                            // getActivity() is dereferenced without a null check here, unlike
                            // chatInit2, so the fragment must still be attached when the response
                            // arrives.
                            if (!getActivity().isFinishing()) {

                                Intent intent = new Intent(getContext(), AidTestActivity.class);
                                // Maps the area id to that area's index in initFile's grid order.
                                // For example, id 9 (大运动, eighth cell) gives position 7 and id 2
                                // (社交能力, fifth cell) gives position 4; an id outside 1–9 adds no
                                // position extra.
                                switch (id) {
                                    case 1:
                                        intent.putExtra("position", 0);
                                        break;
                                    case 2:
                                        intent.putExtra("position", 4);
                                        break;
                                    case 3:
                                        intent.putExtra("position", 5);
                                        break;

                                    case 4:
                                        intent.putExtra("position", 1);
                                        break;

                                    case 5:
                                        intent.putExtra("position", 2);
                                        break;

                                    case 6:
                                        intent.putExtra("position", 3);
                                        break;

                                    case 7:
                                        intent.putExtra("position", 6);
                                        break;

                                    case 8:
                                        intent.putExtra("position", 8);
                                        break;

                                    case 9:
                                        intent.putExtra("position", 7);
                                        break;
                                    default:
                                        break;
                                }
                                // The raw id is always sent alongside position, so the receiving
                                // screen gets both the grid index and the server id.
                                intent.putExtra("id", id);
                                intent.putExtra("info", info);
                                intent.putExtra("area_date", areaData);
                                startActivity(intent);
                            }
                        } else if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(getContext(), OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Fetches chat settings for the first record by passing its id directly, not as a JSON body.
     * On 200 it opens NewConsultationActivity with relation_id and open_kf_id read as strings; the
     * other codes are handled as in chatInit2.
     */
    private void chatInit() {
        FileBeen fileBeen = ChildListUtils.getFileList().get(0);


        HttpManager.init(getContext()).getApiRequest().chatInit(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Dismissing is harmless even if no dialog was shown first; it keeps the response
                // paths consistent with chatInit2.
                ProgrssUtil.dismass();

                String body = response.body();
                Log.d("Jimmy_chat", "body:" + body);

                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");

                        if (code == 200) {
                            String info = jsonObject.optString("data");
                            JSONObject data = jsonObject.optJSONObject("data");
                            // Both values are read with optString, so numeric ids in the JSON
                            // arrive as their string form, for example 12 becomes "12".
                            String relation_id = data.optString("relation_id");
                            String open_kf_id = data.optString("open_kf_id");
                            Intent intent = new Intent(getContext(), NewConsultationActivity.class);
                            intent.putExtra("position", 0);
                            intent.putExtra("Relation_id", relation_id);
                            intent.putExtra("KF_ID", open_kf_id);
                            intent.putExtra("info", info);
                            startActivity(intent);
                        } else if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(getContext(), OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        } else if (code == 100010) {
                            ToastUtil.showCenterToast(DingDangApplication.mContext, getString(R.string.diagnosis_limit));
                        } else if (code == 1100009) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            int remain_day = data.optInt("remain_day");
                            String remain_area = data.optString("remain");

                            Intent intent = new Intent(getContext(), InsquireNoticeActivity.class);
                            intent.putExtra("remain_day", remain_day);
                            intent.putExtra("remain_area", remain_area);
                            startActivity(intent);

                        } else if (code == 600002) {
                            Intent intent = new Intent(getContext(), MemberShipActivity.class);
                            startActivity(intent);
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtil.showCenterToast(DingDangApplication.mContext, msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ProgrssUtil.dismass();
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }


    /**
     * Refreshes the stored record list and then rebuilds the screen. The follow-up calls run only
     * on code 200, so a failed or logged-out request leaves the current panels as they are.
     */
    private void getChildList() {
        HttpManager.init(getContext()).getApiRequest().getFileList(SpUtil.getToken(DingDangApplication.mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_file", "body:" + body);

                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");

                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            String info = data.optString("list");

                            // On Android, optString returns the text "null" for a JSON null value,
                            // so both that and a missing list are stored as an empty string
                            // instead of a literal "null".
                            if (TextUtils.isEmpty(info) || "null".equals(info)) {
                                SpUtil.putChildList(DingDangApplication.mContext, "");
                            } else {
                                SpUtil.putChildList(DingDangApplication.mContext, info);
                            }

                            // Order matters: the record list is stored before initData re-picks
                            // the panel. getAllReport and unlockDes then run for the same first
                            // record and each returns early when there are no records.
                            initData();
                            getAllReport();
                            unlockDes();

                        } else if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(getContext(), OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Fetches the report data for the first record and stores the nested data.data string through
     * SpUtil.putNewReport2; it changes no views directly.
     */
    private void getAllReport() {

        List<FileBeen> fileList = ChildListUtils.getFileList();
        // No records means no child id to send, so no request is made.
        if(null==fileList||fileList.size()==0){
            return;
        }

        String responseString="";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileList.get(0).id);

            responseString = jsonObject.toString();

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Log.d("Jimmy_file", "requestBody:" + responseString);
        HttpManager.init(getContext()).getApiRequest().getAllReport(SpUtil.getToken(DingDangApplication.mContext),responseString).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_getAllReport", "body:" + body);

                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");

                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // The report payload sits one level down, at data.data; a missing
                            // inner key stores an empty string.
                            String info = data.optString("data");

                            SpUtil.putNewReport2(DingDangApplication.mContext, info);

                        } else if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(getContext(), OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Fetches the unlock state for the first record, stores the raw data object, passes to the
     * grid every area whose unlock_quantities is not 3, and shows or hides the banner from
     * total_area_q.
     */
    private void unlockDes(){

        List<FileBeen> fileList = ChildListUtils.getFileList();
        if(null==fileList||fileList.size()==0){
            return;
        }

        String responseString="";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("children_id", fileList.get(0).id);

            responseString = jsonObject.toString();

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        Log.d("Jimmy_lock_des", "requestBody:" + responseString);
        HttpManager.init(getContext()).getApiRequest().unlockDes(SpUtil.getToken(DingDangApplication.mContext),responseString).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_lock_des", "body:" + body);

                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");

                        if (code == 200) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // The same data node is read twice: as an object for total_area_q and
                            // as a string for SpUtil.putLockDes.
                            String info=jsonObject.optString("data");

                            SpUtil.putLockDes(DingDangApplication.mContext, info);

                            int  total_area_q=data.optInt("total_area_q");

                            Log.d("Jimmy_unlockDes", "total_area_q:" + total_area_q);

                            List<Integer> ids=new ArrayList<>();
                            // The unlock entries come from UnLockAreaUtils, not directly from this
                            // response; putLockDes runs first, just above.
                            List<UnlockAreaBeen> unlockArea = UnLockAreaUtils.getUnlockArea();
                            for(UnlockAreaBeen beens:unlockArea) {
                                // Example: entries {area_id 2, unlock_quantities 3} and {area_id
                                // 5, unlock_quantities 1} produce [5]. Areas with exactly 3 are
                                // left out; every other count, including 0, is included.
                                if(beens.unlock_quantities!=3){
                                    ids.add(beens.area_id);
                                }
                            }
                            mTrainsAbiAdapter2.setUnlockList(ids);

                            // A positive total shows the banner with the count filled into
                            // R.string.unclock_des; isAdded() guards getString, which needs an
                            // attached fragment. A total of 0 or less hides the banner.
                            if(total_area_q>0){
                                if(isAdded()){
                                    mTv_open_area.setText(getString(R.string.unclock_des,total_area_q));
                                    mLl_unclock_des.setVisibility(View.VISIBLE);

                                }

                            }else {
                                mLl_unclock_des.setVisibility(View.GONE);

                            }

                        } else if (code == 100008 || code == 100002) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(getContext(), OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Fetches remark data for the first record, stores it per child id, and rebuilds today's cards
     * from RemarkUtils. When isIntent is true it then opens TrainsProgressActivity; every call in
     * this class passes false.
     */
    private void getRemarkInfo(boolean isIntent) {
        List<FileBeen> fileList = ChildListUtils.getFileList();
        if (fileList == null || fileList.size() == 0) {
            return;
        }
        FileBeen fileBeen = fileList.get(0);
        HttpManager.init(getContext()).getApiRequest().getRemarkInfo(SpUtil.getToken(DingDangApplication.mContext), fileBeen.id).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                String body = response.body();
                Log.d("Jimmy_RemarkInfo", "body:" + body);

                if (!TextUtils.isEmpty(body)) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");

                        if (code == 200) {
                            String info = jsonObject.optString("data");

                            // The stored value is keyed by the child id, and getTodayRemark below
                            // reads by the same id, so the cards reflect this response.
                            SpUtil.putChildRemark(getContext(), fileBeen.id, info);

                            List<Integer> remarks = RemarkUtils.getTodayRemark(fileBeen.id);
                            mCardAdapter.setRemarks(remarks);

                            if (remarks == null || remarks.size() == 0) {
                                 mTv_card_title.setText(getString(R.string.today_no_card));

                            } else {
                                mTv_card_title.setText(getString(R.string.today_card));

                            }

                            // Set only after the cards have been refreshed from the stored data.
                            isGetRemark = true;

                            if (isIntent) {
                                Intent intent = new Intent(getContext(), TrainsProgressActivity.class);
                                startActivity(intent);
                            }
                        } else if (code == 100008) {
                            SpUtil.putToken(DingDangApplication.mContext, "");
                            Intent intent = new Intent(getContext(), OneLoginActivity.class);
                            startActivity(intent);
                            ActiivtyStack.getScreenManager().exitLoginActivity();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

                ToastUtil.showCenterToast(DingDangApplication.mContext, DingDangApplication.mContext.getString(R.string.net_erro));
            }
        });
    }

    /**
     * Opens a server-sent event stream by POSTing json to url with a client built from
     * HttpManager.initOkhttpClient2. The listener only logs open, event, failure and close, and
     * the EventSource is not stored, so this class cannot cancel the stream.
     */
    public void sendSSE(String url, String json) {

        OkHttpClient client = HttpManager.initOkhttpClient2().build();
        EventSource.Factory factory = EventSources.createFactory(client);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // RequestBody.create(String, MediaType) encodes the JSON using the charset named in the
        // media type, here UTF-8.
        RequestBody body = RequestBody.create(json, mediaType);

        Request.Builder builder = new Request.Builder()
                .url(url)
                .post(body);

        //添加头部
        builder.addHeader("Content-Type", "text/event-stream")
                .addHeader("Accept-Encoding", "")
                .addHeader("Accept", "text/event-stream")
                .addHeader("Cache-Control", "no-cache");

        // A fixed Last-Event-ID header value is sent with every stream request.
        builder.addHeader("Last-Event-ID","2");

        Request request = builder.build();

        EventSourceListener eventSourceListener = new EventSourceListener() {
            @Override
            public void onOpen(EventSource eventSource, okhttp3.Response response) {
                super.onOpen(eventSource, response);

                Log.d("Jimmy_sendMessage","on open: ");

            }

            @Override
            public void onFailure(EventSource eventSource, Throwable t, okhttp3.Response response) {
                super.onFailure(eventSource, t, response);

                Log.d("Jimmy_sendMessage","on failure: "+t.getMessage());

            }

            @Override
            public void onEvent(EventSource eventSource, String id, String type, String data) {
                super.onEvent(eventSource, id, type, data);

                Log.d("Jimmy_sendMessage","on event: "+ id+" "+type+" "+data);

            }

            @Override
            public void onClosed(EventSource eventSource) {
                super.onClosed(eventSource);

                Log.d("Jimmy_sendMessage","on closed: ");

            }

        };
        // Creating the EventSource starts the connection right away; OkHttp calls the listener on
        // its own background threads, so any view updates added to these callbacks would need to
        // be posted to the main thread.
        factory.newEventSource(request,eventSourceListener);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread; each CardEvent re-requests the
     * remarks and redraws the cards, without opening any screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CardEvent event) {

        getRemarkInfo(false);

    }

    /**
     * Each UnLockDesEvent re-runs unlockDes, refreshing the grid's unlock list and the banner
     * without waiting for the next onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UnLockDesEvent event) {

        unlockDes();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the register call in onViewCreated; since unregistering happens only
        // here, events can still arrive after the view is destroyed, as long as the fragment
        // itself lives.
        EventBus.getDefault().unregister(this);
    }
}
