/*
 * Builds MPAndroidChart data objects from caller lists and gives bar, combined bar-and-line, and
 * pie charts a fixed look. Each set* method turns its lists into entries keyed by list position,
 * so entry i lines up with x label i. It returns data for the matching show* method, which styles
 * the chart, attaches the data, clears any highlight and redraws. The only shared state is the
 * Context, used to resolve color resources. Pie data and display are coupled: showPieChart reads
 * back the slice colors that setPieData put on the data set to build its legend.
 */
package com.brirador.wygljava.views.basic_views;

import android.content.Context;
import android.graphics.Color;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendPosition;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.brirador.wygljava.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建图表管理视图
 */
public class CreateChartView {
    /**
     * Used only to resolve colors from R.color; every method that colors text, labels or slices
     * reads through it.
     */
    private Context context;

    public CreateChartView(Context context) {
        this.context = context;

    }

    // 组合直方图数据源
    public BarData setCombinedBarData(String[] mMonths, List<Integer> barIndexValueList,
                                      List<Integer> barCompleteValueList) {

        // The two series share x indices, so entry i of each list is drawn as a side-by-side pair
        // in group i, labelled by mMonths[i].
        List<BarEntry> barEntries1 = new ArrayList<BarEntry>();
        List<BarEntry> barEntries2 = new ArrayList<BarEntry>();
        for (int i = 0; i < barIndexValueList.size(); i++) {
            float val = (float) (barIndexValueList.get(i));
            // The x index is the list position, not a value from the data; e.g. the third value
            // lands under mMonths[2].
            barEntries1.add(new BarEntry(val, i));
        }

        for (int i = 0; i < barCompleteValueList.size(); i++) {
            float val = (float) (barCompleteValueList.get(i));
            barEntries2.add(new BarEntry(val, i));
        }

        BarDataSet barDataSet1 = new BarDataSet(barEntries1, "指标额");
        barDataSet1.setColor(Color.rgb(6, 164, 255));
        barDataSet1.setDrawValues(false);
        // Zero bar space makes the two bars of each group touch; the gap between months comes only
        // from the group space set on the BarData below.
        barDataSet1.setBarSpacePercent(0f);

        BarDataSet barDataSet2 = new BarDataSet(barEntries2, "完成额");
        barDataSet2.setColor(Color.rgb(235, 104, 118));
        barDataSet2.setDrawValues(false);
        barDataSet2.setBarSpacePercent(0f);
        ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
        sets.add(barDataSet1);
        sets.add(barDataSet2);
        // x轴
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < mMonths.length; i++) {
            xVals.add(mMonths[i]);
        }
        BarData barData = new BarData(xVals, sets);
        barData.setGroupSpace(80f);
        return barData;
    }

    // 组合曲线数据源
    public LineData setCombinedLineData(List<Integer> yVals) {
        ArrayList<Entry> entries = new ArrayList<Entry>();
        for (int i = 0; i < yVals.size(); i++) {
            // Integer values widen to float, and position i again becomes the x index, so points
            // align with bar groups built in the same month order.
            entries.add(new Entry(yVals.get(i), i));
        }
        LineDataSet lineDataSet = new LineDataSet(entries, "完成率");
        lineDataSet.setColor(Color.rgb(142, 195, 29));
        lineDataSet.setLineWidth(2f);
        // Circles are off, so the circle color, size and hole settings below take effect only if
        // circles are switched on again.
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setCircleColor(Color.rgb(240, 238, 70));
        lineDataSet.setCircleSize(5f);
        lineDataSet.setFillColor(Color.rgb(240, 238, 70));
        lineDataSet.setFillAlpha(65);
        lineDataSet.setHighLightColor(Color.rgb(244, 117, 117));
        lineDataSet.setDrawCubic(false);
        // Values are hidden on the line, so the value text size and color set here and on the
        // LineData only show if drawing values is turned back on.
        lineDataSet.setDrawValues(false);
        lineDataSet.setValueTextSize(10f);
        lineDataSet.setValueTextColor(Color.rgb(240, 238, 70));
        // Plotted against the right axis, the percent axis, so the rate line keeps its own value
        // range apart from the bar amounts.
        lineDataSet.setAxisDependency(AxisDependency.RIGHT);

        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();
        sets.add(lineDataSet);
        // The LineData is built empty and receives the one data set through addDataSet; in
        // showCombinedChart the x labels come from the CombinedData instead.
        LineData lineData = new LineData();
        lineData.addDataSet(lineDataSet);

        lineData.setValueTextColor(Color.WHITE);
        lineData.setValueTextSize(9f);
        return lineData;
    }

    /**
     * Shows bars in a bare, static form: touch is off, both y axes, the x axis and the legend are
     * disabled, and the no-data text is blank, so only the bars appear.
     */
    public void showCombinedBarChart(BarChart combinedChart, BarData mData) {
        // 是否在折线图上添加边框
        combinedChart.setDrawBorders(false);
        // PAINT_INFO is the paint for the chart's info text, such as the no-data message, colored
        // here from the shared text color resource.
        combinedChart.getPaint(Chart.PAINT_INFO).setColor(
                context.getResources().getColor(
                        R.color.text_common_common_color));
        combinedChart.setNoDataText("");
        combinedChart.setNoDataTextDescription("");
        // 去掉描述
        combinedChart.setDescription("");
        // **缩放**
        combinedChart.setTouchEnabled(false);
        // 是否可以拖动
        combinedChart.setDragEnabled(false);
        // 是否可以缩放
        combinedChart.setScaleEnabled(false);
        // 集双指缩放
        combinedChart.setPinchZoom(false);
        // Values are drawn only while the entry count stays under this cap; 1000 keeps them
        // eligible even for many bars, though the sets from setCombinedBarData hide values anyway.
        combinedChart.setMaxVisibleValueCount(1000);
        // 禁止绘制柱形图阴影背景
        combinedChart.setDrawBarShadow(false);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setDrawValueAboveBar(true);

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(0);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawLabels(false);
        xAxis.setEnabled(false);

        YAxis leftAxis = combinedChart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setLabelCount(8, false);
        // With start-at-zero off, the axis minimum can follow the data minimum instead of being
        // pinned to zero.
        leftAxis.setStartAtZero(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Leaves 15 percent of the axis range as headroom above the tallest bar.
        leftAxis.setSpaceTop(15);
        leftAxis.setEnabled(false);

        YAxis rAxis = combinedChart.getAxisRight();
        rAxis.setEnabled(false);
        rAxis.setDrawGridLines(false);
        rAxis.setLabelCount(8, false);
        rAxis.setSpaceTop(15);
        rAxis.setEnabled(false);

        Legend mLegend = combinedChart.getLegend();
        mLegend.setEnabled(false);

        // The animation runs 1000 ms on each axis; the data is attached right after, and
        // highlightValues(null) drops any earlier selection before invalidate redraws.
        combinedChart.animateXY(1000, 1000);
        combinedChart.setData(mData);
        combinedChart.highlightValues(null);
        combinedChart.invalidate();
    }

    /**
     * Combines bar amounts on the left axis with the rate line on the right axis over the labels
     * in mMonths; either data object may be null and is then left out.
     */
    public void showCombinedChart(CombinedChart combinedChart, String[] mMonths,
                                  BarData bData, LineData lData) {
        // 是否在折线图上添加边框
        combinedChart.setDrawBorders(false);
        combinedChart.getPaint(Chart.PAINT_INFO).setColor(
                context.getResources().getColor(
                        R.color.text_common_common_color));
        // 设置无数据时显示数据
        combinedChart.setNoDataText("没有数据");
        combinedChart.setNoDataTextDescription("");
        // 去掉描述
        combinedChart.setDescription("");

        // **缩放**
        combinedChart.setTouchEnabled(true);
        // 是否可以拖动
        combinedChart.setDragEnabled(false);
        // 是否可以缩放
        combinedChart.setScaleEnabled(false);
        // 集双指缩放
        combinedChart.setPinchZoom(false);
        combinedChart.setMaxVisibleValueCount(100);

        // 禁止绘制柱形图阴影背景
        combinedChart.setDrawBarShadow(false);
        combinedChart.setDrawGridBackground(false);
        combinedChart.setBackgroundColor(Color.TRANSPARENT);
        combinedChart.setDrawValueAboveBar(true);

        YAxis leftChartAxis = combinedChart.getAxisLeft();
        leftChartAxis.setTextSize(8f);
        leftChartAxis.setTextColor(Color.BLACK);
        //左边Y轴显示 指标额 完成额
        leftChartAxis.setDrawGridLines(true);
        // Forcing exactly 10 labels spreads them evenly over the axis range, which can give uneven
        // steps; the formatter below truncates each one, so 1234.8 shows as 1234.
        leftChartAxis.setLabelCount(10, true);
        leftChartAxis.setStartAtZero(false);

        leftChartAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return ((int) v) + "";
            }
        });

        //右边Y轴显示 达成率
        YAxis rightChartAxis = combinedChart.getAxisRight();
        rightChartAxis.setTextSize(8f);
        rightChartAxis.setTextColor(Color.BLACK);
        rightChartAxis.setDrawGridLines(false);
        // Six forced labels; because the line data set depends on the right axis, these labels
        // read as its rate, truncated with a percent sign appended, e.g. 87.6 becomes "87%".
        rightChartAxis.setLabelCount(6, true);
        rightChartAxis.setStartAtZero(false);
        // 设置Y轴显示百分比
        rightChartAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float v) {
                return ((int) v) + "%";
            }
        });

        XAxis xAxis = combinedChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setTextSize(8f);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setDrawGridLines(false);

        xAxis.setSpaceBetweenLabels(0);

        Legend mLegend = combinedChart.getLegend();
        mLegend.setPosition(LegendPosition.BELOW_CHART_CENTER);
        // 小图标
        mLegend.setForm(Legend.LegendForm.SQUARE);
        // 大小
        mLegend.setFormToTextSpace(5f);
        mLegend.setStackSpace(0f);
        mLegend.setXEntrySpace(14f);
        mLegend.setYEntrySpace(14f);
        mLegend.setTextColor(context.getResources().getColor(
                R.color.text_common_common_color));
        // 文字大小
        mLegend.setTextSize(8f);

        // The x labels for both layers come from mMonths here, so bar and line entries with index
        // i both fall under mMonths[i].
        CombinedData mData = new CombinedData(mMonths);
        if (bData != null) {
            mData.setData(bData);
        }
        if (lData != null) {
            mData.setData(lData);
        }
        combinedChart.animateXY(1000, 1000);

        combinedChart.setData(mData);
        combinedChart.highlightValues(null);
        combinedChart.invalidate();
    }

    /**
     * 设置柱形图数据
     */
    public BarData setBarData(List<String> xValueList, List<Integer> yValueList, int[] colors,
                              boolean isShowBottomValue) {
        /**
         * Y轴数值
         */
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        // Each integer becomes a bar whose x index is its list position; setColors then assigns
        // colors from the caller's array by entry index.
        for (int i = 0; i < yValueList.size(); i++) {
            yVals.add(new BarEntry((yValueList.get(i)), i));
        }

        BarDataSet barDataSet = new BarDataSet(yVals, "Data Set");
        // isShowBottomValue only decides whether each bar's number is drawn.
        if (isShowBottomValue) {
            barDataSet.setDrawValues(true);
        } else {
            barDataSet.setDrawValues(false);
        }
        // With a single data set, 80 percent spacing leaves narrow bars with wide gaps between
        // them.
        barDataSet.setBarSpacePercent(80f);// 柱形图之间的间距设置
        barDataSet.setColors(colors);
        barDataSet
                .setValueTextColor(context.getResources().getColor(R.color.text_common_common_unim_color));
        barDataSet.setValueTextSize(10f);
        // 设置Y轴小数点
        barDataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // The cast truncates toward zero, so 12.9 shows as "12" and -3.7 as "-3".
                return ((int) value) + "";
            }
        });

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(barDataSet);
        // x轴
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < xValueList.size(); i++) {
            xVals.add(xValueList.get(i));
        }
        BarData barData = new BarData(xVals, dataSets);
        barData.setGroupSpace(100f);// group之间的间距设置
        return barData;
    }

    /**
     * 显示柱形图
     */
    public void showBarChart(BarChart chart, BarData barData) {
        // 是否在折线图上添加边框
        chart.setDrawBorders(false);
        chart.getPaint(Chart.PAINT_INFO).setColor(
                context.getResources().getColor(
                        R.color.text_common_common_color));
        // 设置无数据时显示数据
        chart.setNoDataText("没有数据");
        chart.setNoDataTextDescription("");
        // 去掉描述
        chart.setDescription("");
        // **缩放**
        chart.setTouchEnabled(true);
        // 是否可以拖动
        chart.setDragEnabled(true);
        // 是否可以缩放
        chart.setScaleEnabled(true);
        // 集双指缩放
        chart.setPinchZoom(false);
        chart.setMaxVisibleValueCount(1000);
        // 禁止绘制柱形图阴影背景
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);// 在柱形图上显示
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setDrawGridLines(false);
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        // Six forced labels on the left axis, each truncated to an int by the formatter below.
        leftAxis.setLabelCount(6, true);
        leftAxis.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15);
        // 设置Y轴小数点
        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return ((int) value) + "";
            }
        });
        YAxis rightAxis = chart.getAxisRight();
        // The right axis stays enabled with gridlines off and an empty-string formatter, so it
        // keeps its axis line and space but shows no label text.
        rightAxis.setEnabled(true);
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(6, true);
        rightAxis.setSpaceTop(15);
        // 右侧Y轴不显示标签文字
        rightAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return "";
            }
        });

        Legend mLegend = chart.getLegend(); // 设置比例图
        mLegend.setEnabled(false);

        chart.animateXY(1000, 1000);
        chart.setData(barData);
        chart.highlightValues(null);
        chart.invalidate();
    }

    /**
     * 设置饼图数据
     */
    public PieData setPieData(final List<String> xValueList, final List<Integer> yValueList,
                              int[] colors, boolean isShowBottomValue) {
        /**
         * Y轴数值
         */
        List<Entry> yVals = new ArrayList<Entry>();
        // Each zero is replaced by 100 divided by the list size, in integer division, so its slice
        // still shows; e.g. 30, 0, 70 become 30, 33, 70. Non-zero values pass through unchanged,
        // and an empty list yields no entries.
        for (int i = 0; i < yValueList.size(); i++) {
            int temp = yValueList.get(i);
            if (temp == 0) {
                temp = 100 / yValueList.size();
                yVals.add(new Entry(temp, i));
            } else {
                yVals.add(new Entry(yValueList.get(i), i));
            }
        }

        PieDataSet pieDataSet = new PieDataSet(yVals, "");
        pieDataSet.setSliceSpace(3f);
        pieDataSet.setSelectionShift(5f);// 选中时突出的距离

        if (isShowBottomValue) {
            pieDataSet.setDrawValues(true);
        } else {
            pieDataSet.setDrawValues(false);
        }
        pieDataSet.setValueTextColor(context.getResources().getColor(R.color.white));
        // Value text shrinks as slices multiply: more than 11 values gives 8f, 9 to 11 gives 10f,
        // 6 to 8 gives 12f, and 5 or fewer gives 14f.
        if (yValueList.size() > 11) {
            pieDataSet.setValueTextSize(8f);
        } else if (yValueList.size() > 8) {
            pieDataSet.setValueTextSize(10f);
        } else if (yValueList.size() > 5) {
            pieDataSet.setValueTextSize(12f);
        } else {
            pieDataSet.setValueTextSize(14f);
        }
        // With setUsePercentValues(true) in showPieChart, the formatter gets each slice's share of
        // the total; for 30, 33, 70 (total 133) it shows 22%, 24% and 52%.
        pieDataSet.setValueFormatter(new ValueFormatter() {

            @Override
            public String getFormattedValue(float value) {
                return (int) value + "%";
            }
        });
        // 设置图份的颜色
        List<Integer> listColors = new ArrayList<Integer>();
        for (int i = 0; i < colors.length; i++) {
            listColors.add(colors[i]);
        }
        for (int color : ColorTemplate.VORDIPLOM_COLORS) {
            listColors.add(color);
        }
        for (int color : ColorTemplate.JOYFUL_COLORS) {
            listColors.add(color);
        }
        for (int color : ColorTemplate.COLORFUL_COLORS) {
            listColors.add(color);
        }
        for (int color : ColorTemplate.LIBERTY_COLORS) {
            listColors.add(color);
        }
        for (int color : ColorTemplate.PASTEL_COLORS) {
            listColors.add(color);
        }

        listColors.add(context.getResources().getColor(R.color.yellow));
        listColors.add(context.getResources().getColor(R.color.gold));
        listColors.add(context.getResources().getColor(R.color.orange));
        listColors.add(context.getResources().getColor(R.color.darkorange));
        listColors.add(context.getResources().getColor(R.color.hotpink));
        listColors.add(context.getResources().getColor(R.color.tomato));
        listColors.add(context.getResources().getColor(R.color.orangered));
        listColors.add(context.getResources().getColor(R.color.deeppink));
        listColors.add(context.getResources().getColor(R.color.fuchsia));
        listColors.add(context.getResources().getColor(R.color.magenta));
        listColors.add(context.getResources().getColor(R.color.red));
        listColors.add(context.getResources().getColor(R.color.sandybrown));
        listColors.add(context.getResources().getColor(R.color.violet));
        listColors.add(context.getResources().getColor(R.color.crimson));
        listColors.add(context.getResources().getColor(R.color.palevioletred));
        listColors.add(context.getResources().getColor(R.color.goldenrod));
        listColors.add(context.getResources().getColor(R.color.orchid));
        listColors.add(context.getResources().getColor(R.color.mediumvioletred));
        listColors.add(context.getResources().getColor(R.color.darkkhaki));
        listColors.add(context.getResources().getColor(R.color.rosybrown));
        listColors.add(context.getResources().getColor(R.color.saddlebrown));
        listColors.add(context.getResources().getColor(R.color.darkmagenta));
        listColors.add(context.getResources().getColor(R.color.maroon));
        listColors.add(context.getResources().getColor(R.color.darkslategray));
        listColors.add(context.getResources().getColor(R.color.seagreen));
        listColors.add(context.getResources().getColor(R.color.midnightblue));
        listColors.add(context.getResources().getColor(R.color.navy));
        listColors.add(context.getResources().getColor(R.color.mediumblue));
        listColors.add(context.getResources().getColor(R.color.darkgreen));
        listColors.add(context.getResources().getColor(R.color.crimson));
        listColors.add(context.getResources().getColor(R.color.plum));
        listColors.add(context.getResources().getColor(R.color.honeydew));
        listColors.add(context.getResources().getColor(R.color.linen));
        listColors.add(context.getResources().getColor(R.color.lightgoldenrodyellow));
        listColors.add(context.getResources().getColor(R.color.antiquewhite));
        listColors.add(context.getResources().getColor(R.color.darkviolet));
        listColors.add(context.getResources().getColor(R.color.mediumpurple));
        listColors.add(context.getResources().getColor(R.color.lightgreen));
        listColors.add(context.getResources().getColor(R.color.darkmagenta));
        listColors.add(context.getResources().getColor(R.color.darkred));
        listColors.add(context.getResources().getColor(R.color.purple));
        listColors.add(context.getResources().getColor(R.color.darkolivegreen));
        pieDataSet.setColors(listColors);

        // The x labels are the original values as text, taken before zero replacement, so a
        // replaced slice is still labelled "0".
        List<String> xVals1 = new ArrayList<String>();
        for (int i = 0; i < yValueList.size(); i++) {
            xVals1.add("" + String.valueOf(yValueList.get(i)));
        }

        PieData pieData = new PieData(xVals1, pieDataSet);

        return pieData;
    }

    /**
     * 显示饼图
     */
    public void showPieChart(PieChart pieChart, PieData pieData, List<String> xValueList) {
        // Percent mode passes the value formatter each slice's percent of the total instead of its
        // raw value.
        pieChart.setUsePercentValues(true);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(false);//去掉文本
        pieChart.setCenterText("");
        pieChart.setCenterTextColor(context.getResources().getColor(R.color.text_sale_money_color));
        pieChart.setCenterTextSize(16f);
        // radius of the center hole in percent of maximum radius
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(30f);//中心孔半径，取的百分比
        pieChart.setHoleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setTransparentCircleColor(Color.TRANSPARENT);
        pieChart.setTransparentCircleAlpha(0);
        // Starting at 270 degrees puts the first slice at the top; rotation by touch is on, and a
        // friction coefficient of 0.95 makes a flung pie slow down gradually.
        pieChart.setRotationAngle(270f);
        pieChart.setRotationEnabled(true);
        pieChart.setDragDecelerationFrictionCoef(0.95f);

        Legend mLegend = pieChart.getLegend(); // 设置比例图
        mLegend.setEnabled(true);
        mLegend.setPosition(LegendPosition.BELOW_CHART_CENTER);
        //小图标
        mLegend.setForm(Legend.LegendForm.SQUARE);
        //大小
        mLegend.setFormToTextSpace(5f);
        mLegend.setStackSpace(0f);
        mLegend.setXEntrySpace(14f);
        mLegend.setYEntrySpace(5f);
        mLegend.setTextColor(context.getResources().getColor(R.color.text_common_common_color));
        //文字大小
        mLegend.setTextSize(8f);
        mLegend.setWordWrapEnabled(true);// 设置自动换行模式
        /**
         * 自定义类型
         */
        List<Integer> colorValues = pieData.getDataSet().getColors();//获取数据源的颜色集合
        List<Integer> legendColors = new ArrayList<Integer>();//分区提示颜色集合

        for (int i = 0; i < xValueList.size(); i++) {//添加自定义颜色图例
            legendColors.add(colorValues.get(i));//会根据颜色值数组添加相应的颜色图例
        }

        // The custom legend replaces the automatic one, which would show the raw-number x labels
        // from setPieData.
        mLegend.setCustom(legendColors, xValueList);// 设置自定义Legend,提示颜色数组,提示文字数组

        pieChart.animateXY(1000, 1000);

        pieChart.setData(pieData);
        pieChart.invalidate();
    }

}
