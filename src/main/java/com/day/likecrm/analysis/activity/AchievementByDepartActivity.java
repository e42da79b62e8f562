/*
 * Fetches per-department achievement figures and draws them as a horizontal bar chart, with four
 * bars per department for the target, forecast, finish and receiving amounts. onCreate reads the
 * "byOrgan" extra, draws an empty chart, shows a progress dialog and starts the request. When the
 * response arrives, initDatas rebuilds the shared fields xValues, yValues and unit, and
 * showHorizontalBarChart then redraws from them, so initDatas must run first. The map keys "0" to
 * "3" name each data set and also select its bar color.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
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
 * Screen that shows the achievement chart grouped by directly subordinate department.
 */
public class AchievementByDepartActivity extends BaseActivity {

    //绑定布局
    private HorizontalBarChart mBarChart;
    /**
     * Made visible only when the request fails.
     */
    private TextView noDate;
    //上下文对象
    private Context context;
    //数据显示dialog
    private ShowRoundProcessDialog loginDiaog;
    //柱状图的颜色(从上往下，依次是target、forecast、finish、receiving)
    private String[] color = new String[]{"#ff768c", "#fcb34a", "#a7d078", "#5eb5e7"};
    /**
     * Chart labels, one per department, in the same order as the reversed response list, so label
     * i pairs with bar entries at x index i.
     */
    private ArrayList<String> xValues;
    /**
     * Keys are inserted as "3", "2", "1", "0", and LinkedHashMap keeps that order, so setData
     * builds the receiving set first and the target set last.
     */
    private LinkedHashMap<String, ArrayList<BarEntry>> yValues;

    private ArrayList<BarEntry> yValues1;// 销售总额
    private ArrayList<BarEntry> yValues2;// 预测总额
    private ArrayList<BarEntry> yValues3;// 成交总额
    private ArrayList<BarEntry> yValues4;// 实际总额

    private String[] index1 = new String[]{"销售总额", "预测总额", "成交总额", "实际总额"};
    /**
     * These strings are parsed back with Integer.parseInt in setData to index color, so each must
     * be a valid index into that array.
     */
    private String[] index = new String[]{"0", "1", "2", "3"};
    /**
     * Stays empty until a non-empty response arrives, so the chart description is blank when there
     * is no data.
     */
    private String unit = "";
    private String returnMessage;
    /**
     * Null when the response carries no return data; initDatas then leaves every collection empty.
     */
    private List<ExploitsResp> list;
    private MoneyMultitermBean money;
    private String byOrgan;
    /**
     * 初始化view
     *
     * @param savedInstanceState
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_achievement_depart_layout);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Must be assigned before initView, because showHorizontalBarChart reads colors through
        // context.
        context=AchievementByDepartActivity.this;
        initVariables();
        initView();
    }

    /**
     * 初始化变量
     */
    private void initVariables() {
        // Passed unchanged to the API; null if the caller did not supply the extra.
        byOrgan = getIntent().getStringExtra("byOrgan");
    }

    /**
     * 初始化布局
     */
    private void initView() {
        loginDiaog = new ShowRoundProcessDialog(AchievementByDepartActivity.this);
        ((TextView) findViewById(R.id.top_title)).setText("按直属部门查看");
        noDate = (TextView) findViewById(R.id.tv_nodate);
        //初始化图表
        mBarChart = (HorizontalBarChart) findViewById(R.id.hbc_chart);
        xValues = new ArrayList<String>();
        yValues = new LinkedHashMap<>();
        // The first draw uses empty collections, so setData takes its empty branch, disables touch
        // and hides the right-axis labels.
        showHorizontalBarChart(mBarChart, xValues, yValues, color, "单位  元");//初始化图
        // Cancelled in both the error and the response callbacks.
        loginDiaog.show();
        getData();
    }


