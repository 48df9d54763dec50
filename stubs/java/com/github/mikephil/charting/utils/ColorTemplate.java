// Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), old utils.ValueFormatter API:
// ready-made colour sets.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {
    public static final int[] VORDIPLOM_COLORS = {Color.rgb(190, 235, 160), Color.rgb(255, 245, 150), Color.rgb(255, 210, 140), Color.rgb(140, 235, 255), Color.rgb(255, 140, 155)};
    public static final int[] JOYFUL_COLORS = {Color.rgb(215, 80, 130), Color.rgb(255, 100, 0), Color.rgb(245, 200, 80), Color.rgb(105, 160, 130), Color.rgb(55, 150, 190)};
    public static final int[] COLORFUL_COLORS = {Color.rgb(195, 45, 65), Color.rgb(255, 100, 0), Color.rgb(245, 200, 0), Color.rgb(105, 150, 60), Color.rgb(40, 90, 170)};
    public static final int[] LIBERTY_COLORS = {Color.rgb(205, 230, 230), Color.rgb(150, 205, 210), Color.rgb(135, 185, 185), Color.rgb(115, 165, 175), Color.rgb(40, 110, 130)};
    public static final int[] PASTEL_COLORS = {Color.rgb(65, 90, 135), Color.rgb(140, 175, 185), Color.rgb(120, 135, 170), Color.rgb(180, 105, 120), Color.rgb(180, 150, 130)};
}
