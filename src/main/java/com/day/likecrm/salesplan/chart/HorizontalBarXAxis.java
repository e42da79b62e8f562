/*
 * Axis label formatter that appends 月 to the raw float value. Because a float is concatenated
 * directly, 3 appears as "3.0月".
 */
package com.day.likecrm.salesplan.chart;

import com.day.likecrm.view.chartlib.components.AxisBase;
import com.day.likecrm.view.chartlib.formatter.IAxisValueFormatter;

/**
 * 横向柱状图的月份标签
 */

public class HorizontalBarXAxis  implements IAxisValueFormatter {
    @Override
    public String getFormattedValue(float value, AxisBase axis) {

        return value+"月";
    }
}
