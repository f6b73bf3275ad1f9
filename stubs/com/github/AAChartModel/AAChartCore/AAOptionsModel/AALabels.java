/* Stand-in for AAChartCore's axis labels (not served by any registry): kept as given; format's "{value}" stands for the axis value. */
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AALabels {
    public Boolean useHTML;
    public String format;

    public AALabels useHTML(Boolean useHTML) {
        this.useHTML = useHTML;
        return this;
    }

    public AALabels format(String format) {
        this.format = format;
        return this;
    }
}
