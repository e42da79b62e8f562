/*
 * Static helpers for MPAndroidChart line charts. setLineChartStyle sets a LineChart's borders,
 * touch behaviour, axes, a hidden legend and an entry animation. The three getLineData overloads
 * wrap one, two or three entry lists into LineData whose datasets share the same styling and
 * differ only in line color. A caller styles the chart with the first method and then gives it the
 * LineData from an overload; the class holds no state.
 */
package com.day.likecrm.analysis.bar;

import android.graphics.Color;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 根据自己ui设计的折线图
 */
public class MPLineChart {

    /**
     * Private, so the class is used only through its static methods.
     */
    private MPLineChart(){

    }

    /**
     * 设置折线图样式
     * @param mChart
     */
    public static void setLineChartStyle(LineChart mChart) {
        // Local alias for the same chart object; no copy is made.
        LineChart mLineChart = mChart;
        //背景是否显示边框
        mLineChart.setDrawBorders(false);

        // no description text
        mLineChart.setDescription("");
        // Text shown when the chart holds no data.
        mLineChart.setNoDataTextDescription("暂无数据");
        //设置透明度 0~1
        mLineChart.setAlpha(0.8f);
        //背景设置背景颜色
        mLineChart.setDrawGridBackground(false);
        //是否可以点击拖拉，缩放
        // enable touch gestures
        mLineChart.setTouchEnabled(true);

        // enable scaling and dragging
        mLineChart.setDragEnabled(true);
        //不能缩放
        mLineChart.setScaleEnabled(false);
        //设置点击是否高亮显示在线上
        mLineChart.setHighlightPerTapEnabled(false);
        // With highlighting off for both taps and drags, touches never mark a point.
        mLineChart.setHighlightPerDragEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mLineChart.setPinchZoom(false);

        //X轴
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //是否显示x轴方格
        xAxis.setDrawGridLines(false);
        //x轴字体大小
        xAxis.setTextSize(12);
        //x轴线颜色
        xAxis.setAxisLineColor(Color.parseColor("#e5e5e5"));
        //x轴字体颜色
        xAxis.setTextColor(Color.parseColor("#373737"));

        xAxis.setDrawLabels(true);//是否显示标签

        //是否显示x轴线
        xAxis.setDrawAxisLine(true);

        //左边的Y轴
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setDrawGridLines(true); //Y轴显示网格线，就是横向的线
        leftAxis.setDrawAxisLine(false);
        leftAxis.setAxisLineColor(Color.parseColor("#e5e5e5")); //y轴颜色
        leftAxis.setTextColor(Color.parseColor("#999999"));//字体颜色
        leftAxis.setGridColor(Color.parseColor("#e5e5e5")); //网格线颜色
        // The left axis starts at 0, so entries with negative values fall below the visible area.
        leftAxis.setAxisMinValue(0);//最小值
        //右边的y轴
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawGridLines(false);
        // The right axis draws nothing but is also pinned to 0.
        rightAxis.setAxisMinValue(0);//最小值
        //获取图例
        Legend mLegend = mLineChart.getLegend();
        // modify the legend ...
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        // A form size, text size and text color of 0 (fully transparent in ARGB) make the legend
        // invisible although it stays enabled.
        mLegend.setFormSize(0f);
        mLegend.setTextSize(0f);
        mLegend.setTextColor(0);
        mLegend.setEnabled(true);
        mLegend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);

