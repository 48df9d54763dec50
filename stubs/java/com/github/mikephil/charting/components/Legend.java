// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: the
// legend (the plain drawing shows none).
package com.github.mikephil.charting.components;

import java.util.List;

public class Legend extends ComponentBase {
    public enum LegendPosition { RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER }

    public enum LegendForm { SQUARE, CIRCLE, LINE }

    public void setPosition(LegendPosition position) { }
    public void setForm(LegendForm form) { }
    public void setFormToTextSpace(float space) { }
    public void setStackSpace(float space) { }
    public void setXEntrySpace(float space) { }
    public void setYEntrySpace(float space) { }
    public void setWordWrapEnabled(boolean enabled) { }
    public void setCustom(List<Integer> colors, List<String> labels) { }
}
