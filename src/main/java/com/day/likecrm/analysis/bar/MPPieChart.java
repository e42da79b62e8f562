/*
 * Styles a ring pie chart and builds its data so that slice colours follow a fixed list in slice
 * order, matching the legend's colours.
 */
package com.day.likecrm.analysis.bar;

import com.day.likecrm.view.chartlib.charts.PieChart;
import com.day.likecrm.view.chartlib.data.PieData;
import com.day.likecrm.view.chartlib.data.PieEntry;
import com.day.likecrm.view.chartlib.utils.ColorTemplate;

import java.util.List;

/**
 * Description: 根据自己ui设计的饼图（环形），颜色与图例列表（ProportionLegendAdapter）一一对应
 */
public class MPPieChart {

    /**
     * 六种颜色，按块的顺序使用，和图例的颜色相同
     */
    private static final int[] PIE_COLORS = {ColorTemplate.rgb("#9574FF"), ColorTemplate.rgb("#FF73A9"),
            ColorTemplate.rgb("#3F7DFC"), ColorTemplate.rgb("#FF8023"), ColorTemplate.rgb("#FFC923"),
            ColorTemplate.rgb("#79B7FD")};

    /**
     * Only static helpers here, so there is no instance.
     */
    private MPPieChart() {

    }

    /**
     * 设置饼图样式：中间留空的环形
     */
    public static void setPieChartStyle(PieChart pieChart) {
        // A non-zero hole radius is what turns the pie into a ring.
        pieChart.setHoleRadius(50f);
    }

    /**
     * 由各块数据生成饼图数据，颜色按顺序取
     */
    public static PieData getPieDate(List<PieEntry> entries) {
        PieData pieData = new PieData(entries);
        // Every PieData built here takes its colours from the same six-entry array, so for the
        // first six slices slice i gets the legend's colour i.
        pieData.setColors(PIE_COLORS);
        return pieData;
    }
}
