// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: a y
// axis.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {
    public enum AxisDependency { LEFT, RIGHT }

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    public void setPosition(YAxisLabelPosition position) { }
    public void setValueFormatter(ValueFormatter f) { }
    public void setLabelCount(int count, boolean force) { }
    public void setStartAtZero(boolean startAtZero) { }
    public void setSpaceTop(float percent) { }
}
