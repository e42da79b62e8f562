/*
 * Shows visit counts for each directly subordinate department as a horizontal bar chart with up to
 * two series, phone visits and outing visits. Intent extras seed the request parameters and
 * selector labels, and picking a time range or visit type from a pop menu reruns the request. Each
 * successful response flows through getData into the list field, then initDatas rebuilds the
 * shared xValues and yValues fields, then showHorizontalBarChart styles the chart and calls
 * setData to turn those fields into datasets. The chart is first drawn empty in initView, before
 * the first request returns.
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
import com.day.likecrm.analysis.entity.BehaviorEntity;
import com.day.likecrm.analysis.entity.BehaviorEntityList;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
 * 按直属部门查看
 */
public class BehaviorByDepartActivity extends BaseActivity {
    /**
     * Bar-group labels built from department names; position i here matches the x index i given to
     * every BarEntry, so labels and bars stay aligned.
     */
    private ArrayList<String> xValues;// x轴集合
    /**
     * Keyed by the series index strings "0" and "1"; setData parses each key to choose a color,
     * and the LinkedHashMap keeps the insertion order that becomes the dataset order.
     */
    private LinkedHashMap<String, ArrayList<BarEntry>> yValues;// y轴集合
    private HorizontalBarChart mBarChart;// 控件
    /**
     * Phone-visit entries and outing-visit entries, rebuilt on every response.
     */
    private ArrayList<BarEntry> yValues1, yValues2;
    private TextView textTime, textType;
    private LinearLayout timeLayout, typeLayout;
    private PopMenu timePop, typePop;
    // 请求参数
    private String dataStr, dataStr1;
    /**
     * type is sent as the visit-type parameter; type1, like dataStr1, only supplies the label text
     * shown before the user picks anything.
     */
    private String type, type1;
    /**
     * Read once from the intent and passed unchanged as the third request parameter on every
     * reload.
     */
    private String byOrgan;
    // 数据集合
    private List<BehaviorEntity> list;
    // 控制网络加载
    private ShowRoundProcessDialog loginDiaog;
    // 无数据
    private TextView noDate;
    // 顶层上下文
    private Context context;
    // 时间数组
    private String[] times = new String[] {
            "今日", "本月", "本季", "本年"
    };
    // 时间对应请求参数数组，与times顺序一致
    private String[] requestTime = new String[] {
            "today", "month", "quarter", "year"
    };
    // 拜访类型数组
    private String[] types = new String[] {
            "全部", "电话拜访", "外出拜访"
    };
    // 拜访类型对应请求参数数组，与types顺序一致
    private String[] requestType = new String[] {
            "all", "tel", "out"
    };
    /**
     * Series names in the same order as index and color: position 0 is phone visits, 1 is outing
     * visits.
     */
    private String[] index1 = new String[] {
            "电话拜访", "外出拜访"
    };
    /**
     * Used as yValues keys; they must parse to valid positions in color, or setData fails when
     * picking the bar color.
     */
    private String[] index = new String[] {
            "0", "1"
    };
    /**
     * color[0] paints the phone series and color[1] the outing series.
     */
    private String[] color = new String[] {
            "#84a1f4", "#c1a1fc"
    };
    private ViewTreeObserver viewTreeObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_depart_layout);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        context = this;
        // initVar must run before initView, because initView fills the labels from dataStr1 and
        // type1 and fires the first request with dataStr, type and byOrgan.
        initVar();
        initView();
    }

    /**
     * 实例化弹出时间段选框
     */
    AdapterView.OnItemClickListener timePopItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // times and requestTime share one order, so the same position gives both the request
            // value and the label text.
            dataStr = requestTime[position];
            loginDiaog.show();
            // The request is asynchronous; the label is updated at once, while the chart and
            // dialog change only when the callback runs.
            getData();
            textTime.setText(times[position]);
            timePop.dismiss();
        }

    };
    /**
     * 实例化弹出拜访类型选框
     */
    AdapterView.OnItemClickListener typePopItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // requestType and types share one order, so position picks a matching parameter and
            // label; the time choice made earlier is kept and sent along.
            type = requestType[position];
            loginDiaog.show();
            getData();
            textType.setText(types[position]);
            typePop.dismiss();
        }

    };

    private void initVar() {
        // Extras not supplied by the caller come back as null; later menu picks overwrite dataStr
        // and type, but never dataStr1 or type1.
        dataStr = getIntent().getStringExtra("dataStr");
        type = getIntent().getStringExtra("type");
        byOrgan = getIntent().getStringExtra("byOrgan");
        dataStr1 = getIntent().getStringExtra("dataStr1");
        type1 = getIntent().getStringExtra("type1");
    }

    private void initView() {
        loginDiaog = new ShowRoundProcessDialog(this);
        ((TextView) findViewById(R.id.top_title)).setText("按直属部门查看");
        timePop = new PopMenu(BehaviorByDepartActivity.this);
        timePop.addItems(times);
        timePop.setOnItemClickListener(timePopItemClickListener);

        typePop = new PopMenu(BehaviorByDepartActivity.this);
        typePop.addItems(types);
        typePop.setOnItemClickListener(typePopItemClickListener);

        textTime = (TextView) findViewById(R.id.tv_time);
        textTime.setText(dataStr1);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePop.showAsDropDown(timeLayout);
            }
        });

        textType = (TextView) findViewById(R.id.tv_type);
        textType.setText(type1);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.showAsDropDown(typeLayout);
            }
        });

        // 无数据提示控件
        noDate = (TextView) findViewById(R.id.tv_nodate);

        mBarChart = (HorizontalBarChart) findViewById(R.id.hbc_chart);

        xValues = new ArrayList<>();
        yValues = new LinkedHashMap<>();
        // With xValues empty, setData installs an empty BarData and disables touch, so the chart
        // stays blank while the first request is in flight.
        showHorizontalBarChart(mBarChart, xValues, yValues, color, "单位  次");
        loginDiaog.show();
        getData();

    }

    /**
     * Fresh collections on every call keep series from an earlier response out of the new chart.
     */
    private void initDatas() {
        xValues = new ArrayList<>();
        yValues1 = new ArrayList<>();
        yValues2 = new ArrayList<>();

        yValues = new LinkedHashMap<>();
        if (list != null && list.size() > 0) {
            // Reverses the list field in place, so the department first in the response receives
            // the highest x index.
            Collections.reverse(list);

            String org;
            String s;
            int k = 0;
            int j = 0;
            for (int i = 0; i < list.size(); i++) {
                org = list.get(i).getOrgName();
                // Names of six or more characters are cut to their first five plus "...", e.g. a
                // seven-character name becomes five characters and "..."; a five-character name is
                // kept whole.
                if (org.length() < 6) {
                    xValues.add(org);
                } else {
                    s = org.substring(0, 5) + "...";
                    xValues.add(s);
                }
                // A blank count adds no entry for that department, but its label is still added,
                // so only that bar is missing; using i as the x index keeps the other bars in
                // place.
                if (!list.get(i).getTelCount().trim().equals("")) {
                    yValues1.add(new BarEntry(Float.parseFloat(list.get(i).getTelCount()), i));
                }
                // j counts departments whose phone count is blank or zero; k does the same for
                // outing counts below.
                if (list.get(i).getTelCount().trim().equals("")
                        || Float.parseFloat(list.get(i).getTelCount()) == 0) {
                    j++;
                }
                if (!list.get(i).getOutCount().trim().equals("")) {
                    yValues2.add(new BarEntry(Float.parseFloat(list.get(i).getOutCount()), i));
                }
                if (list.get(i).getOutCount().trim().equals("")
                        || Float.parseFloat(list.get(i).getOutCount()) == 0) {
                    k++;
                }
            }

            // 如果所有值都为0，则不显示图表，置为无数据
            if (j + k == list.size() * 2) {
                xValues = new ArrayList<>();
                noDate.setVisibility(View.VISIBLE);
            } else {
                // The outing series is inserted first, so it becomes the first dataset; a series
                // with no entries is left out, so the chart gets one or two datasets, which drives
                // the spacing and visible-range rules.
                if (yValues2.size() != 0) {
                    yValues.put(index[1], yValues2);
                }
                if (yValues1.size() != 0) {
                    yValues.put(index[0], yValues1);
                }
                noDate.setVisibility(View.GONE);
            }

        } else {
            // A null or empty response shows the no-data hint; xValues and yValues stay empty from
            // the reset above.
            noDate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 网络请求行为记录按直属部门数据
     */
    private void getData() {
        AnalysisApi.analysisBenavior(dataStr, type, byOrgan)
                .execute(this, new GenericsCallback<BehaviorEntityList>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The chart is not redrawn here, so whatever it showed before stays behind
                        // the no-data hint.
                        noDate.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        loginDiaog.cancel();
                    }

                    @Override
                    public void onResponse(BehaviorEntityList response, int id) {
                        // Order matters: initDatas must replace the fields before
                        // showHorizontalBarChart is called, because the chart reads the field
                        // values passed at that moment.
                        list = response.getReturnData();
                        initDatas();

                        showHorizontalBarChart(mBarChart, xValues, yValues, color, "单位  次");
                        loginDiaog.cancel();
                    }

                });
    }

    /**
     * Sets chart, axis and legend styles, installs data through setData, then sizes right-axis
     * labels and the visible value range from the new maximum and from the label and dataset
     * counts.
     */
    public void showHorizontalBarChart(HorizontalBarChart chart, ArrayList<String> xVals,
                                       HashMap<String, ArrayList<BarEntry>> yValues, String[] color, String descriptionX) {
        chart.setDrawBorders(false);  //是否在柱形图上添加边框
        // ----------------柱形图属性----------------------

        // 柱形图是否绘制阴影背景
        chart.setDrawBarShadow(false);
        // 是否在柱子上方绘制数值
        chart.setDrawValueAboveBar(true);

        // 滑动
        chart.setDragEnabled(true);// 是否可以拖拽
        chart.setScaleEnabled(false);// 是否可以缩放
        chart.setTouchEnabled(true);

        chart.setDescription(descriptionX);
        chart.setDescriptionTextSize(10f);//x轴上单位 字体大小

        chart.setNoDataTextDescription("没有数据");

        //是否捏拉伸
        chart.setPinchZoom(false);

        //不绘制网格背景
        chart.setDrawGridBackground(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.moveViewToY(100, YAxis.AxisDependency.LEFT);

        // ----------------x轴属性----------------------
        XAxis xAxis = chart.getXAxis();// 获取x轴
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//设置x轴显示的位置
        xAxis.setDrawGridLines(false);// 不绘制网格

        xAxis.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        xAxis.setTextColor(context.getResources().getColor(R.color.main_title_color));
        xAxis.setTextSize(12f);
        xAxis.setDrawLabels(true);
        // ---------------y轴属性---------------------------------
        YAxis leftAxis = chart.getAxisLeft(); // 得到左侧y轴
        leftAxis.setDrawAxisLine(false);//不绘制y轴
        leftAxis.setDrawLabels(false);//不绘制y轴的值
        // Both value axes start at zero, so bars grow from the same base.
        leftAxis.setAxisMinValue(0);
        leftAxis.setDrawGridLines(false);
        YAxis axisRight = chart.getAxisRight();
        axisRight.setGridColor(context.getResources().getColor(R.color.line_bg_color));
        axisRight.setTextColor(context.getResources().getColor(R.color.main_title_color));
        axisRight.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        axisRight.setAxisMinValue(0);
        axisRight.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // The pattern has no decimal part, so axis labels are whole numbers; DecimalFormat
                // rounds half-even by default, e.g. 2.5 shows "2" and 3.5 shows "4".
                DecimalFormat fnum = new DecimalFormat("###########");
                String result = fnum.format(value);
                return result;
            }
        });
        // ----------------底下标识----------------------
        Legend legend = chart.getLegend();

        // modify the legend ...
        legend.setPosition(Legend.LegendPosition.PIECHART_CENTER);
        legend.setFormSize(8f);// 图例形状大小
        // The legend is disabled right after being positioned and sized, so those two settings
        // have no visible effect.
        chart.getLegend().setEnabled(false);

        // setData must come before the reads of chart.getData() below; it always installs a
        // non-null BarData, empty or not.
        setData(chart, xVals, yValues, color);

        chart.fitScreen();

        // For maxima 1 through 5 the label count is the maximum plus one, so each whole number
        // gets one label, e.g. a maximum of 3 gives labels 0, 1, 2, 3. The cast truncates, so 2.7
        // counts as 2 and gets 3 labels; anything above 5 is fixed at 6 labels.
        float yMaxY = chart.getData().getYMax(YAxis.AxisDependency.RIGHT);
        if ((int) yMaxY == 1) {
            axisRight.setLabelCount(2, true);
        } else if ((int) yMaxY == 2) {
            axisRight.setLabelCount(3, true);
        } else if ((int) yMaxY == 3) {
            axisRight.setLabelCount(4, true);
        } else if ((int) yMaxY == 4) {
            axisRight.setLabelCount(5, true);
        } else if ((int) yMaxY == 5) {
            axisRight.setLabelCount(6, true);
        } else if ((int) yMaxY == 0) {
            axisRight.setLabelCount(1, true);
        } else {
            axisRight.setLabelCount(6, true);
        }

        float maxY = chart.getData().getYMax(YAxis.AxisDependency.RIGHT);
        // With two datasets, the visible value span is capped at the maximum divided by 2, 3, 4 or
        // 5 as the department count rises (4–6, 7–8, 9–12, over 12), so the rest is reached by
        // dragging. Fewer than four departments leave the range uncapped. Example: 8 departments
        // and a maximum of 7 give 7 / 3 = 2.333, rounded to 2.33.
        if (chart.getData().getXVals().size() >= 4 && chart.getData().getXVals().size() < 7 && chart.getData().getDataSets().size() == 2) {
            if (maxY == 0) {
                chart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            } else {
                // The float quotient is rounded half-up to two decimals before being applied, e.g.
                // 37 / 2 = 18.5 stays 18.5.
                BigDecimal b = new BigDecimal(maxY / 2);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                chart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        } else if (chart.getData().getXVals().size() >= 7 && chart.getData().getXVals().size() < 9 && chart.getData().getDataSets().size() == 2) {
            if (maxY == 0) {
                chart.setVisibleYRangeMaximum(0.33f, YAxis.AxisDependency.RIGHT);
            } else {
                BigDecimal b = new BigDecimal(maxY / 3);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                chart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        } else if (chart.getData().getXVals().size() >= 9 && chart.getData().getXVals().size() <= 12 && chart.getData().getDataSets().size() == 2) {
            if (maxY == 0) {
                chart.setVisibleYRangeMaximum(0.25f, YAxis.AxisDependency.RIGHT);
            } else {
                BigDecimal b = new BigDecimal(maxY / 4);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                chart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        } else if (chart.getData().getXVals().size() > 12 && chart.getData().getDataSets().size() == 2) {
            if (maxY == 0) {
                chart.setVisibleYRangeMaximum(0.2f, YAxis.AxisDependency.RIGHT);
            } else {
                BigDecimal b = new BigDecimal(maxY / 5);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                chart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        }

        // With one dataset the thresholds are higher: 6–11 departments divide by 2, 12–17 by 3, 18
        // or more by 4, and fewer than six are uncapped. Example: 20 departments with a maximum of
        // 10 give 2.5. A zero maximum uses the fixed fractions instead.
        if (chart.getData().getXVals().size() >= 6 && chart.getData().getXVals().size() < 12 && chart.getData().getDataSets().size() == 1) {
            if (maxY == 0) {
                chart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            } else {
                BigDecimal b = new BigDecimal(maxY / 2);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                chart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        } else if (chart.getData().getXVals().size() >= 12 && chart.getData().getXVals().size() < 18 && chart.getData().getDataSets().size() == 1) {
            if (maxY == 0) {
                chart.setVisibleYRangeMaximum(0.33f, YAxis.AxisDependency.RIGHT);
            } else {
                BigDecimal b = new BigDecimal(maxY / 3);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                chart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        } else if (chart.getData().getXVals().size() >= 18 && chart.getData().getDataSets().size() == 1) {
            if (maxY == 0) {
                chart.setVisibleYRangeMaximum(0.25f, YAxis.AxisDependency.RIGHT);
            } else {
                BigDecimal b = new BigDecimal(maxY / 4);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                chart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        }
        // Lets the chart recompute its layout from the new data and range settings, then replays
        // the one-second vertical animation.
        chart.notifyDataSetChanged();
        chart.animateY(1000);
    }

    /**
     * 往柱形图中插入数据，完成绘图
     *
     * @param barChart
     * @param xVals
     * @param yValues
     * @param color
     */
    private void setData(HorizontalBarChart barChart, ArrayList<String> xVals, HashMap<String, ArrayList<BarEntry>> yValues, final String[] color) {
        // Stays null when there are no labels, which selects the empty-data branch below.
        BarData data = null;

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        if (xVals.size() > 0) {

            // Iterates in insertion order, so when both series exist the outing series is added
            // first.
            for (Map.Entry<String, ArrayList<BarEntry>> entry : yValues.entrySet()) {

                // The map key ("0" or "1") becomes the dataset label.
                BarDataSet barDataSet = new BarDataSet(entry.getValue(), entry.getKey());
                barDataSet.setValueFormatter(new ValueFormatter() {

                    @Override
                    public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                                    ViewPortHandler viewPortHandler) {
                        // Same whole-number formatting as the right axis, applied to the value
                        // drawn beside each bar.
                        DecimalFormat fnum = new DecimalFormat("###########");
                        String result = fnum.format(value);
                        return result;
                    }
                });
                // The key is parsed as an index into color, e.g. key "1" takes color[1].
                barDataSet.setColor(Color.parseColor(color[Integer.parseInt(entry.getKey())])); //设置柱形图颜色
                barDataSet.setDrawValues(true); //设置是否显示Value值

                // Gap percentages depend on department count and series count. Two series: 1→83,
                // 2→63, 3→43, 4→57, 5 or more→47 (the fourth branch catches 4 before the "> 3"
                // branch does). One series: 1→93, 2→85, 3→75, 4→70, 5→60, 6–9→75, 10 or more→65.
                if (xVals.size() == 1 && yValues.size() == 2) {
                    barDataSet.setBarSpacePercent(83F); //设置柱子之间空白占X轴间距的百分比
                } else if (xVals.size() == 2 && yValues.size() == 2) {
                    barDataSet.setBarSpacePercent(63F);
                } else if (xVals.size() == 3 && yValues.size() == 2) {
                    barDataSet.setBarSpacePercent(43F);
                } else if (xVals.size() == 4 && yValues.size() == 2) {
                    barDataSet.setBarSpacePercent(57F);
                } else if (xVals.size() > 3 && yValues.size() == 2) {
                    barDataSet.setBarSpacePercent(47F);
                }
                if (xVals.size() == 1 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(93F); //设置柱子之间空白占X轴间距的百分比
                } else if (xVals.size() == 2 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(85F);
                } else if (xVals.size() == 3 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(75F);
                } else if (xVals.size() == 4 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(70F);
                } else if (xVals.size() > 3 && xVals.size() < 6 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(60F);
                } else if (xVals.size() > 5 && xVals.size() < 10 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(75F);
                } else if (xVals.size() > 9 && xVals.size() < 12 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(65F);
                } else if (xVals.size() > 11 && yValues.size() == 1) {
                    barDataSet.setBarSpacePercent(65F);
                }
                dataSets.add(barDataSet);

            }

            // Pairs the labels with every dataset; touch and right-axis labels are turned back on
            // in case an earlier empty load switched them off.
            data = new BarData(xVals, dataSets);
            barChart.setTouchEnabled(true);
            barChart.getAxisRight().setDrawLabels(true);
        }
        if (data == null) {
            // An empty BarData replaces any earlier data, and touch and right-axis labels are
            // switched off, so nothing stale can be dragged or read.
            data = new BarData();
            barChart.setTouchEnabled(false);
            barChart.getAxisRight().setDrawLabels(false);
        }

        // Applies to the value text of every dataset in data, including the empty case.
        data.setValueTextSize(10f);  //设置Value的文字大小

        barChart.setData(data);
    }

}