    /**
     * Turns the response list into chart labels and four entry lists, using one common money unit
     * for all of them.
     */
    private void initDatas() {
        // New collections on every call, so a second response replaces the old entries instead of
        // appending to them.
        xValues = new ArrayList<>();
        yValues1 = new ArrayList<>();
        yValues2 = new ArrayList<>();
        yValues3 = new ArrayList<>();
        yValues4 = new ArrayList<>();
        yValues = new LinkedHashMap<String, ArrayList<BarEntry>>();
        List<List<Double>> company = new ArrayList<>();
        if (list != null && list.size() != 0) {
            // Reverses the field in place, so the first department in the response gets the
            // highest x index.
            Collections.reverse(list);
            for (int j = 0; j < list.size(); j++) {
                List<Double> flo = new ArrayList<>();
                // Each row holds the amounts in the order target, forecast, finish, receiving;
                // positions 0 to 3 are read back in the same order below.
                flo.add(Double.valueOf(list.get(j).getTargetAmount()));
                flo.add(Double.valueOf(list.get(j).getForecastAmount()));
                flo.add(Double.valueOf(list.get(j).getFinishAmount()));
                flo.add(Double.valueOf(list.get(j).getReceivingAmount()));
                company.add(flo);
            }

            // Every row is converted in one call, so all bars share the unit shown in the
            // description.
            money = LikeUtils.convertMultiterm(company);
            unit = "单位  " + money.getUnit();
            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i).getOrgName().trim();
                // Names shorter than 7 characters are kept. Longer names become their first 5
                // characters plus "...". For example, a 6-character name stays as it is, and an
                // 8-character name becomes 5 characters followed by "...".
                if (str.length() < 7) {
                    xValues.add(str);
                } else {
                    String str1 = str.substring(0, 5) + "...";
                    xValues.add(str1);
                }
                // Row i of the converted list lines up with list position i, and the cast requires
                // its elements to be Float.
                yValues1.add(new BarEntry(((Float) ((List) money.getMoneyList().get(i)).get(0)).floatValue(), i));
                yValues2.add(new BarEntry(((Float) ((List) money.getMoneyList().get(i)).get(1)).floatValue(), i));
                yValues3.add(new BarEntry(((Float) ((List) money.getMoneyList().get(i)).get(2)).floatValue(), i));
                yValues4.add(new BarEntry(((Float) ((List) money.getMoneyList().get(i)).get(3)).floatValue(), i));
            }
            // This insertion order sets the order of the data sets within each group of bars.
            yValues.put(index[3], yValues4);
            yValues.put(index[2], yValues3);
            yValues.put(index[1], yValues2);
            yValues.put(index[0], yValues1);
        }

    }

    private void getData() {
        AnalysisApi.selectAchievement(byOrgan).execute(AchievementByDepartActivity.this, new GenericsCallback<AchievementEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Hides the progress dialog and shows the no-data text. The chart keeps its first,
                // empty drawing.
                loginDiaog.cancel();
                noDate.setVisibility(View.VISIBLE);
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(AchievementEntityList response, int id) {
                // Guards only against missing return data; the amounts themselves are parsed in
                // initDatas.
                list = response.getReturnData() != null ? response.getReturnData().getExplist() : null;

                initDatas();
                // Redraws with the collections and the unit that initDatas has just rebuilt.
                showHorizontalBarChart(mBarChart, xValues, yValues, color, unit);//初始化图
                loginDiaog.cancel();
            }
        });
    }

    /**
     * 展示柱状图（多个）
     *
     * @param hChart
     * @param xVals
     * @param yValues 点数组
     */
    public void showHorizontalBarChart(HorizontalBarChart hChart, ArrayList<String> xVals
            , HashMap<String, ArrayList<BarEntry>> yValues, String[] color, String unit) {
        hChart.setDrawBorders(false); // 在柱状图外部边线
        hChart.setDrawBarShadow(false);
        hChart.setDrawValueAboveBar(true);
        hChart.setDragEnabled(true);
        hChart.setScaleEnabled(false);
        hChart.setTouchEnabled(true);
        // The description shows the unit text, for example "单位  " followed by the unit from the
        // conversion.
        hChart.setDescription(unit);
        hChart.setDescriptionTextSize(10f);
        hChart.setNoDataTextDescription("没有数据");
        hChart.setPinchZoom(false);
        hChart.setHighlightPerTapEnabled(false);
        hChart.setDrawGridBackground(false);
        hChart.setHighlightPerTapEnabled(false);
        hChart.setHighlightPerDragEnabled(false);
        hChart.moveViewToY(100f, YAxis.AxisDependency.LEFT);
        XAxis xl = hChart.getXAxis();

        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawGridLines(false);
        xl.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        xl.setTextColor(context.getResources().getColor(R.color.main_title_color));

        xl.setTextSize(12f);

        xl.setDrawLabels(true);


        YAxis yl = hChart.getAxisLeft();
        yl.setDrawAxisLine(false);
        yl.setDrawLabels(false);
        // Both value axes start at zero, so negative amounts fall below the visible range.
        yl.setAxisMinValue(0);

        YAxis yr = hChart.getAxisRight();
        yr.setGridColor(context.getResources().getColor(R.color.line_bg_color));
        yr.setTextColor(context.getResources().getColor(R.color.main_title_color));
        yr.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        yr.setAxisMinValue(0);

        Legend l = hChart.getLegend();
        l.setPosition(Legend.LegendPosition.PIECHART_CENTER);
        l.setFormSize(8f);
        hChart.getLegend().setEnabled(false);//不显示图例
        setData(hChart, xVals, yValues, color);

        // Resets any zoom before the visible range is limited below.
        hChart.fitScreen();

        // 按部门数量限制可见范围，使柱条可横向拖动浏览
        float max = ((BarData) hChart.getData()).getYMax(YAxis.AxisDependency.RIGHT);
        // More departments show less of the value range at once, so the bars can be dragged
        // through. With 4 to 6 departments half of the maximum is visible, with 7 to 8 a third,
        // with 9 to 12 a quarter, and with 13 or more a fifth. Fewer than 4 departments get no
        // limit. For example, 10 departments with a maximum of 80 give a visible range of 20.00.
        if(((BarData) hChart.getData()).getXVals().size()>=4 && ((BarData) hChart.getData()).getXVals().size()<7)
        {
            // An all-zero chart has a maximum of 0, so a fixed fraction is used instead of max
            // divided by the count.
            if(max == 0){
                hChart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            }else{
                float i = max/2;
                // Rounds half up to two decimals. For example, 100 divided by 3 gives 33.333…,
                // which becomes 33.33.
                float platform = new BigDecimal(i).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }

        }else if(((BarData) hChart.getData()).getXVals().size()>=7 && ((BarData) hChart.getData()).getXVals().size()<9)
        {
            if(max == 0){
                hChart.setVisibleYRangeMaximum(0.33f, YAxis.AxisDependency.RIGHT);
            }else{
                float i = max/3;
                float platform = new BigDecimal(i).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }

        }else if(((BarData) hChart.getData()).getXVals().size()>=9 && ((BarData) hChart.getData()).getXVals().size()<13)
        {
            if(max == 0){
                hChart.setVisibleYRangeMaximum(0.25f, YAxis.AxisDependency.RIGHT);
            }else{
                float i = max/4;
                float platform = new BigDecimal(i).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }

        }else if(((BarData) hChart.getData()).getXVals().size()>=13){
            if(max == 0){
                hChart.setVisibleYRangeMaximum(0.2f, YAxis.AxisDependency.RIGHT);
            }else{
                float i = max/5;
                float platform = new BigDecimal(i).setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(platform, YAxis.AxisDependency.RIGHT);
            }

        }
        hChart.animateY(1000);
    }

    /**
     * 设置柱状图数据
     *
     * @param barChart
     * @param xVals
     * @param yValues
     */
    private void setData(HorizontalBarChart barChart, ArrayList<String> xVals,
                         HashMap<String, ArrayList<BarEntry>> yValues, String[] color) {
        // Stays null when there are no labels, which selects the empty-chart branch below.
        BarData data = null;
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        // Without labels no data set is built, even if yValues holds entries.
        if (xVals.size() > 0) {

            for (Map.Entry<String, ArrayList<BarEntry>> entry : yValues
                    .entrySet()) {
                BarDataSet set = new BarDataSet(entry.getValue(), entry
                        .getKey());
                // The key picks the color; for example "3", the receiving set, maps to "#5eb5e7".
                set.setColor(Color.parseColor(color[Integer.parseInt(entry.getKey())]));
                set.setDrawValues(true);
                set.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                        // Always prints two decimals without grouping, so 1234.5 is shown as
                        // "1234.50".
                        DecimalFormat format = new DecimalFormat("#######0.00");
                        return format.format(value);
                    }
                });
                // Bar spacing depends on the department count: 1 gives 75, 2 gives 55, 3 gives 35
                // and 4 gives 45. The last branch is reached only for 5 or more departments, which
                // get 35.
                if (xVals.size() == 1) {
                    set.setBarSpacePercent(75f);
                } else if (xVals.size() == 2) {
                    set.setBarSpacePercent(55f);
                } else if (xVals.size() == 3) {
                    set.setBarSpacePercent(35f);
                } else if (xVals.size() == 4) {
                    set.setBarSpacePercent(45f);
                } else if (xVals.size() > 3) {
                    set.setBarSpacePercent(35f);
                }


                dataSets.add(set);
            }
            // Pairs the labels with the data sets, then re-enables touch and the right-axis labels
            // that the empty branch turns off.
            data = new BarData(xVals, dataSets);
            barChart.setTouchEnabled(true);
            barChart.getAxisRight().setDrawLabels(true);
        }

        // An empty BarData has no labels, so none of the visible-range branches in
        // showHorizontalBarChart apply.
        if (data == null) {
            data = new BarData();
            barChart.setTouchEnabled(false);
            barChart.getAxisRight().setDrawLabels(false);
        }

        data.setValueTextSize(10f);
        barChart.setData(data);
    }
}
