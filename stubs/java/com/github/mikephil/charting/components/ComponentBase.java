// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: the
// common switches of legend and axes (the plain drawing uses none of them).
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    public void setEnabled(boolean enabled) { }
    public void setTextColor(int color) { }
    public void setTextSize(float size) { }
}
