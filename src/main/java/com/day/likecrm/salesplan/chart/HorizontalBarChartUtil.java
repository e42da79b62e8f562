/*
 * Styles a HorizontalBarChart once when constructed, then either fills it with one bar dataset or
 * clears it. The constructor calls initHorizontalBarChart, so the chart is configured before any
 * data arrives. That setup sets the unit description, allows dragging but not zooming, turns off
 * tap and drag highlighting, hides the left axis, styles the right value axis and the x axis, and
 * requests a Y animation. setBarData installs the month label formatter and one dataset with
 * integer value labels, turns touch and right-axis labels on, and fits the view. noData reverses
 * this with empty data, touch off and labels hidden, so calls can alternate between the two
 * states.
 */
package com.day.likecrm.salesplan.chart;

import android.content.Context;

import com.day.likecrm.R;
import com.day.likecrm.view.chartlib.charts.HorizontalBarChart;
import com.day.likecrm.view.chartlib.components.Description;
import com.day.likecrm.view.chartlib.components.XAxis;
import com.day.likecrm.view.chartlib.components.YAxis;
import com.day.likecrm.view.chartlib.data.BarData;
import com.day.likecrm.view.chartlib.data.BarDataSet;
import com.day.likecrm.view.chartlib.data.BarEntry;
import com.day.likecrm.view.chartlib.data.Entry;
import com.day.likecrm.view.chartlib.formatter.IValueFormatter;
import com.day.likecrm.view.chartlib.interfaces.datasets.IBarDataSet;
import com.day.likecrm.view.chartlib.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 横向柱状图
 */

public class HorizontalBarChartUtil {

    /**
     * The chart instance is passed in and changed in place; this class only configures it.
     */
    private HorizontalBarChart mChart;
    /**
     * The context is used only to resolve colour resources.
     */
    private Context mContext;

    public HorizontalBarChartUtil(HorizontalBarChart mChart, Context mContext) {
        this.mChart = mChart;
        this.mContext = mContext;
        // Setup runs here, so every later setBarData or noData call works on a chart that is
        // already styled.
        initHorizontalBarChart();
    }

    public void initHorizontalBarChart() {
        Description description = new Description();
        description.setText("单位  个");
        description.setTextSize(12f);
        description.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
        mChart.setDrawBorders(false);
        mChart.setDescription(description);
        mChart.setDrawGridBackground(false);
        // Dragging is on but scaling and pinch zoom are off, so the user can pan but not zoom.
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setPinchZoom(false);
        mChart.setDrawBarShadow(false);//无阴影
        // Highlighting is off for both taps and drags, so touching a bar never selects it.
        mChart.setHighlightPerTapEnabled(false);
        mChart.setHighlightPerDragEnabled(false);

        // The left axis draws no line, labels or grid. Its minimum of 0 still keeps the bars
        // anchored at zero.
        YAxis leftAxis = mChart.getAxisLeft();

        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinValue(0f);

        YAxis mAxisRight = mChart.getAxisRight();
        //设置网格线的颜色
        mAxisRight.setGridColor(mContext.getResources().getColor(R.color.line_bg_color));
        //设置AxisLine的颜色
        mAxisRight.setAxisLineColor(mContext.getResources().getColor(R.color.line_bg_color));
        //设置文本的颜色
        mAxisRight.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
        //y轴从0开始
        mAxisRight.setAxisMinValue(0f);
        // Right-axis labels start visible. noData hides them and setBarData turns them back on.
        mAxisRight.setDrawLabels(true);
        mAxisRight.setTextSize(12f);
        XAxis xAxis = mChart.getXAxis();
        mAxisRight.setAxisLineColor(mContext.getResources().getColor(R.color.line_bg_color));
        xAxis.setAxisLineColor(mContext.getResources().getColor(R.color.line_bg_color));
        xAxis.setTextColor(mContext.getResources().getColor(R.color.main_title_color));
        // The month labels from HorizontalBarXAxis are drawn at the BOTTOM position.
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12f);


