// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API:
// turns a value into its label.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
