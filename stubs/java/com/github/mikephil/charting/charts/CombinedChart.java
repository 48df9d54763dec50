// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API:
// bars and lines in one chart.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
