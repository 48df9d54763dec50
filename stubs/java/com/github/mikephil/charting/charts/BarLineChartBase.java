// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API:
// charts with x and y axes; bars and lines are drawn plainly, scaled to the largest value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {
    protected final XAxis mXAxis = new XAxis();
    protected final YAxis mAxisLeft = new YAxis();
    protected final YAxis mAxisRight = new YAxis();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return mXAxis; }
    public YAxis getAxisLeft() { return mAxisLeft; }
    public YAxis getAxisRight() { return mAxisRight; }
    public void setDragEnabled(boolean enabled) { }
    public void setScaleEnabled(boolean enabled) { }
    public void setPinchZoom(boolean enabled) { }
    public void setDrawGridBackground(boolean enabled) { }
    public void setDrawBorders(boolean enabled) { }
    public void setMaxVisibleValueCount(int count) { }
    public void setDrawBarShadow(boolean enabled) { }
    public void setDrawValueAboveBar(boolean enabled) { }

    @Override
    protected void drawData(Canvas canvas) {
        float max = Math.max(mData.getYMax(), 1f);
        int columns = Math.max(mData.getXVals().size(), 1);
        float colWidth = getWidth() / (float) columns;
        int sets = mData.getDataSetCount();
        for (int s = 0; s < sets; s++) {
            DataSet<? extends Entry> set = mData.getDataSets().get(s);
            Float lastX = null, lastY = null;
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getYVals().get(i);
                float top = getHeight() - getHeight() * e.getVal() / max;
                paint.setColor(set.getColor(i));
                if (set instanceof BarDataSet) {
                    float w = colWidth / (sets + 1);
                    float left = e.getXIndex() * colWidth + w * (s + 0.5f);
                    canvas.drawRect(left, top, left + w, getHeight(), paint);
                } else if (set instanceof LineDataSet) {
                    float x = e.getXIndex() * colWidth + colWidth / 2;
                    paint.setStrokeWidth(((LineDataSet) set).getLineWidth());
                    if (lastX != null) canvas.drawLine(lastX, lastY, x, top, paint);
                    lastX = x;
                    lastY = top;
                }
            }
        }
    }
}
