/* Stand-in for AAChartCore's AAScrollablePlotArea (not served by any registry): kept as given. */
package com.github.AAChartModel.AAChartCore.AAOptionsModel;

public class AAScrollablePlotArea {
    public Number minWidth;
    public Number scrollPositionX;

    public AAScrollablePlotArea minWidth(Number minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public AAScrollablePlotArea scrollPositionX(Number scrollPositionX) {
        this.scrollPositionX = scrollPositionX;
        return this;
    }
}
