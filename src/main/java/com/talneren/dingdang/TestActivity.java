/*
 * Builds a fixed list of seven area entries, each with a name and a score from 1 to 5, and gives
 * it to the NewAreaScoreView in the layout.
 */
package com.talneren.dingdang;

import android.os.Bundle;

import com.talneren.dingdang.been.ReportDetailBeen;
import com.talneren.dingdang.weight.NewAreaScoreView;
import com.talneren.silent.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    /**
     * Filled only in onCreate; the view receives this same list instance.
     */
    private List<ReportDetailBeen.AreaDTO> mAreaDTOS = new ArrayList<>();




    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        NewAreaScoreView scoreView = findViewById(R.id.score_view);
        ReportDetailBeen.AreaDTO areaDTO = new ReportDetailBeen.AreaDTO();
        areaDTO.area_name = "语言表达";
        areaDTO.score = 2;
        mAreaDTOS.add(areaDTO);
        ReportDetailBeen.AreaDTO areaDTO1 = new ReportDetailBeen.AreaDTO();
        areaDTO1.area_name = "行为";
        areaDTO1.score = 3;
        mAreaDTOS.add(areaDTO1);

        ReportDetailBeen.AreaDTO areaDTO2 = new ReportDetailBeen.AreaDTO();
        // The embedded line break stays in the name string exactly as given, so the view receives
        // a two-line label.
        areaDTO2.area_name = "自理及\n精细运动";
        areaDTO2.score = 1;
        mAreaDTOS.add(areaDTO2);

        ReportDetailBeen.AreaDTO areaDTO3 = new ReportDetailBeen.AreaDTO();
        areaDTO3.area_name = "大运动";
        areaDTO3.score = 2;
        mAreaDTOS.add(areaDTO3);

        ReportDetailBeen.AreaDTO areaDTO4 = new ReportDetailBeen.AreaDTO();
        areaDTO4.area_name = "社交";
        areaDTO4.score = 2;
        mAreaDTOS.add(areaDTO4);

        ReportDetailBeen.AreaDTO areaDTO5 = new ReportDetailBeen.AreaDTO();
        areaDTO5.area_name = "语言理解";
        areaDTO5.score = 4;
        mAreaDTOS.add(areaDTO5);

        ReportDetailBeen.AreaDTO areaDTO6 = new ReportDetailBeen.AreaDTO();
        areaDTO6.area_name = "情绪";
        areaDTO6.score = 5;
        mAreaDTOS.add(areaDTO6);
        // Called after all seven entries are added, so the view receives the complete list in
        // insertion order.
        scoreView.setAreaDTOS(mAreaDTOS);


    }
}
