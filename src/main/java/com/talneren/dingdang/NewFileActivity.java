/*
 * Lists the user's child files and offers panels for adding a file or for opening the membership
 * and contact screens. initView sets up the RecyclerView and its adapter, and initEvent attaches
 * the click handlers. initData loads the file list into the adapter and sets the panels'
 * visibility; it runs from onCreate and again from every onResume, so the list is reloaded
 * whenever the screen comes back into view. Tapping a row opens FileActivity with the row
 * position. The two add panels clear the shared draft fields on DingDangApplication before opening
 * ChildFile1Activity.
 */
package com.talneren.dingdang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewFileAdapter;
import com.talneren.dingdang.been.FileBeen;
import com.talneren.dingdang.been.UserBeen;
import com.talneren.dingdang.util.AntiShakeUtils;
import com.talneren.dingdang.util.ChildListUtils;
import com.talneren.dingdang.util.SpacesItemDecoration;
import com.talneren.dingdang.util.UsersManager;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的file列表
 */
public class NewFileActivity extends BaseActivity {

    private ImageView mIv_back;
    private LinearLayout mLl_add_file1;
    private LinearLayout mLl_add_file2;
    private NewFileAdapter mNewFileAdapter;
    private List<FileBeen> mFileList;
    private LinearLayout mLl_add_second_file;
    private LinearLayout mLl_add_third_file;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_file);
        initView();
        initEvent();
        initData();
    }

    /**
     * The adapter receives the same list object kept in mFileList, whose size drives the level 2
     * and level 3 branches below.
     */
    private void initData() {
        mFileList = ChildListUtils.getFileList();
        mNewFileAdapter.setFileBeens(mFileList);
        UserBeen userInfo = UsersManager.getInstance().getUserInfo(DingDangApplication.mContext);
        // Level branches: 0 hides every panel, 1 shows only the panel that opens
        // MemberShipActivity, 2 shows the one that opens ContactUsActivity, and 3 shows neither;
        // any other level matches no branch and sets nothing here.
        int level = userInfo.level;
        if (level == 0) {
            mLl_add_file2.setVisibility(View.GONE);
            mLl_add_file1.setVisibility(View.GONE);
            mLl_add_second_file.setVisibility(View.GONE);
            mLl_add_third_file.setVisibility(View.GONE);
        }else if (level == 1){
            mLl_add_file1.setVisibility(View.GONE);
            mLl_add_file2.setVisibility(View.GONE);
            mLl_add_second_file.setVisibility(View.VISIBLE);
            mLl_add_third_file.setVisibility(View.GONE);
        }else if (level==2) {
            mLl_add_file2.setVisibility(View.GONE);
            mLl_add_second_file.setVisibility(View.GONE);
            mLl_add_third_file.setVisibility(View.VISIBLE);
            // At level 2 the first add panel appears only with exactly one file: 1 file shows it,
            // while 0 or 2 files hide it.
            if (mFileList.size()==1) {
                mLl_add_file1.setVisibility(View.VISIBLE);
            }else {
                mLl_add_file1.setVisibility(View.GONE);
            }
        }else if (level==3) {
            mLl_add_second_file.setVisibility(View.GONE);
            mLl_add_third_file.setVisibility(View.GONE);
            // At level 3 the add panels drop out as files accrue: 1 file shows both, 2 shows only
            // ll_add_file1, and 3 or more shows neither. An empty list matches no case and leaves
            // both as they were.
            if (mFileList.size()==1) {
                mLl_add_file2.setVisibility(View.VISIBLE);
                mLl_add_file1.setVisibility(View.VISIBLE);
            }else if (mFileList.size()==2) {
                mLl_add_file2.setVisibility(View.GONE);
                mLl_add_file1.setVisibility(View.VISIBLE);
            }else if (mFileList.size()>=3){
                mLl_add_file2.setVisibility(View.GONE);
                mLl_add_file1.setVisibility(View.GONE);
            }
        }
        mLl_add_file2.setVisibility(View.GONE);
        mLl_add_file1.setVisibility(View.GONE);
        mLl_add_second_file.setVisibility(View.GONE);
        mLl_add_third_file.setVisibility(View.GONE);
    }

    private void initView() {
        mLl_add_second_file = findViewById(R.id.ll_add_second_file);
        mLl_add_third_file = findViewById(R.id.ll_add_third_file);
        mIv_back = findViewById(R.id.iv_back);
        mLl_add_file1 = findViewById(R.id.ll_add_file1);
        mLl_add_file2 = findViewById(R.id.ll_add_file2);
        RecyclerView recycle_file = findViewById(R.id.recycle_file);
        recycle_file.setLayoutManager(new LinearLayoutManager(this));
        // Rows are spaced by the x36 dimension converted to whole pixels.
        int space = getResources().getDimensionPixelOffset(R.dimen.x36);
        recycle_file.addItemDecoration(new SpacesItemDecoration(space));
        mNewFileAdapter = new NewFileAdapter(this);
        recycle_file.setAdapter(mNewFileAdapter);
    }

    private void initEvent() {
        mLl_add_second_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that AntiShakeUtils reports as invalid are dropped, and the other
                // handlers here repeat the same check.
                if (AntiShakeUtils.isInvalidClick(v)) return;
                Intent intent = new Intent(NewFileActivity.this, MemberShipActivity.class);
                startActivity(intent);
            }
        });
        mLl_add_third_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                Intent intent = new Intent (NewFileActivity.this, ContactUsActivity.class);
                startActivity(intent);
            }
        });

        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //点击item进入档案
        mNewFileAdapter.setOnClickListener(new NewFileAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                Intent intent = new Intent(NewFileActivity.this,FileActivity.class);
                // The adapter position is sent as the position extra; no other identifier goes
                // with it.
                intent.putExtra("position",position);
                startActivity(intent);
            }
        });
        // Both add panels run the same addFile path.
        mLl_add_file2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                addFile();
            }
        });
        mLl_add_file1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AntiShakeUtils.isInvalidClick(view)) return;
                addFile();
            }
        });
    }

    /**
     * Resets the shared draft fields on DingDangApplication to empty strings, new empty lists and
     * gender 0, so values left from an earlier entry are cleared before ChildFile1Activity opens.
     */
    private void addFile(){
        DingDangApplication.name = "";
        DingDangApplication.birthday = "";
        DingDangApplication.parent = "";
        DingDangApplication.cohabitList = new ArrayList<>();
        DingDangApplication.cartoonList = new ArrayList<>();
        DingDangApplication.toyList = new ArrayList<>();
        DingDangApplication.foodList = new ArrayList<>();
        DingDangApplication.gender = 0;
        startActivity(new Intent(NewFileActivity.this, ChildFile1Activity.class));
    }

    @Override
    protected void onResume() {
        // Reloads the list each time the screen returns, for example after a file is added. On
        // first launch this follows the onCreate call, so initData runs twice.
        super.onResume();
        //刷新档案列表
        initData();
    }

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }
}
