// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: a
// list of entries with their colours (the plain drawing shows no labels).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> {
    protected final List<T> yVals;
    protected List<Integer> colors = new ArrayList<Integer>();

    public DataSet(List<T> yVals, String label) {
        this.yVals = yVals == null ? new ArrayList<T>() : yVals;
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<T> getYVals() { return yVals; }
    public int getEntryCount() { return yVals.size(); }
    public List<Integer> getColors() { return colors; }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public void setColors(List<Integer> colors) { this.colors = colors; }

    public void setColors(int[] colors) {
        this.colors = new ArrayList<Integer>();
        for (int c : colors) this.colors.add(c);
    }

    public void setColor(int color) {
        colors = new ArrayList<Integer>();
        colors.add(color);
    }

    public void setValueFormatter(ValueFormatter f) { }
    public void setValueTextColor(int color) { }
    public void setValueTextSize(float size) { }
    public void setDrawValues(boolean draw) { }
    public void setAxisDependency(YAxis.AxisDependency d) { }
    public void setHighLightColor(int color) { }

    public float getYValueSum() {
        float sum = 0;
        for (T e : yVals) sum += e.getVal();
        return sum;
    }

    public float getYMax() {
        float max = 0;
        for (T e : yVals) max = Math.max(max, e.getVal());
        return max;
    }
}
