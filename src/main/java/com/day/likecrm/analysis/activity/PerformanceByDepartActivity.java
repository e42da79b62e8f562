/*
 * Shows a horizontal bar chart of one performance figure per direct department, fetched from
 * AnalysisApi for a chosen period and metric. onCreate takes the starting labels and request keys
 * from the intent, then initView wires two drop-down menus and draws an empty chart before the
 * first request. Each menu pick stores a request key and calls getData. A successful response is
 * flattened by initDatas into department labels and bar entries, which showHorizontalBarChart
 * styles and passes to setData. The metric label in textType is shared state: the unit text, the
 * number formats and the axis settings are all chosen from it or from the unit derived from it.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.api.AnalysisApi;
import com.day.likecrm.analysis.entity.PerformanceEntity;
import com.day.likecrm.analysis.entity.PerformanceEntityList;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyBean;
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
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PerformanceByDepartActivity extends BaseActivity {

    /**
     * Bar entries per data set, keyed by a string index that setData parses to pick a color from
     * color; initDatas only ever stores the key "0".
     */
    private LinkedHashMap<String, ArrayList<BarEntry>> yValues;
    /**
     * Parallel to index: the key index[0] ("0") selects color[0] in setData.
     */
    private String[] color = {"#b89eef"};
    private String[] index = {"0"};
    private String[] index1 = {"类型"};
    private ArrayList<BarEntry> yValues1;
    private ArrayList<BarEntry> yValues2;
    private ArrayList<String> xValues;
    private HorizontalBarChart mBarChart;
    private LinearLayout timeLayout;
    private TextView textTime;
    private LinearLayout typeLayout;
    private TextView textType;
    private TextView noDate;
    private PopMenu timePop;
    private PopMenu typePop;
    /**
     * Request key for the period; initVar replaces it with the intent extra, and the time menu
     * later replaces it with an entry of requestTime.
     */
    private String dataStr = "month";
    private String type = "forecast";
    private String byOrgan = "yes";
    private String dataStr1 = "本月";
    private String type1 = "销售额";
    private Context context;
    private ShowRoundProcessDialog loginDiaog;
    private MoneyBean money;
    private String unit;
    private ViewTreeObserver vto;
    /**
     * Groups of rows; getData always stores a single group holding the response's returnData.
     */
    private ArrayList<ArrayList<PerformanceEntity>> list;
    /**
     * times and requestTime are parallel, so one menu position picks both the label shown and the
     * key sent.
     */
    private String[] times = {"今日", "本月", "本季", "本年"};
    private String[] requestTime = {"today", "month", "quarter", "year"};
    /**
     * types and requestType are parallel in the same way; the unit checks compare textType's text
     * against literal labels, and only some of those literals appear in types.
     */
    private String[] types = {"预计销售金额", "销售金额", "实际回款", "联系人", "客户数", "赢单", "线索"};
    private String[] requestType = {"forecast", "finish", "receiving", "contacts", "customs", "wins", "leads"};
    /**
     * getStringExtra returns null for a missing extra, so after this runs the field defaults above
     * are replaced even when the intent lacks a value.
     */
    private void initVar() {
        dataStr = getIntent().getStringExtra("dataStr");
        type = getIntent().getStringExtra("type");
        dataStr1 = getIntent().getStringExtra("dataStr1");
        type1 = getIntent().getStringExtra("type1");
    }

    private void initView(){
        loginDiaog = new ShowRoundProcessDialog(this);
        ((TextView)findViewById(R.id.top_title)).setText("按直属部门查看");
        textTime = (TextView)findViewById(R.id.tv_time);
        textTime.setText(dataStr1);
        timeLayout = (LinearLayout)findViewById(R.id.ll_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePop.showAsDropDown(timeLayout);
            }
        });
        timePop = new PopMenu(this);
        timePop.addItems(times);
        timePop.setOnItemClickListener(timePopItemClickListener);

        typePop = new PopMenu(this);
        typePop.addItems(types);
        typePop.setOnItemClickListener(typePopItemClickListener);
        textType = (TextView)findViewById(R.id.tv_type);
        textType.setText(type1);
        typeLayout = (LinearLayout)findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.showAsDropDown(typeLayout);
            }
        });
        noDate = (TextView)findViewById(R.id.tv_nodate);
        mBarChart = (HorizontalBarChart)findViewById(R.id.hbc_chart);
        xValues = new ArrayList<>();
        yValues = new LinkedHashMap<>();
        // The unit for the first, empty chart comes from the starting metric label: 销售额, 成交金额 or
        // 实际回款 get 元, and every other label gets 个.
        String dan = textType.getText().toString();
        if (dan.equals("销售额") || dan.equals("成交金额") || dan.equals("实际回款")) {
            unit = "单位  元";
        } else {
            unit = "单位  个";
        }
        // Both collections are empty here, so setData disables touch and hides the right-axis
        // labels until data arrives; the progress dialog then stays up until getData's callback
        // cancels it.
        showHorizontalBarChart(mBarChart, xValues, yValues, color, unit);
        loginDiaog.show();
        getData();
    }

    /**
     * Rebuilds every series from list. Amounts go through LikeUtils.convert, whose MoneyBean
     * supplies both the values (read back as Float at the same position j) and the unit suffix
     * used for money metrics.
     */
    private void initDatas() {
        xValues = new ArrayList<>();
        yValues1 = new ArrayList<>();
        yValues2 = new ArrayList<>();
        yValues = new LinkedHashMap<>();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                ArrayList<PerformanceEntity> plist = list.get(i);
                List<Double> company = new ArrayList<Double>();
                for (int j = 0; j < plist.size(); j++) {
                    company.add(Double.valueOf(plist.get(j).getAmount()));
                }
                money = LikeUtils.convert(company);
                String dan = textType.getText().toString();
                if (dan.equals("预计销售金额") || dan.equals("销售金额") || dan.equals("实际回款")) {
                    unit = "单位  " + money.getUnit();
                } else {
                    unit = "单位  个";
                }
                for (int j = 0; j < plist.size(); j++) {
                    String str = plist.get(j).getOrgName();
                    // Names shorter than six characters are kept; longer ones keep five characters
                    // plus "...", e.g. "华东销售一部" (6 chars) becomes "华东销售一...".
                    if (str.length() < 6) {
                        xValues.add(str);
                    } else {
                        String str1 = str.substring(0, 5) + "...";
                        xValues.add(str1);
                    }
                    // The x index j matches the name's position in xValues, so each bar lines up
                    // with its department label.
                    yValues1.add(new BarEntry((Float) money.getMoneyList().get(j), j));
                }
                yValues.put(index[0], yValues1);
            }
            noDate.setVisibility(View.GONE);
        } else {
            noDate.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_depart_layout);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        // initVar must run before initView, which puts the intent's labels on screen and derives
        // the first unit from them.
        initVar();
        // context must be set before initView, because its first showHorizontalBarChart call reads
        // colors through context.
        context = this;
        initView();

    }

    AdapterView.OnItemClickListener timePopItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            timePop.dismiss();
            // The menu position picks the key sent; the visible label is updated only after the
            // request has been issued.
            dataStr = requestTime[position];
            loginDiaog.show();
            getData();
            textTime.setText(times[position]);
        }
    };

    AdapterView.OnItemClickListener typePopItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            typePop.dismiss();
            loginDiaog.show();
            type = requestType[position];
            getData();
            // getData's callback chooses the unit from textType's text, so that choice depends on
            // this label being set before the response is handled.
            textType.setText(types[position]);
        }
    };

    /**
     * Sends period, metric and byOrgan ("yes") to AnalysisApi.selectPerformance. On a network
     * error the previous chart is left as drawn; only the no-data text and a toast appear.
     */
    private void getData() {
        AnalysisApi.selectPerformance(dataStr, type, byOrgan).execute(this, new GenericsCallback<PerformanceEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                noDate.setVisibility(View.VISIBLE);
                Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                loginDiaog.cancel();
            }

            @Override
            public void onResponse(PerformanceEntityList response, int id) {
                // A return code of 0 takes the data path; any other code redraws an empty chart
                // with a 元 or 个 unit and shows the no-data text.
                if (response.getReturnCode() == 0) {
                    ArrayList<ArrayList<PerformanceEntity>> listAchi = new ArrayList<ArrayList<PerformanceEntity>>();
                    listAchi.add(response.getReturnData());
                    list = listAchi;
                    initDatas();
                    showHorizontalBarChart(mBarChart, xValues, yValues, color, unit);
                    loginDiaog.cancel();
                } else {
                    xValues = new ArrayList<>();
                    yValues = new LinkedHashMap<>();
                    String dan = textType.getText().toString();
                    if (dan.equals("预计销售金额") || dan.equals("销售金额") || dan.equals("实际回款")) {
                        unit = "单位  元";
                    } else {
                        unit = "单位  个";
                    }
                    showHorizontalBarChart(mBarChart, xValues, yValues, color, unit);
                    noDate.setVisibility(View.VISIBLE);
                    loginDiaog.cancel();
                }
            }
        });
    }
    /**
     * 设置chart的属性
     *
     * @param hChart  chart名
     * @param xVals   x轴对应数据
     * @param yValues y轴数据
     */
    public void showHorizontalBarChart(HorizontalBarChart hChart, ArrayList<String> xVals, HashMap<String, ArrayList<BarEntry>> yValues, String[] color, String unit) {
        hChart.setDrawBorders(false);  //是否在图表上添加边框
        hChart.setDrawBarShadow(false);//如果设为true，所有的 bar 都会有一个灰色的阴影背景
        hChart.setDrawValueAboveBar(true);//设置bar 的 值 是否在 柱形图的上方，默认为true

        hChart.setDragEnabled(true);// 是否可以拖拽
        hChart.setScaleEnabled(false);// 是否可以缩放 x和y轴, 默认是true
        hChart.setTouchEnabled(true);
        hChart.setDescription(unit);//数据描述
        hChart.setDescriptionTextSize(12);
        hChart.setNoDataTextDescription("没有数据");
        hChart.setPinchZoom(false);// 是否同时缩放x、y轴
        hChart.setDrawGridBackground(false);//不绘制chart 绘图区后面的背景矩形
        hChart.setHighlightPerTapEnabled(false);
        hChart.setHighlightPerDragEnabled(false);

        hChart.moveViewToY(100, YAxis.AxisDependency.LEFT);

        XAxis xl = hChart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);// 文字位置
        xl.setDrawGridLines(false);// 不绘制x轴网格线
        xl.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));// 设置x轴颜色
        xl.setTextColor(context.getResources().getColor(R.color.main_title_color));//设置字颜色
        xl.setTextSize(15);
        xl.setDrawLabels(true);// false-->隐藏X轴的值
        YAxis yl = hChart.getAxisLeft();
        yl.setDrawAxisLine(false);
        yl.setDrawLabels(false);
        yl.setAxisMinValue(0f);
        yl.setDrawGridLines(false);// 不绘制y轴网格线
        YAxis yr = hChart.getAxisRight();
        yr.setGridColor(context.getResources().getColor(R.color.line_bg_color));
        yr.setTextColor(context.getResources().getColor(R.color.main_title_color));
        yr.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        yr.setAxisMinValue(0f);
        // For count units the right axis shows whole numbers: the pattern has no fraction digits,
        // so 2.6 prints as "3".
        if (unit.contains("个")) {
            yr.setValueFormatter(new YAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, YAxis yAxis) {
                    DecimalFormat mFormat = new DecimalFormat("###########");
                    return mFormat.format(value);
                }
            });
        }
        Legend l = hChart.getLegend();
        l.setPosition(Legend.LegendPosition.PIECHART_CENTER);
        l.setFormSize(8f);
        l.setXEntrySpace(4f);
        // The legend is configured above but then disabled, so it never shows.
        hChart.getLegend().setEnabled(false);
        // setData must run first, because the code below reads the chart's data for its maximum
        // and bar count.
        setData(hChart, xVals, yValues, color);

        // fitScreen resets any earlier zoom or pan before the visible range is limited again
        // below.
        hChart.fitScreen();
        String dan = textType.getText().toString();
        // For metrics other than 销售额, 成交金额 and 实际回款, a maximum of 1 to 5 gets max+1 forced labels
        // (max 3 → 4 labels), so ticks can step by one; a maximum of 0 gets a single label, and
        // anything larger gets six.
        if (!dan.equals("销售额") && !dan.equals("成交金额") && !dan.equals("实际回款")) {
            float max = ((BarData) hChart.getData()).getYMax(YAxis.AxisDependency.RIGHT);
            if ((int)max == 1) {
                //右边Y轴标签数
                yr.setLabelCount(2, true);
            } else if ((int)max == 2) {
                yr.setLabelCount(3, true);
            } else if ((int)max == 3) {
                yr.setLabelCount(4, true);
            } else if ((int)max == 4) {
                yr.setLabelCount(5, true);
            } else if ((int)max == 5) {
                yr.setLabelCount(6, true);
            } else if ((int) max == 0) {
                yr.setLabelCount(1, true);
            } else {
                yr.setLabelCount(6, true);
            }
        }
        // With one data set, more bars mean a smaller visible span on the right value axis: 6–11
        // bars show maxY/2, 12–17 show maxY/3, and 18 or more show maxY/4, each rounded half-up to
        // two places (maxY 10 with 12 bars gives 3.33). A zero maximum uses 0.5, 0.33 or 0.25
        // instead. Dragging stays enabled to reach the rest, and five or fewer bars leave the
        // range as fitScreen set it.
        float maxY = ((BarData) hChart.getData()).getYMax(YAxis.AxisDependency.RIGHT);
        if (((BarData) hChart.getData()).getXVals().size() >= 6 && ((BarData) hChart.getData()).getXVals().size() < 12 && ((BarData) hChart.getData()).getDataSets().size() == 1) {
            if (maxY == 0) {
                hChart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            } else {
                float flo = maxY/2;
                float floa = new BigDecimal(flo).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(floa, YAxis.AxisDependency.RIGHT);
            }
        } else if (((BarData) hChart.getData()).getXVals().size() >= 12 && ((BarData) hChart.getData()).getXVals().size() < 18 && ((BarData) hChart.getData()).getDataSets().size() == 1) {
            if (maxY == 0) {
                hChart.setVisibleYRangeMaximum(0.33f, YAxis.AxisDependency.RIGHT);
            } else {
                float flo = maxY/3;
                float floa = new BigDecimal(flo).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(floa, YAxis.AxisDependency.RIGHT);
            }
        } else if (((BarData) hChart.getData()).getXVals().size() >= 18 && ((BarData) hChart.getData()).getDataSets().size() == 1) {
            if (maxY == 0) {
                hChart.setVisibleYRangeMaximum(0.25f, YAxis.AxisDependency.RIGHT);
            } else {
                float flo = maxY/4;
                float floa = new BigDecimal(flo).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(floa, YAxis.AxisDependency.RIGHT);
            }
        }
        // Animates bars growing along the value axis over 1000 ms.
        hChart.animateY(1000);
    }

    /**
     * 设置具体的数据
     *
     * @param barChart
     * @param xVals
     * @param yValues
     */
    private void setData(HorizontalBarChart barChart, ArrayList<String> xVals, HashMap<String, ArrayList<BarEntry>> yValues, String[] mycolor) {
        // data stays null unless both bars and labels exist; the null branch below then installs
        // an empty BarData and turns off touch and the right-axis labels.
        BarData data = null;
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        if (yValues.size() > 0 && xVals.size() > 0) {

            for (Map.Entry<String, ArrayList<BarEntry>> entry : yValues.entrySet()) {
                // The map key becomes the data set's label and, parsed as an int, its index into
                // mycolor, so every key must be a numeric string within mycolor's bounds.
                BarDataSet set = new BarDataSet(entry.getValue(), entry.getKey());
                // This reads the unit field, not a parameter: count units print whole numbers, and
                // money units always print two decimals (3.5 → "3.50").
                if (unit.contains("个")) {
                    set.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            DecimalFormat mFormat = new DecimalFormat("###########");
                            return mFormat.format(value);
                        }
                    });
                } else {
                    set.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            DecimalFormat mFormat = new DecimalFormat("#######0.00");
                            return mFormat.format(value);
                        }
                    });
                }
                set.setColor(Color.parseColor(mycolor[Integer.parseInt(entry.getKey())]));
                set.setDrawValues(true);
                // The bar gap percentage depends on the bar count: one bar in a single set gets
                // 94, then 87 for two, 77, 72, and 62 for five; 6–7 bars get 81, 8–10 get 72, and
                // 11 or more get 62.
                if (xVals.size() == 1 && yValues.size() == 1) {
                    set.setBarSpacePercent(94);
                } else if (xVals.size() == 2) {
                    set.setBarSpacePercent(87);
                } else if (xVals.size() == 3) {
                    set.setBarSpacePercent(77);
                } else if (xVals.size() == 4) {
                    set.setBarSpacePercent(72);
                } else if (xVals.size() == 5) {
                    set.setBarSpacePercent(62);
                } else if (xVals.size() > 5 && xVals.size() < 8) {
                    set.setBarSpacePercent(81);
                } else if (xVals.size() > 7 && xVals.size() < 11) {
                    set.setBarSpacePercent(72);
                } else if (xVals.size() > 10) {
                    set.setBarSpacePercent(62);
                }

                dataSets.add(set);
            }
            data = new BarData(xVals, dataSets);

            barChart.setTouchEnabled(true);
            barChart.getAxisRight().setDrawLabels(true);
        }
        if (data == null) {
            data = new BarData();
            barChart.setTouchEnabled(false);
            barChart.getAxisRight().setDrawLabels(false);
        }
        // 字体大小
        data.setValueTextSize(10f);
        // Replaces the chart's data on every call, so each redraw shows only the latest series.
        barChart.setData(data);
    }
}
