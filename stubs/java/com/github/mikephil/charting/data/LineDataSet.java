// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: a
// line through its points.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = 1f;

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    public void setLineWidth(float width) { lineWidth = width; }
    public float getLineWidth() { return lineWidth; }
    public void setCircleSize(float size) { }
    public void setCircleColor(int color) { }
    public void setDrawCircles(boolean draw) { }
    public void setDrawCircleHole(boolean draw) { }
    public void setDrawCubic(boolean cubic) { }
    public void setFillColor(int color) { }
    public void setFillAlpha(int alpha) { }
}
