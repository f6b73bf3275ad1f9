/*
 * Shows a column chart that switches between a seven-day and a thirty-day data set when one of two
 * text views is tapped. onCreate builds both series arrays, the month labels and two scrollable
 * plot areas. initChart then creates one shared AAChartModel and draws the week data, and
 * initEvent attaches listeners that reuse that model. Each tap swaps categories, series and plot
 * area, rebuilds AAOptions, reapplies the percent axis format and redraws.
 */
package com.talneren.dingdang;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.talneren.silent.ui.base.BaseActivity;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartModel;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAChartView;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AAOptionsConstructor;
import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAScrollablePlotArea;

public class TestChartActivity extends BaseActivity {

    private TextView mTv_week;
    private TextView mTv_month;
    private AAChartView mAaChartView;
    private AASeriesElement[] mAaWeekElements;
    private AASeriesElement[] mAaMonthElements = new AASeriesElement[4];
    private AAOptions mAaOptions;
    private AAChartModel mAaChartModel;
    private AAScrollablePlotArea mAaMonthPlotArea;
    private AAScrollablePlotArea mAaWeekPlotArea;
    /**
     * Seven labels, one for each of the seven values in every week series; the first entry is
     * markup rather than plain text.
     */
    private String[] weeks = new String[]{"<span><img src='https://i-blog.csdnimg.cn/blog_migrate/86337051b2a9acea9ab9898f4ef5f16a.jpeg' style='width: 30px; height: 30px;'/><br></span>", "周二", "周三", "周四", "周五", "周六", "周日"};
    /**
     * Filled in onCreate with one label per value in each month series.
     */
    private String[] months = new String[30];

    @Override
    protected boolean needChangeStatusColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_chart);
        mAaChartView = findViewById(R.id.AAChartView);
        mTv_week = findViewById(R.id.tv_week);
        mTv_month = findViewById(R.id.tv_month);
        // Must exist before initChart runs, because the first draw passes this array to the model.
        mAaWeekElements = new AASeriesElement[]{
                new AASeriesElement().name("A").data(new Object[]{23, 18, 20, 14, 34, 23, 9}).lineWidth(3),
                new AASeriesElement().name("B").data(new Object[]{17, 32, 40, 26, 14, 17, 10}).lineWidth(3),
                new AASeriesElement().name("C").data(new Object[]{30, 20, 15, 33, 22, 24, 23}).lineWidth(3),
                new AASeriesElement().name("D").data(new Object[]{30, 30, 25, 27, 30, 36, 59}).lineWidth(3),
        };
        // i runs 0 to 29, so months[0] is "1号" and months[29] is "30号".
        for (int i = 0; i < 30; i++) {
            months[i] = (i + 1) + "号";
        }

        // Each series repeats its week pattern four times, then repeats its first two values: 7 ×
        // 4 + 2 = 30 points, matching the 30 month labels.
        mAaMonthElements = new AASeriesElement[]{
                new AASeriesElement().name("A").data(new Object[]{23, 18, 20, 14, 34, 23, 9,23, 18, 20, 14, 34, 23, 9,23, 18, 20, 14, 34, 23, 9,23, 18, 20, 14, 34, 23, 9,23, 18}).lineWidth(3),
                new AASeriesElement().name("B").data(new Object[]{17, 32, 40, 26, 14, 17, 10,17, 32, 40, 26, 14, 17, 10,17, 32, 40, 26, 14, 17, 10,17, 32, 40, 26, 14, 17, 10,17, 32}).lineWidth(3),
                new AASeriesElement().name("C").data(new Object[]{30, 20, 15, 33, 22, 24, 23,30, 20, 15, 33, 22, 24, 23,30, 20, 15, 33, 22, 24, 23,30, 20, 15, 33, 22, 24, 23,30, 20}).lineWidth(3),
                new AASeriesElement().name("D").data(new Object[]{30, 30, 25, 27, 30, 36, 59,30, 30, 25, 27, 30, 36, 59,30, 30, 25, 27, 30, 36, 59,30, 30, 25, 27, 30, 36, 59,30, 30}).lineWidth(3),
        };

        // With 30 columns per series, the month plot gets a minimum width of 900 so it scrolls
        // horizontally from the left edge; the week plot needs only 60.
        mAaMonthPlotArea = new AAScrollablePlotArea().minWidth(900f).scrollPositionX(0f);
        mAaWeekPlotArea = new AAScrollablePlotArea().minWidth(60f).scrollPositionX(0f);
        // Both click handlers dereference and mutate mAaChartModel, so initChart must have created
        // it first.
        initChart();
        initEvent();
    }

    private void initEvent() {
        mTv_week.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mutates the shared model in place, so the title, colours, y-axis max and tooltip
                // suffix from initChart still apply.
                mAaChartModel.categories(weeks).scrollablePlotArea(mAaWeekPlotArea).series(mAaWeekElements);
                mAaOptions = AAOptionsConstructor.configureChartOptions(mAaChartModel);
                mAaOptions.xAxis.labels.useHTML(true);
                // The y-axis format lives on the options rather than the model, so it is set again
                // after every rebuild.
                mAaOptions.yAxis.labels.format("{value}%");
                mAaChartView.aa_drawChartWithChartOptions(mAaOptions);
            }
        });

        mTv_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAaChartModel.categories(months).scrollablePlotArea(mAaMonthPlotArea).series(mAaMonthElements);
                mAaOptions = AAOptionsConstructor.configureChartOptions(mAaChartModel);
                mAaOptions.yAxis.labels.format("{value}%");
                mAaChartView.aa_drawChartWithChartOptions(mAaOptions);
            }
        });
    }

    private void initChart() {
        // The y axis is capped at 100 to hold percentage values; the four theme colours map in
        // order to series A to D.
        mAaChartModel = new AAChartModel()
                .chartType("column")
                .yAxisGridLineWidth(1)
                .xAxisGridLineWidth(1)
                .yAxisMax(100)
                .title("评估图标")
                .subtitle("评估数据")
                .categories(weeks)
                .colorsTheme(new Object[]{"#ff0000", "#00ff00", "#0000ff", "#00ffff"})
                .dataLabelsEnabled(false)
                .yAxisGridLineWidth(1f)
                .tooltipValueSuffix("%")
                .series(mAaWeekElements);


        mAaOptions = AAOptionsConstructor.configureChartOptions(mAaChartModel);
        // The first week category is HTML (an image), so labels must render HTML
        mAaOptions.xAxis.labels.useHTML(true);
        mAaOptions.yAxis.labels.format("{value}%");
        mAaChartView.aa_drawChartWithChartOptions(mAaOptions);
        Log.d("Tester", "aaaaaa");
    }
}
