/* Stand-in for AAChartCore's chart axis (not served by any registry). */
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAAxis {
    public String[] categories;
    public Number max;
    public Number gridLineWidth;
    public AALabels labels = new AALabels();
}
