/*
 * Lists the areas of one report: it parses the report JSON passed in the launching Intent, keeps
 * only areas with certain ids, and hands them to the RecyclerView adapter. When more than two
 * areas remain, the same list also drives a score view panel; otherwise that panel is hidden.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneren.dingdang.adapter.NewAreaAdapter2;
import com.talneren.dingdang.been.ReportDetailBeen;
import com.talneren.dingdang.weight.NewAreaScoreView;
import com.talneren.silent.ui.base.BaseActivity;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AllAreaActivity extends BaseActivity {
    private ImageView mIv_back;
    private LinearLayout mLl_area_score;
    private NewAreaScoreView mArea_score_view;
    private RecyclerView mRecycle_area;
    private String mReportInfo;
    private ReportDetailBeen mReportDetailBeen;
    private NewAreaAdapter2 mNewAreaAdapter2;
    private List<ReportDetailBeen.AreaDTO> mAreaDTOS;
    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_area);
        initView();
        initEvent();
        initData();
    }
    /**
     * The info extra must hold report JSON with an area array, because that array is walked
     * directly.
     */
    private void initData(){
        mReportInfo = getIntent().getStringExtra("info");
        Gson gson = new Gson();
        mReportDetailBeen = gson.fromJson(mReportInfo, ReportDetailBeen.class);
        mAreaDTOS = new ArrayList<>();
        for(ReportDetailBeen.AreaDTO areaDTO : mReportDetailBeen.area){
            // Area 55 takes its display name from the motor string resource; the rename happens
            // before filtering, and 55 is one of the ids kept.
            if(areaDTO.area_id == 55){
                areaDTO.area_name = getString(R.string.motor);
            }
            // Only these seven ids are kept, in the report's own order; every other area is
            // dropped from both the list and the score view.
            if(areaDTO.area_id == 25 || areaDTO.area_id == 35 || areaDTO.area_id == 45
                    || areaDTO.area_id == 55 || areaDTO.area_id == 65 || areaDTO.area_id == 75
                    || areaDTO.area_id == 85){
               mAreaDTOS.add(areaDTO);
            }
        }

        Log.d("Jimmy_area", "areaDTOS.size():"+mAreaDTOS.size());

        mNewAreaAdapter2.setAreaDTOS(mAreaDTOS);
        // The score view needs at least three areas: for example, 3 kept areas show it, while 2 or
        // 0 hide it, and the list still shows whatever was kept.
        if(mAreaDTOS.size() > 0){
            if(mAreaDTOS.size() > 2){
                mLl_area_score.setVisibility(View.VISIBLE);
                mArea_score_view.setAreaDTOS(mAreaDTOS);
            }else {
                mLl_area_score.setVisibility(View.GONE);
            }
        }
        else {
            mLl_area_score.setVisibility(View.GONE);
        }
    }
    private void initEvent(){
        mIv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              AllAreaActivity.this.finish();
            }
        });
    }
    /**
     * The adapter is created and attached here, so initData can hand it the filtered list.
     */
    private void initView(){
        mIv_back = findViewById(R.id.iv_back);
        mLl_area_score = findViewById(R.id.ll_area_score);
        mArea_score_view = findViewById(R.id.area_score_view);
        mRecycle_area = findViewById(R.id.recycle_area);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecycle_area.setLayoutManager(layoutManager);
        mNewAreaAdapter2 = new NewAreaAdapter2(this);
        mRecycle_area.setAdapter(mNewAreaAdapter2);
    }
}
