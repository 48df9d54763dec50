// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: the
// common settings of both axes (the plain drawing has no axes).
package com.github.mikephil.charting.components;

public abstract class AxisBase extends ComponentBase {
    public void setDrawGridLines(boolean draw) { }
    public void setDrawLabels(boolean draw) { }
}
