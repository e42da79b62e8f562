/*
 * Shows a horizontal bar chart of per-employee telephone and outside visit counts for a chosen
 * period and visit type. onCreate calls initView, which draws an empty chart, shows a progress
 * dialog and calls getData. Each pick in the time or type popup updates dataStr or type and calls
 * getData again. When a response arrives, initDatas turns the list into shortened row labels and
 * up to two series keyed "0" and "1". showHorizontalBarChart styles the chart, passes those series
 * to setData, then sets label counts and a draggable visible range from the largest value and the
 * row count. The series keys also index the color array, so keys and color order must stay in
 * step.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.content.Intent;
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
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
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

public class BehaviorActivity extends BaseActivity {
    private HorizontalBarChart mBarChart;
    /**
     * Labels shown in the time popup and in textTime; requestTime holds the request value at the
     * same position, so both arrays need the same order and length.
     */
    private String[] times = new String[]{"今日", "本月", "本季", "本年"};
    private String[] requestTime = new String[]{"today", "month", "quarter", "year"};
    /**
     * Labels for the type popup; requestType holds the matching request value at the same
     * position, so these two arrays also stay aligned.
     */
    private String[] types = new String[]{"全部", "电话拜访", "外出拜访"};
    private String[] requestType = new String[]{"all", "tel", "out"};
    private PopMenu timePop, typePop;
    private TextView textTime, textType;
    private TextView noDate;
    private LinearLayout timeLayout, typeLayout;

    private String[] index1 = new String[]{"电话拜访", "外出拜访"};
    /**
     * Series keys; setData parses each key as an int to pick from color, so each key must be a
     * valid index into color.
     */
    private String[] index = new String[]{"0", "1"};
    private String[] color = new String[]{"#84a1f4", "#c1a1fc"};
    private Context context;
    private ShowRoundProcessDialog loginDiaog;
    private ViewTreeObserver vto;
    /**
     * Last list returned by the server; initDatas reverses it in place.
     */
    private List<BehaviorEntity> list;
    private ArrayList<String> xValues;
    /**
     * yValues1 holds telephone counts and yValues2 outside counts; both are rebuilt on every
     * response.
     */
    private ArrayList<BarEntry> yValues1, yValues2;
    /**
     * Insertion order is kept, so the data sets are created in the order initDatas puts them:
     * outside series first, then telephone.
     */
    private LinkedHashMap<String, ArrayList<BarEntry>> yValues;
    /**
     * Current filters sent with every request. byOrgan stays "no" on this screen, while the
     * department screen is opened with "yes".
     */
    private String dataStr = "today", type = "all", byOrgan = "no";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_behavior_layout);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // Kept so the anonymous listeners and the chart styling can reach resources and start
        // activities.
        context = this;
        initView();
    }

    private void initView() {
        loginDiaog = new ShowRoundProcessDialog(this);
        TextView textTitle = (TextView) findViewById(R.id.top_title);
        textTitle.setText("行为分析");
        RevealLayout topRef = (RevealLayout) findViewById(R.id.top_ref);
        topRef.setVisibility(View.VISIBLE);
        TextView refTitle = (TextView) findViewById(R.id.ref_title);
        refTitle.setText("查看直属部门");
        refTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current request values and the displayed labels so the department
                // screen opens with the same choices.
                Intent i = new Intent();
                i.putExtra("dataStr", dataStr);
                i.putExtra("type", type);
                i.putExtra("byOrgan", "yes");
                i.putExtra("dataStr1", textTime.getText());
                i.putExtra("type1", textType.getText());
                i.setClass(context, BehaviorByDepartActivity.class);
                startActivity(i);
            }
        });
        // Both popups get their items and listeners before the layouts that open them become
        // clickable.
        timePop = new PopMenu(this);
        timePop.addItems(times);
        timePop.setOnItemClickListener(timePopItemClickListener);
        typePop = new PopMenu(this);
        typePop.addItems(types);
        typePop.setOnItemClickListener(typePopItemClickListener);
        textTime = (TextView) findViewById(R.id.tv_time);
        timeLayout = (LinearLayout) findViewById(R.id.ll_time);
        timeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePop.showAsDropDown(timeLayout);
            }
        });
        textType = (TextView) findViewById(R.id.tv_type);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePop.showAsDropDown(typeLayout);
            }
        });
        noDate = (TextView) findViewById(R.id.tv_nodate);
        mBarChart = (HorizontalBarChart) findViewById(R.id.hbc_chart);
        xValues = new ArrayList<String>();
        yValues = new LinkedHashMap<String, ArrayList<BarEntry>>();
        // Draws with empty collections first; setData then installs an empty BarData and disables
        // touch and right-axis labels until data arrives.
        showHorizontalBarChart(mBarChart, xValues, yValues, color, "单位  次");
        // The dialog is cancelled in both the error and the response callback of getData.
        loginDiaog.show();
        getData();
    }


    /**
     * Fresh collections on each call, so bars from an earlier response never carry over into the
     * new chart.
     */
    private void initDatas() {
        xValues = new ArrayList<String>();
        yValues1 = new ArrayList<>();
        yValues2 = new ArrayList<>();
        yValues = new LinkedHashMap<String, ArrayList<BarEntry>>();
        if (list != null && list.size() != 0) {
            // Reverses the list in place, so rows are plotted in the opposite order from the
            // response.
            Collections.reverse(list);
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getEmpName().trim();
                // Trimmed names of six or more characters are cut to their first five plus "...";
                // for example, a seven-character name becomes five characters and an ellipsis,
                // while a five-character name is kept whole.
                if (name.length() < 6) {
                    xValues.add(name);
                } else {
                    String str = name.substring(0, 5) + "...";
                    xValues.add(str);
                }
                // A blank count adds no entry, so that row has no bar in this series. The x index
                // i ties each bar to label i. A non-numeric count throws NumberFormatException
                // from parseFloat.
                if (!list.get(i).getTelCount().trim().equals("")) {
                    yValues1.add(new BarEntry(Float.parseFloat(list.get(i).getTelCount()), i));
                }
                if (!list.get(i).getOutCount().trim().equals("")) {
                    yValues2.add(new BarEntry(Float.parseFloat(list.get(i).getOutCount()), i));
                }
            }
            // Empty series are left out, so the map can end up with zero, one or two entries, and
            // setData sizes bars by that count.
            if (yValues2.size() != 0) {
                yValues.put(index[1], yValues2);
            }
            if (yValues1.size() != 0) {
                yValues.put(index[0], yValues1);
            }
            // The no-data text depends only on whether the list is empty, not on whether any count
            // parsed.
            noDate.setVisibility(View.GONE);
        } else {
            noDate.setVisibility(View.VISIBLE);
        }
    }

    private void getData() {
        // Sends the current period, type and byOrgan; the callback replaces the chart only on
        // success.
        AnalysisApi.analysisBenavior(dataStr, type, byOrgan)
                .execute(this, new GenericsCallback<BehaviorEntityList>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the chart keeps its previous data and only the no-data text,
                        // a toast and the dialog change.
                        noDate.setVisibility(View.VISIBLE);
                        Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
                        loginDiaog.cancel();
                    }

                    @Override
                    public void onResponse(BehaviorEntityList response, int id) {
                        // A null list is handled by initDatas the same as an empty one.
                        list = response.getReturnData();
                        initDatas();
                        showHorizontalBarChart(mBarChart, xValues, yValues, color, "单位  次");
                        loginDiaog.cancel();
                    }
                });
    }

    AdapterView.OnItemClickListener timePopItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes both requestTime and times. The request starts before the label
            // changes, but its result arrives later through the callback.
            dataStr = requestTime[position];
            loginDiaog.show();
            getData();
            textTime.setText(times[position]);
            timePop.dismiss();
        }
    };

    AdapterView.OnItemClickListener typePopItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Same pattern as the time popup, using requestType and types.
            type = requestType[position];
            loginDiaog.show();
            getData();
            textType.setText(types[position]);
            typePop.dismiss();
        }
    };

    /**
     * @param hChart  图表
     * @param xVals   X轴 标注
     * @param yValues Y轴 坐标的点数（数组）
     */
    public void showHorizontalBarChart(HorizontalBarChart hChart, ArrayList<String> xVals,
                                       HashMap<String, ArrayList<BarEntry>> yValues,
                                       String[] color, String unit) {
        hChart.setDrawBorders(false);  //是否在图表上添加边框
        hChart.setDrawBarShadow(false);
        hChart.setDrawValueAboveBar(true);
        hChart.setDragEnabled(true);  //是否开启图表拖动
        hChart.setScaleEnabled(false); //禁止缩放
        hChart.setTouchEnabled(true);  //设置所有的触摸交互 是否开启
        // The unit text is drawn as the chart description.
        hChart.setDescription(unit);
        hChart.setDescriptionTextSize(10f);
        hChart.setNoDataTextDescription("没有数据");
        hChart.setPinchZoom(false);
        hChart.setDrawGridBackground(false);  //是否显示表格颜色
        hChart.setHighlightPerTapEnabled(false); //设置是否区域点击高亮
        hChart.setHighlightPerDragEnabled(false); //设置是否区域滑动时高亮
        hChart.moveViewToY(100, AxisDependency.LEFT);
        //初始化xy 轴
        XAxis xAxis = hChart.getXAxis();
        xAxis.setPosition(XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        xAxis.setTextColor(context.getResources().getColor(R.color.main_title_color));
        xAxis.setTextSize(12f);
        xAxis.setDrawLabels(true);
        YAxis leftAxis = hChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        // The left axis is hidden but still starts at zero so bars begin at the baseline.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setDrawGridLines(false);
        YAxis rightAxis = hChart.getAxisRight();
        rightAxis.setGridColor(context.getResources().getColor(R.color.line_bg_color));  // 格网线颜色
        rightAxis.setTextColor(context.getResources().getColor(R.color.main_title_color));
        rightAxis.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
        rightAxis.setAxisMinValue(0f);
        // The pattern has no fraction digits, so right-axis labels are whole numbers; for example,
        // 2.6 is shown as "3".
        rightAxis.setValueFormatter(new YAxisValueFormatter() {

            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                DecimalFormat df = new DecimalFormat("###########");
                return df.format(value);
            }
        });
        Legend legend = hChart.getLegend();
        legend.setPosition(Legend.LegendPosition.PIECHART_CENTER);
        legend.setFormSize(8f);
        // The legend is configured, then disabled, so its position and size have no visible
        // effect.
        hChart.getLegend().setEnabled(false);
        // 设置数据
        setData(hChart, xVals, yValues, color);
        // Resets any zoom before the visible range is limited below.
        hChart.fitScreen();
        //根据数据设置网格
        float data = 0.0f;
        // Casting truncates the maximum, and for maxima 1 to 5 the forced label count is the
        // maximum plus one. For example, a maximum of 3.7 becomes 3 and gives 4 labels, a maximum
        // of 0 gives 1 label, and anything above 5 gives 6.
        data = hChart.getData().getYMax(AxisDependency.RIGHT);
        if ((int) data == 1) {
            rightAxis.setLabelCount(2, true);
        } else if ((int) data == 2) {
            rightAxis.setLabelCount(3, true);
        } else if ((int) data == 3) {
            rightAxis.setLabelCount(4, true);
        } else if ((int) data == 4) {
            rightAxis.setLabelCount(5, true);
        } else if ((int) data == 5) {
            rightAxis.setLabelCount(6, true);
        } else if ((int) data == 0) {
            rightAxis.setLabelCount(1, true);
        } else {
            rightAxis.setLabelCount(6, true);
        }
        //根据数据设置上下滚动
        data = hChart.getData().getYMax(AxisDependency.RIGHT);
        // With two series, 4 to 6 rows show half the value range at once, 7 to 8 a third, 9 to 12
        // a quarter and more than 12 a fifth; the rest is reached by dragging. For example, a
        // maximum of 7 with 5 rows gives 3.5. A maximum of 0 uses the fixed fractions instead.
        if (hChart.getData().getXVals().size() >= 4 && hChart.getData().getXVals().size() < 7 &&
                hChart.getData().getDataSets().size() == 2) {
            if (data == 0) {
                hChart.setVisibleYRangeMaximum(0.5f, AxisDependency.RIGHT);
            } else {
                data = data / 2;
                // Rounds the divided maximum half-up to two decimals; for example, 10 divided by 3
                // gives 3.33.
                BigDecimal b = new BigDecimal(data);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(f1, AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() >= 7 && hChart.getData().getXVals().size() < 9 &&
                hChart.getData().getDataSets().size() == 2) {
            if (data == 0) {
                hChart.setVisibleYRangeMaximum(0.33f, AxisDependency.RIGHT);
            } else {
                data = data / 3;
                BigDecimal b = new BigDecimal(data);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(f1, AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() >= 9 && hChart.getData().getXVals().size() <= 12 &&
                hChart.getData().getDataSets().size() == 2) {
            if (data == 0) {
                hChart.setVisibleYRangeMaximum(0.25f, AxisDependency.RIGHT);
            } else {
                data = data / 4;
                BigDecimal b = new BigDecimal(data);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(f1, AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() > 12 &&
                hChart.getData().getDataSets().size() == 2) {
            if (data == 0) {
                hChart.setVisibleYRangeMaximum(0.2f, AxisDependency.RIGHT);
            } else {
                data = data / 5;
                BigDecimal b = new BigDecimal(data);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(f1, AxisDependency.RIGHT);
            }
        }
        // This block needs exactly one data set and the previous block needs two, so data is
        // divided at most once. For example, 13 rows with a maximum of 10 divide by 3 and give
        // 3.33. Fewer than 6 rows with one series leave the range unlimited.
        if (hChart.getData().getXVals().size() >= 6 && hChart.getData().getXVals().size() < 12 &&
                hChart.getData().getDataSets().size() == 1) {
            if (data == 0) {
                hChart.setVisibleYRangeMaximum(0.5f, AxisDependency.RIGHT);
            } else {
                data = data / 2;
                BigDecimal b = new BigDecimal(data);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(f1, AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() >= 12 && hChart.getData().getXVals().size() < 18 &&
                hChart.getData().getDataSets().size() == 1) {
            if (data == 0) {
                hChart.setVisibleYRangeMaximum(0.33f, AxisDependency.RIGHT);
            } else {
                data = data / 3;
                BigDecimal b = new BigDecimal(data);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(f1, AxisDependency.RIGHT);
            }
        } else if (hChart.getData().getXVals().size() > 18 &&
                hChart.getData().getDataSets().size() == 1) {
            if (data == 0) {
                hChart.setVisibleYRangeMaximum(0.25f, AxisDependency.RIGHT);
            } else {
                data = data / 4;
                BigDecimal b = new BigDecimal(data);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                hChart.setVisibleYRangeMaximum(f1, AxisDependency.RIGHT);
            }
        }
        // 设置执行动画
        hChart.animateY(1000);
    }


    private void setData(HorizontalBarChart barChart, ArrayList<String> xVals, HashMap<String,
            ArrayList<BarEntry>> yValues, String[] color) {
        // Builds one BarDataSet per map entry, in map order, labelled with the entry key.
        BarData data = null;
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        // With no row labels no data sets are built. If there are labels but every count was
        // blank, BarData gets the labels with no sets.
        if (xVals.size() > 0) {
            for (Map.Entry<String, ArrayList<BarEntry>> ye : yValues.entrySet()) {
                BarDataSet set = new BarDataSet(ye.getValue(), ye.getKey());
                set.setValueFormatter(new ValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, Entry entry, int i, ViewPortHandler viewPortHandler) {
                        // Bar values use the same whole-number formatting as the right axis.
                        DecimalFormat df = new DecimalFormat("###########");
                        return df.format(value);
                    }
                });
                // Key "0" picks color[0] and key "1" picks color[1], so each series keeps its
                // color whichever series is missing.
                set.setColor(Color.parseColor(color[Integer.parseInt(ye.getKey())]));
                set.setDrawValues(true);
                // Bar spacing depends on row count and series count. With two series it is 85% for
                // 1 row, 65% for 2, 45% for 3, 60% for 4 and 50% above 4.
                if (xVals.size() == 1 && yValues.size() == 2) {
                    set.setBarSpacePercent(85f);
                } else if (xVals.size() == 2 && yValues.size() == 2) {
                    set.setBarSpacePercent(65f);
                } else if (xVals.size() == 3 && yValues.size() == 2) {
                    set.setBarSpacePercent(45f);
                } else if (xVals.size() == 4 && yValues.size() == 2) {
                    set.setBarSpacePercent(60f);
                } else if (xVals.size() > 3 && yValues.size() == 2) {
                    set.setBarSpacePercent(50f);
                }
                // With one series, spacing is 95, 87, 77 and 72 percent for 1 to 4 rows, 60 for 5
                // rows, 77 for 6 to 9 rows and 67 from 10 rows up.
                if (xVals.size() == 1 && yValues.size() == 1) {
                    set.setBarSpacePercent(95f);
                } else if (xVals.size() == 2 && yValues.size() == 1) {
                    set.setBarSpacePercent(87f);
                } else if (xVals.size() == 3 && yValues.size() == 1) {
                    set.setBarSpacePercent(77f);
                } else if (xVals.size() == 4 && yValues.size() == 1) {
                    set.setBarSpacePercent(72f);
                } else if (xVals.size() > 3 && xVals.size() < 6 && yValues.size() == 1) {
                    set.setBarSpacePercent(60f);
                } else if (xVals.size() > 5 && xVals.size() < 10 && yValues.size() == 1) {
                    set.setBarSpacePercent(77f);
                } else if (xVals.size() > 9 && xVals.size() < 12 && yValues.size() == 1) {
                    set.setBarSpacePercent(67f);
                } else if (xVals.size() > 11 && yValues.size() == 1) {
                    set.setBarSpacePercent(67f);
                }
                dataSets.add(set); // 添加BarDataSet
            }
            data = new BarData(xVals, dataSets);
            // Touch and right-axis labels are turned back on here because the empty first draw
            // turned them off.
            barChart.setTouchEnabled(true);
            barChart.getAxisRight().setDrawLabels(true);
        }
        if (data == null) {
            // An empty BarData is still set so the later getData().getYMax and getXVals calls in
            // showHorizontalBarChart have a non-null object.
            data = new BarData();
            barChart.setTouchEnabled(false);
            barChart.getAxisRight().setDrawLabels(false);
        }
        // Applies to every data set, after they are all added.
        data.setValueTextSize(10f);
        barChart.setData(data);
    }
}
