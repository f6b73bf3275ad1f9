/* Stand-in for AAChartCore's AAMoveOverEventMessageModel (not served by any registry): the point under the finger. */
package com.github.AAChartModel.AAChartCore.AAChartCreator;

import java.util.Map;

public class AAMoveOverEventMessageModel {
    /** The series' name. */
    public String name;
    public String category;
    public Double x;
    public Double y;
    public Integer index;
    /** The touch position in the view, in pixels: plotX, plotY. */
    public Map<String, Float> offset;
}
