/* Stand-in for AAChartCore's AASeriesElement (not served by any registry): one data series, kept as given. */
package com.github.AAChartModel.AAChartCore.AAChartCreator;

public class AASeriesElement {
    public String name;
    public Object[] data;
    public Number lineWidth;

    public AASeriesElement name(String name) {
        this.name = name;
        return this;
    }

    public AASeriesElement data(Object[] data) {
        this.data = data;
        return this;
    }

    public AASeriesElement lineWidth(Number lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }
}