        mChart.getLegend().setEnabled(false);
        // A 2000 ms Y animation is requested here during setup, before any data has been set.
        mChart.animateY(2000);
    }

    //    设置Y轴点的个数。
    private void setLabelCount(YAxis mAxisRight, int counts) {

        // Maps the count to a forced number of axis labels: 0 gives 1, 1 or 2 give 2, 3 gives 4, 4
        // gives 5, and 5 gives 6. Any other value, including a negative one, also gives 6. The
        // true flag makes the axis use exactly that count.
        if (counts == 1) {
            mAxisRight.setLabelCount(2, true);
        } else if (counts == 2) {
            mAxisRight.setLabelCount(2, true);
        } else if (counts == 3) {
            mAxisRight.setLabelCount(4, true);
        } else if (counts == 4) {
            mAxisRight.setLabelCount(5, true);
        } else if (counts == 5) {
            mAxisRight.setLabelCount(6, true);
        } else if (counts == 0) {
            mAxisRight.setLabelCount(1, true);
        } else {
            mAxisRight.setLabelCount(6, true);
        }

    }

    /**
     * 设置可见的Y轴
     *
     * @param entries 最大值
     */
    private void setVisibleYRange(float entries) {
        // Reads the entry count from the chart's current data, so this step depends on data having
        // been set first.
        BarData barData = mChart.getData();
        int entryCount = barData.getEntryCount();
        // With 7 or fewer entries no visible limit is set. With 8 to 14 entries the visible range
        // is half the maximum, and with 15 or more it is a third. A maximum of 0 uses 0.5 instead,
        // so the range is never zero.
        if (entryCount > 7 && entryCount < 15) {
            if (entries == 0) {
                mChart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            } else {
                float a = entries / 2;
                //保留两位小数，四舍五入

                BigDecimal b = new BigDecimal(a);
                // The float is widened to an exact BigDecimal and rounded half-up to two decimals.
                // For example, a maximum of 7 gives 3.5, shown as 3.50.
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                mChart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        } else if (entryCount > 14) {
            if (entries == 0) {
                mChart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            } else {
                // For example, a maximum of 10 gives 3.333…, which rounds to 3.33 as the visible
                // range.
                float a = entries / 3;
                BigDecimal b = new BigDecimal(a);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                mChart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        }

    }

    /**
     * Each entry in yValus becomes one bar in a single dataset. Every call replaces the chart's
     * data.
     */
    public void setBarData(ArrayList<BarEntry> yValus) {


        // A new month formatter is installed on every call, so x values show with the 月 suffix.
        mChart.getXAxis().setValueFormatter(new HorizontalBarXAxis());

        // The dataset label is empty, and the legend is disabled during setup.
        BarDataSet set1 = new BarDataSet(yValus, "");
        //柱状图上数据的字体颜色
        set1.setValueTextColor(mContext.getResources().getColor(R.color.main_title_color));
        set1.setColor(mContext.getResources().getColor(R.color.cantract_losing));
        //柱状图上数据的字体大小
        set1.setValueTextSize(12f);
        //柱状图上数据显示为整数
        set1.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The pattern has no fraction part, and DecimalFormat's default rounding is
                // half-even. So 2.5 shows as "2" and 3.5 shows as "4".
                DecimalFormat decimalFormat = new DecimalFormat("###########");
                String p = decimalFormat.format(value);
                return p;
            }
        });


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        //创建 barData 对象,并将Bar数据添加到里面
        BarData data = new BarData(dataSets);
        // These two lines re-enable what noData turns off, so filled data after an empty state
        // becomes visible and touchable again.
        mChart.getAxisRight().setDrawLabels(true);
        mChart.setTouchEnabled(true);
        mChart.setData(data);
        // fitScreen resets any earlier pan or zoom, so the new data starts in the fitted view.
        mChart.fitScreen();
    }

    /**
     * Shows an empty chart rather than null data. It forces six right-axis label slots but hides
     * them and disables touch until setBarData is called again.
     */
    public void noData() {
        mChart.setTouchEnabled(false);

        BarData data = new BarData();
        mChart.getAxisRight().setLabelCount(6, true);
        mChart.getAxisRight().setDrawLabels(false);
        mChart.setData(data);


    }
}
