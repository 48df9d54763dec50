// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: the
// x labels and the data sets of a chart; the value-label settings apply to every set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChartData<T extends DataSet<? extends Entry>> {
    protected List<String> xVals;
    protected List<T> dataSets;

    public ChartData() {
        this(new ArrayList<String>(), new ArrayList<T>());
    }

    public ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
        this.dataSets = dataSets == null ? new ArrayList<T>() : dataSets;
    }

    public ChartData(String[] xVals) {
        this(new ArrayList<String>(Arrays.asList(xVals)), new ArrayList<T>());
    }

    public List<String> getXVals() { return xVals; }
    public List<T> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }

    public void addDataSet(T set) {
        dataSets.add(set);
    }

    public void setValueFormatter(ValueFormatter f) {
        for (T s : dataSets) s.setValueFormatter(f);
    }

    public void setValueTextColor(int color) {
        for (T s : dataSets) s.setValueTextColor(color);
    }

    public void setValueTextSize(float size) {
        for (T s : dataSets) s.setValueTextSize(size);
    }

    public void setDrawValues(boolean draw) {
        for (T s : dataSets) s.setDrawValues(draw);
    }

    public float getYMax() {
        float max = 0;
        for (T s : dataSets) max = Math.max(max, s.getYMax());
        return max;
    }
}