        // 设置动画
        mLineChart.animateX(1000);
    }

    /**
     * 单条折线图设置类。
     * @param xValues 线条的x轴坐标数据
     * @param yValues 线条的y轴坐标数据
     * @param desc1 线条描述
     * @return
     */
    public static LineData getLineData(List<String> xValues, List<Entry> yValues, String desc1) {
        // Starts null and is always replaced before the return.
        LineData mLineData = null;
        ArrayList<ILineDataSet> sets = new ArrayList<>();

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yValues, desc1);
        //显示坐标点的小圆点
        set1.setDrawCircles(true);
        //曲线平滑度
        set1.setCubicIntensity(0.2f);
        // This later call decides, so points are drawn without circles.
        set1.setDrawCircles(false);
        set1.setDrawFilled(false);
        set1.setValueTextColor(Color.parseColor("#798498"));
        //折线宽度
        set1.setLineWidth(1f);
        //大坐标圆形半径
        set1.setCircleRadius(3f);
        //折线颜色
        set1.setColor(Color.parseColor("#9574FF"));
        set1.setCircleColor(Color.BLACK);
        set1.setHighLightColor(Color.BLUE);
        sets.add(set1);
        // Each Entry is placed by its x index into xValues, so xValues needs a label for every
        // index the entries use.
        mLineData = new LineData(xValues, sets);
        // Value labels are turned off for every dataset at once; the value text colors and size
        // set here and on the sets take effect only if this is switched on.
        mLineData.setDrawValues(false);
        mLineData.setValueTextColor(Color.parseColor("#373737"));
        mLineData.setValueTextSize(12f);
        return mLineData;
    }

    /**
     * 双条折线图设置类。
     * @param xValues1 线条的x轴坐标数据
     * @param yValues1 线条的y轴坐标数据
     * @param desc1 线条描述
     * @param yValues2 线条的y轴坐标数据
     * @param desc2 线条描述
     * @return
     */
    public static LineData getLineData(List<String> xValues1, List<Entry> yValues1, String desc1,
                                              List<Entry> yValues2, String desc2) {
        LineData mLineData = null;
        ArrayList<ILineDataSet> sets = new ArrayList<>();

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yValues1, desc1);
        //显示坐标点的小圆点
        set1.setDrawCircles(true);
        //曲线平滑度
        set1.setCubicIntensity(0.2f);
        // As in the one-line overload, the later false leaves points without circles.
        set1.setDrawCircles(false);
        set1.setDrawFilled(false);
        // Value text is red here, unlike the gray used in the one-line overload; it shows only if
        // values are drawn.
        set1.setValueTextColor(Color.RED);
        //折线宽度
        set1.setLineWidth(1f);
        //大坐标圆形半径
        set1.setCircleRadius(3f);
        //折线颜色
        set1.setColor(Color.parseColor("#9574FF"));
        set1.setCircleColor(Color.BLACK);
        set1.setHighLightColor(Color.BLUE);

        // The second line repeats the first line's styling except for its color.
        LineDataSet set2 = new LineDataSet(yValues2, desc2);
        //显示坐标点的小圆点
        set2.setDrawCircles(true);
        //曲线平滑度
        set2.setCubicIntensity(0.2f);
        set2.setDrawCircles(false);
        set2.setDrawFilled(false);
        set2.setValueTextColor(Color.RED);
        //折线宽度
        set2.setLineWidth(1f);
        //大坐标圆形半径
        set2.setCircleRadius(3f);
        //折线颜色
        set2.setColor(Color.parseColor("#FF73A9"));
        set2.setCircleColor(Color.BLACK);
        set2.setHighLightColor(Color.BLUE);
        // Datasets are added in argument order, so set1 gets index 0 and set2 index 1 in the
        // LineData.
        sets.add(set1);
        sets.add(set2);

        // Both lines share xValues1, so the x indexes in yValues2 must fall within the same
        // labels.
        mLineData = new LineData(xValues1, sets);
        mLineData.setDrawValues(false);
        mLineData.setValueTextColor(Color.parseColor("#373737"));
        mLineData.setValueTextSize(12f);
        return mLineData;
    }

    /**
     * 三条折线图设置类。
     * @param xValues1 线条的x轴坐标数据
     * @param yValues1 线条的y轴坐标数据
     * @param desc1 线条描述
     * @param yValues2 线条的y轴坐标数据
     * @param desc2 线条描述
     * @param yValues3 线条的y轴坐标数据
     * @param desc3 线条描述
     * @return
     */
    public static LineData getLineData(List<String> xValues1,
                                       List<Entry> yValues1, String desc1,
                                       List<Entry> yValues2, String desc2,
                                       List<Entry> yValues3, String desc3) {
        LineData mLineData = null;
        ArrayList<ILineDataSet> sets = new ArrayList<>();

        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(yValues1, desc1);
        //显示坐标点的小圆点
        set1.setDrawCircles(true);
        //曲线平滑度
        set1.setCubicIntensity(0.2f);
        set1.setDrawCircles(false);
        set1.setDrawFilled(false);
        set1.setValueTextColor(Color.RED);
        //折线宽度
        set1.setLineWidth(1f);
        //大坐标圆形半径
        set1.setCircleRadius(3f);
        //折线颜色
        set1.setColor(Color.parseColor("#9574FF"));
        set1.setCircleColor(Color.BLACK);
        set1.setHighLightColor(Color.BLUE);

        LineDataSet set2 = new LineDataSet(yValues2, desc2);
        //显示坐标点的小圆点
        set2.setDrawCircles(true);
        //曲线平滑度
        set2.setCubicIntensity(0.2f);
        set2.setDrawCircles(false);
        set2.setDrawFilled(false);
        set2.setValueTextColor(Color.RED);
        //折线宽度
        set2.setLineWidth(1f);
        //大坐标圆形半径
        set2.setCircleRadius(3f);
        //折线颜色
        set2.setColor(Color.parseColor("#FF73A9"));
        set2.setCircleColor(Color.BLACK);
        set2.setHighLightColor(Color.BLUE);

        // The third line again repeats the styling, with its own color.
        LineDataSet set3 = new LineDataSet(yValues3, desc3);
        //显示坐标点的小圆点
        set3.setDrawCircles(true);
        //曲线平滑度
        set3.setCubicIntensity(0.2f);
        set3.setDrawCircles(false);
        set3.setDrawFilled(false);
        set3.setValueTextColor(Color.RED);
        //折线宽度
        set3.setLineWidth(1f);
        //大坐标圆形半径
        set3.setCircleRadius(3f);
        //折线颜色
        set3.setColor(Color.parseColor("#3F7DFC"));
        set3.setCircleColor(Color.BLACK);
        set3.setHighLightColor(Color.BLUE);

        // Adding in argument order gives the datasets indexes 0, 1 and 2.
        sets.add(set1);
        sets.add(set2);
        sets.add(set3);

        // All three lines share the labels of xValues1.
        mLineData = new LineData(xValues1, sets);
        mLineData.setDrawValues(false);
        mLineData.setValueTextColor(Color.parseColor("#373737"));
        mLineData.setValueTextSize(12f);
        return mLineData;
    }
}
