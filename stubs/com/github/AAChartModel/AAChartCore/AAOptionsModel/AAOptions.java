/* Stand-in for AAChartCore's AAOptions (not served by any registry): what the chart view draws. */
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

import com.github.AAChartModel.AAChartCore.AAChartCreator.AASeriesElement;

public class AAOptions {
    public String chartType;
    public Object[] colors;
    public AASeriesElement[] series;
    public Number borderRadius;
    public AAAxis xAxis;
    public AAAxis yAxis;
    public AATooltip tooltip;
    public Boolean touchEventEnabled;

    public AAOptions tooltip(AATooltip tooltip) {
        this.tooltip = tooltip;
        return this;
    }
}
