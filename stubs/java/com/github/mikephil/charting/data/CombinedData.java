// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API: bar
// and line data over the same x labels.
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<? extends Entry>> {
    public CombinedData(String[] xVals) {
        super(xVals);
    }

    public void setData(BarData data) {
        dataSets.addAll(data.getDataSets());
    }

    public void setData(LineData data) {
        dataSets.addAll(data.getDataSets());
    }
}
