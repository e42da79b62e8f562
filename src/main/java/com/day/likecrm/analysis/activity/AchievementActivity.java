/*
 * Shows performance amounts as a horizontal bar chart. initView draws an empty chart, shows a
 * progress dialog and calls getData. getData requests the records with byOrgan set to "no". On
 * success, initDatas reverses the records, scales them through LikeUtils.convertMultiterm and
 * builds month labels plus four BarEntry series keyed "0" to "3". showHorizontalBarChart then
 * styles the axes and calls setData, which turns each series into a coloured data set. Finally it
 * limits the visible value range according to how many months there are. The header button opens
 * AchievementByDepartActivity with byOrgan set to "yes".
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.api.AnalysisApi;
import com.day.likecrm.analysis.entity.AchievementEntityList;
import com.day.likecrm.analysis.entity.ExploitsResp;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyMultitermBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 历史业绩
 */
public class AchievementActivity extends BaseActivity {
    private Context context;//上下文对象
    private HorizontalBarChart mBarChart; // 横轴柱状图
    /**
     * Holds one "year/MM" label per record, and initDatas rebuilds it on each call. Position j in
     * this list labels the bars that have x index j.
     */
    private ArrayList<String> xValues;
    /**
     * Maps a series key to its bars. setData parses each key back to an int to pick a colour, so
     * keys must stay "0" to "3".
     */
    private LinkedHashMap<String, ArrayList<BarEntry>> yValues;
    private ArrayList<BarEntry> yValues1;
    private ArrayList<BarEntry> yValues2;
    private ArrayList<BarEntry> yValues3;
    private ArrayList<BarEntry> yValues4;
    /**
     * Indexed by series key, so key "0" (target amount) uses the first colour and key "3"
     * (receiving amount) uses the last.
     */
    private String[] color = {"#ff768c", "#fcb34a", "#a7d078",
            "#5eb5e7"};
    private List<ExploitsResp> list;
    private TextView noDate;
    /**
     * Shown as the chart description. It is replaced with the unit text from convertMultiterm once
     * data has been loaded.
     */
    private String unit = "";//单位
    /**
     * Holds the scaled values read by initDatas. Row j holds the four amounts of record j, in the
     * same order they were added.
     */
    private MoneyMultitermBean money;
    private ShowRoundProcessDialog loginDiaog;
    /**
     * Sent to selectAchievement. It is never changed in this activity, so this screen always asks
     * with "no".
     */
    private String byOrgan = "no";//是否按照部门查看
    private String[] index1 = {"目标总额", "预测总额", "销售总额", "实际总额"};
    /**
     * Key i names the amount at column i of each row: 0 target, 1 forecast, 2 finish, 3 receiving.
     */
    private String[] index = {"0", "1", "2", "3"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_layout);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        initView();
    }

    /**
     * 视图初始化
     */
    private void initView() {
        loginDiaog = new ShowRoundProcessDialog(this);
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("业绩统计");
        RevealLayout re = (RevealLayout) findViewById(R.id.top_ref);
        re.setVisibility(View.VISIBLE);
        TextView ref_title = (TextView) findViewById(R.id.ref_title);
        ref_title.setText("查看直属部门");
        ref_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("byOrgan", "yes");
                it.setClass(context, AchievementByDepartActivity.class);
                startActivity(it);
            }
        });
        noDate = (TextView) findViewById(R.id.tv_nodate);
        mBarChart = (HorizontalBarChart) findViewById(R.id.hbc_chart);
        xValues = new ArrayList<>();
        yValues = new LinkedHashMap<>();
        // Drawing with empty lists sends setData down its no-data branch, which turns touch off
        // and hides the right-axis labels while the request is running.
        showHorizontalBarChart(mBarChart, xValues, yValues, color, "单位  元");
        // The dialog is shown before the request, and each callback path cancels it.
        loginDiaog.show();
        getData();
    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // Fresh collections are created on each call, so a second load replaces the old bars
        // instead of appending to them.
        xValues = new ArrayList<>();
        yValues1 = new ArrayList<BarEntry>();
        yValues2 = new ArrayList<BarEntry>();
        yValues3 = new ArrayList<BarEntry>();
        yValues4 = new ArrayList<BarEntry>();
        yValues = new LinkedHashMap<>();

        List<List<Double>> company = new ArrayList<List<Double>>();
        // With a null or empty list, xValues and yValues stay empty, and the chart later shows its
        // no-data state.
        if (list != null && list.size() != 0) {
            // 倒序
            Collections.reverse(list);
            for (int j = 0; j < list.size(); j++) {
                List<Double> flo = new ArrayList<>();
                flo.add(Double.valueOf(list.get(j).getTargetAmount()));
                flo.add(Double.valueOf(list.get(j).getForecastAmount()));
                flo.add(Double.valueOf(list.get(j).getFinishAmount()));
                flo.add(Double.valueOf(list.get(j).getReceivingAmount()));
                company.add(flo);
                // The conversion is rerun on the growing list on each pass. Only the result after
                // the last row is used below, so all bars share one unit and one scale.
                money = LikeUtils.convertMultiterm(company);
                unit = "单位  " + money.getUnit();
            }
            for (int j = 0; j < list.size(); j++) {
                // Months 1 to 9 get a leading zero, so month "3" becomes ".../03" and month "11"
                // stays ".../11". A month that is not numeric throws here, and onResponse's catch
                // handles it.
                if (Integer.parseInt(list.get(j).getMonth()) > 9) {
                    xValues.add(list.get(j).getYear() + "/" + list.get(j).getMonth());
                } else {
                    xValues.add(list.get(j).getYear() + "/" + "0" + list.get(j).getMonth());
                }

                // The second argument is the x index j, which ties this bar to xValues position j.
                yValues1.add(new BarEntry(money.getMoneyList().get(j).get(0), j));
                yValues2.add(new BarEntry(money.getMoneyList().get(j).get(1), j));
                yValues3.add(new BarEntry(money.getMoneyList().get(j).get(2), j));
                yValues4.add(new BarEntry(money.getMoneyList().get(j).get(3), j));
            }
            // LinkedHashMap keeps this order 3, 2, 1, 0, so setData creates the receiving data set
            // first and the target data set last.
            yValues.put(index[3], yValues4);
            yValues.put(index[2], yValues3);
            yValues.put(index[1], yValues2);
            yValues.put(index[0], yValues1);
        }
    }

    /**
     * 获取我的业绩
     */
    private void getData() {
        AnalysisApi.selectAchievement(byOrgan).execute(this, new GenericsCallback<AchievementEntityList>(new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int i) {
                // On a failed request only the dialog closes. noDate stays hidden and the chart
                // keeps its empty state.
                loginDiaog.cancel();
            }

            @Override
            public void onResponse(AchievementEntityList response, int i) {
                loginDiaog.cancel();
                try {
                    if (response.equals("none")) {
                        noDate.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "网络不给力",
                                Toast.LENGTH_SHORT).show();
                        loginDiaog.cancel();
                    } else {
                        // Any exception from here on, such as a null returnData or an unparsable
                        // month, goes to the catch block. That block shows the no-data text and a
                        // toast.
                        list = response.getReturnData().getExplist();
                        initDatas();
                        // Redraws the chart with the scaled series and the unit text computed by
                        // initDatas.
                        showHorizontalBarChart(mBarChart, xValues, yValues, color, unit);
                        loginDiaog.cancel();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    noDate.setVisibility(View.VISIBLE);
                    Toast.makeText(context, "网络不给力",
                            Toast.LENGTH_SHORT).show();
                    loginDiaog.cancel();

                }
            }

        });
    }

    /**
     * 水平柱状图
     */
    public void showHorizontalBarChart(HorizontalBarChart hChart,
                                       ArrayList<String> xVals,
                                       HashMap<String, ArrayList<BarEntry>> yValues,
                                       String[] color, String unit) {
        hChart.setDrawBorders(false);// 是否添加边框
        hChart.setDrawBarShadow(false);
        hChart.setDrawValueAboveBar(true);
        hChart.setDragEnabled(true);// 是否可以拖动
        hChart.setScaleEnabled(false);// 是否可以缩放
        hChart.setTouchEnabled(true);
        hChart.setDescription(unit);
        hChart.setDescriptionTextSize(10);
        hChart.setNoDataTextDescription("没有数据");
        hChart.setPinchZoom(false);
        hChart.setDrawGridBackground(false);
        hChart.setHighlightPerTapEnabled(false);
        hChart.setHighlightPerDragEnabled(false);
        hChart.moveViewToY(100, YAxis.AxisDependency.LEFT);
//      x轴
        XAxis xl = hChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setAxisLineColor(context
                .getResources().getColor(R.color.line_bg_color));
        xl.setTextColor(context
                .getResources().getColor(R.color.main_title_color));
        xl.setTextSize(12f);
        xl.setDrawLabels(true);
//     YAxis  y轴
        YAxis yl = hChart.getAxisLeft();
        yl.setDrawAxisLine(false);
        yl.setDrawLabels(false);
        // Both value axes start at zero, so every bar grows from the same baseline.
        yl.setAxisMinValue(0f);

        YAxis yr = hChart.getAxisRight();
        yr.setGridColor(context
                .getResources().getColor(R.color.line_bg_color));
        yr.setTextColor(context
                .getResources().getColor(R.color.main_title_color));
        yr.setAxisLineColor(context
                .getResources().getColor(R.color.line_bg_color));
        yr.setAxisMinValue(0f);
        //标签属性设置
        Legend l = hChart.getLegend();
        l.setPosition(Legend.LegendPosition.PIECHART_CENTER);
        l.setFormSize(8f);
        hChart.getLegend().setEnabled(false);

        // setData must run before the lines below, because they read the maximum value and the
        // label count from the data it sets.
        setData(hChart, xVals, yValues, color);

        // Resets any earlier zoom before the new visible range is applied.
        hChart.fitScreen();
        // The largest value among all data sets on the right axis, in the scaled unit.
        float max = hChart.getData().getYMax(YAxis.AxisDependency.RIGHT);
        float scope;
        // The number of months picks the divisor: 4 to 6 use max/2, 7 to 8 use max/3, 9 to 12 use
        // max/4, and 13 or more use max/5. Fewer than 4 months leave the range unlimited. For
        // example, 10 months with max 86.5 give 21.625, which rounds to 21.63, so about a quarter
        // of the axis shows and the rest is reached by dragging. When max is 0, fixed fractions
        // 0.5, 0.33, 0.25 or 0.2 are used instead.
        if (hChart.getData().getXVals().size() >= 4
                && hChart.getData().getXVals().size() < 7) {
            if (max == 0) {
                hChart.setVisibleYRangeMaximum((float) 0.5,
                        YAxis.AxisDependency.RIGHT);
            } else {
                scope = max / 2;
                float platform = new BigDecimal(scope).setScale(2,
                        BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() >= 7
                && hChart.getData().getXVals().size() < 9) {
            if (max == 0) {
                hChart.setVisibleYRangeMaximum((float) 0.33,
                        YAxis.AxisDependency.RIGHT);
            } else {
                scope = max / 3;
                float platform = new BigDecimal(scope).setScale(2,
                        BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() >= 9
                && hChart.getData().getXVals().size() <= 12) {
            if (max == 0) {
                hChart.setVisibleYRangeMaximum((float) 0.25,
                        YAxis.AxisDependency.RIGHT);
            } else {
                scope = max / 4;
                float platform = new BigDecimal(scope).setScale(2,
                        BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() >= 13) {
            if (max == 0) {
                hChart.setVisibleYRangeMaximum((float) 0.2,
                        YAxis.AxisDependency.RIGHT);
            } else {
                scope = max / 5;
                float platform = new BigDecimal(scope).setScale(2,
                        BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }
        }
        hChart.animateY(1000);
    }

    /**
     * 设置图表数据
     */
    private void setData(HorizontalBarChart barChart,
                         ArrayList<String> xVals,
                         HashMap<String, ArrayList<BarEntry>> yValues,
                         String[] color) {
        BarData data = null;
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        // Without labels no data set is built, and data stays null for the branch below.
        if (xVals.size() > 0) {
            List<Map.Entry<String, ArrayList<BarEntry>>> list = new ArrayList<Map.Entry<String, ArrayList<BarEntry>>>(
                    yValues.entrySet());
            for (Map.Entry<String, ArrayList<BarEntry>> mapping : list) {
                BarDataSet set = new BarDataSet(mapping.getValue(),
                        mapping.getKey());
                // Parsing the key to pick the colour means a key outside "0" to "3" would throw
                // here.
                int i = Integer.parseInt(mapping.getKey());
                set.setColor(Color.parseColor(color[i]));
                // Values are drawn with two decimals, so 1234.5 is shown as "1234.50".
                set.setValueFormatter(new ValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, Entry entry,
                                                    int dataSetIndex, ViewPortHandler viewPortHandler) {
                        DecimalFormat format = new DecimalFormat(
                                "#######0.00");
                        return format.format(value);
                    }
                });
                set.setDrawValues(true);
                // Bar spacing depends on the month count: 1 uses 75, 2 uses 55, 3 uses 35, 4 uses
                // 50 and more than 4 uses 40 percent.
                if (xVals.size() == 1)
                    set.setBarSpacePercent(75);
                else if (xVals.size() == 2)
                    set.setBarSpacePercent(55);
                else if (xVals.size() == 3)
                    set.setBarSpacePercent(35);
                else if (xVals.size() == 4)
                    set.setBarSpacePercent(50);
                else if (xVals.size() > 4)
                    set.setBarSpacePercent(40);
                dataSets.add(set);
            }
            // Pairs the labels with all data sets, and each entry's x index selects its label.
            data = new BarData(xVals, dataSets);
            barChart.setTouchEnabled(true);

            YAxis yr = barChart.getAxisRight();
            yr.setDrawLabels(true);
        }
        // An empty BarData with touch off and hidden right-axis labels keeps an empty chart from
        // being dragged or showing a scale.
        if (data == null) {
            data = new BarData();

            barChart.setTouchEnabled(false);

            YAxis yr = barChart.getAxisRight();
            yr.setDrawLabels(false);
        }
        // The text size is set on the whole BarData after either branch, so it covers every data
        // set.
        data.setValueTextSize(10f);
        barChart.setData(data);
    }
}
