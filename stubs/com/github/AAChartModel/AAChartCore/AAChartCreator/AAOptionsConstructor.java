/* Stand-in for AAChartCore's AAOptionsConstructor (not served by any registry): turns a chart model into drawing options. */
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAAxis;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AAOptions;
import com.github.AAChartModel.AAChartCore.AAOptionsModel.AATooltip;

public class AAOptionsConstructor {

    public static AAOptions configureChartOptions(AAChartModel model) {
        AAOptions options = new AAOptions();
        options.chartType = model.chartType;
        options.colors = model.colorsTheme;
        options.series = model.series;
        options.borderRadius = model.borderRadius;
        options.xAxis = new AAAxis();
        options.xAxis.categories = model.categories;
        options.xAxis.gridLineWidth = model.xAxisGridLineWidth;
        options.yAxis = new AAAxis();
        options.yAxis.max = model.yAxisMax;
        options.yAxis.gridLineWidth = model.yAxisGridLineWidth;
        options.tooltip = new AATooltip().valueSuffix(model.tooltipValueSuffix);
        return options;
    }
}
