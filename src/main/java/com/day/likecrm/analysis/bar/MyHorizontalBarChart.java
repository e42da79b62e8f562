/*
 * Sets up a HorizontalBarChart and fills it. showHorizontalBarChart configures look and touch,
 * then calls setData, which turns the category labels and a map of bar entry lists into one
 * colored dataset per map key. It then limits how much of the value range is visible, based on the
 * number of categories, and starts the animation. setData must run before that limit because the
 * limit reads the chart's data; setData always sets non-null data, building an empty BarData when
 * there are no categories.
 */
package com.day.likecrm.analysis.bar;

import android.content.Context;
import android.graphics.Color;

import com.day.likecrm.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyHorizontalBarChart {

    /**
     * @param hChart  传入的组件
     * @param xVals    "X"轴坐标
     * @param yValues "Y"轴坐标
     * @param color  设置颜色
     * @param unit 单位
     */
    public static void showHorizontalBarChart(Context context, HorizontalBarChart hChart, ArrayList<String> xVals,
                                              HashMap<String, ArrayList<BarEntry>> yValues, String[] color, String unit) {
        hChart.setDrawBorders(false);
        hChart.setDrawBarShadow(false);

        hChart.setDrawValueAboveBar(true);
        hChart.setDragEnabled(true);
        hChart.setScaleEnabled(false);
        hChart.setTouchEnabled(true); //设置可否点击
        hChart.setDescription(unit);
        hChart.setDescriptionTextSize(10f);
        hChart.setNoDataTextDescription("没有数据");
        hChart.setPinchZoom(false);
        hChart.setDrawGridBackground(false);
        hChart.setHighlightPerTapEnabled(false);
        hChart.moveViewToY(100, YAxis.AxisDependency.LEFT);
        //获得X轴
        XAxis xl = hChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        // Axis colors come from the app's color resources, read through the passed Context.
        xl.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        xl.setTextColor(context.getResources().getColor(R.color.main_title_color));
        xl.setTextSize(12f);
        xl.setDrawLabels(true);
        //获得左侧Y轴
        YAxis yl = hChart.getAxisLeft();
        yl.setDrawAxisLine(false);
        yl.setDrawLabels(false);
        // The left value axis draws neither line nor labels; the right axis carries the value
        // labels and grid.
        yl.setAxisMinValue(0f);
        //获得右侧Y轴
        YAxis yr = hChart.getAxisRight();

        yr.setGridColor(context.getResources().getColor(R.color.line_bg_color)); // 网格颜色
        yr.setTextColor(context.getResources().getColor(R.color.main_title_color));
        yr.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        yr.setAxisMinValue(0f);

        //设置描述文字前的小方块
        Legend l = hChart.getLegend();
        l.setPosition(Legend.LegendPosition.PIECHART_CENTER);
        l.setFormSize(8f);
        // The legend is disabled right after its position and form size are set, so no legend is
        // drawn.
        hChart.getLegend().setEnabled(false);
        setData(hChart, xVals, yValues, color);

        //不能超过一页显示
        if (((BarData) hChart.getData()).getXVals().size() > 3 && ((BarData) hChart.getData()).getXVals().size() < 8) {
            float visibleRange = (((BarData) hChart.getData()).getYMax(YAxis.AxisDependency.RIGHT) / 2);
            // Rounded half up to two decimals, so 33.3333 becomes 33.33.
            float roundedRange = new BigDecimal(visibleRange).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            hChart.setVisibleYRangeMaximum(roundedRange, YAxis.AxisDependency.RIGHT);
        } else if (((BarData) hChart.getData()).getXVals().size() > 7 && ((BarData) hChart.getData()).getXVals().size() < 12) {
            float visibleRange = (((BarData) hChart.getData()).getYMax(YAxis.AxisDependency.RIGHT) / 3f);
            float roundedRange = new BigDecimal(visibleRange).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            hChart.setVisibleYRangeMaximum(roundedRange, YAxis.AxisDependency.RIGHT);
        } else if (((BarData) hChart.getData()).getXVals().size() > 11 && ((BarData) hChart.getData()).getXVals().size() < 16) {
            float visibleRange = (((BarData) hChart.getData()).getYMax(YAxis.AxisDependency.RIGHT) / 4f);
            float roundedRange = new BigDecimal(visibleRange).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
            hChart.setVisibleYRangeMaximum(roundedRange, YAxis.AxisDependency.RIGHT);
        }
        hChart.animateY(1000);
    }

    /**
     * 设置数据
     *
     * @param mChart
     * @param xVals
     * @param yValues
     * @param color
     */
    private static void setData(HorizontalBarChart mChart, ArrayList<String> xVals,
                                HashMap<String, ArrayList<BarEntry>> yValues, String[] color) {
        BarData data = null;
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // With no categories nothing is built and data stays null, which the block below handles.
        if (xVals.size() > 0) {
            for (Map.Entry<String, ArrayList<BarEntry>> entry : yValues.entrySet()) {
                BarDataSet set2 = new BarDataSet(entry.getValue(), entry.getKey());
                // Each key must parse as an integer and index into color, or the parse or the
                // array access throws; the key also becomes the dataset label. HashMap order
                // decides the order of the datasets.
                set2.setColor(Color.parseColor(color[Integer.parseInt(entry.getKey())]));
                set2.setDrawValues(true);
                // Bar spacing: one category with one dataset gets 80, one category with two
                // datasets gets 50, and 2–3 categories get 30. Anything else gets 15, including
                // one category with three or more datasets.
                if (xVals.size() > 0 && xVals.size() < 2 && yValues.size() < 2) {
                    set2.setBarSpacePercent(80);
                } else if (xVals.size() > 0 && xVals.size() < 2 && yValues.size() < 3) {
                    set2.setBarSpacePercent(50);
                } else {
                    if (xVals.size() > 1 && xVals.size() < 4) {
                        set2.setBarSpacePercent(30);
                    } else {
                        set2.setBarSpacePercent(15);
                    }
                }
                dataSets.add(set2);
            }
            data = new BarData(xVals, dataSets);
            // Touch and right-axis labels are switched on only when there is data; the empty case
            // below switches them off.
            mChart.setTouchEnabled(true);
            //获得右侧Y轴
            YAxis yr = mChart.getAxisRight();
            yr.setDrawLabels(true);
        }
        if (data == null) {
            // An empty BarData keeps getData() non-null for the range checks in
            // showHorizontalBarChart, where zero labels match no branch.
            data = new BarData();
            mChart.setTouchEnabled(false);
            //获得右侧Y轴
            YAxis yr = mChart.getAxisRight();
            yr.setDrawLabels(false);
        }
        data.setValueTextSize(10f);
        mChart.setData(data);

    }
}
