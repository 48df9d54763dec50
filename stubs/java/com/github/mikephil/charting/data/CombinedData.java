// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: bar
// and line data over the same x labels.
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    private BarData barData;
    private LineData lineData;

    public CombinedData(String[] xVals) {
        super(xVals);
    }

    public void setData(BarData data) {
        barData = data;
        dataSets.addAll(data.getDataSets());
    }

    public void setData(LineData data) {
        lineData = data;
        dataSets.addAll(data.getDataSets());
    }

    public BarData getBarData() { return barData; }
    public LineData getLineData() { return lineData; }
}
