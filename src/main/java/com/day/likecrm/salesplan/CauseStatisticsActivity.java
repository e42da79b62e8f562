/*
 * Shows counts of lost-deal reasons as a horizontal bar chart, filtered by year, by period of the
 * year (full year, half-year or quarter) and by scope (own records or including subordinates).
 * onCreate builds views and default selections, then getData requests SalesplanApi.losingReason,
 * and both the success and error callbacks hand the result to showBarChart, which styles the axes
 * and gets its data from getBarData. Year and period pickers open in full-screen popups and write
 * each scrolled value to the "config" SharedPreferences. The confirm handlers in onClick read
 * those values back, update the matching index and fetch again. At most one popup is open at a
 * time, because its field is non-null only while it is shown.
 */
package com.day.likecrm.salesplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.ToastUtil;
import com.day.likecrm.common.view.PopMenuSales;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.salesplan.api.SalesplanApi;
import com.day.likecrm.salesplan.bean.LosingReasonRtpBean;
import com.day.likecrm.salesplan.bean.LosingReasonRtpData;
import com.day.likecrm.view.PickerView;
import com.github.mikephil.charting.charts.BarChart;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 输单原因
 */
public class CauseStatisticsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Picker views inside the year and period popups; they are found again each time a popup is
     * built.
     */
    private PickerView minute_pv,minute_pv_time;
    private TextView tv_cancel, tv_sure,tv_cancel_time, tv_sure_time;
    /**
     * Each field is non-null only while its popup is shown; closePopwindow sets both back to null,
     * and both show methods refuse to open while either is set.
     */
    private PopupWindow popupWindow,popupWindowmonth;
    /**
     * "config" preferences hold the picker's current value ("year" or "thetime") until the
     * matching confirm button reads it.
     */
    private SharedPreferences preference;
    private List<String> yearList, timeList;
    /**
     * current indexes yearList; currents is the start index handed to the period picker;
     * currentmonth indexes time and monthType for requests; isInclude is 0 for own records and 1
     * to include subordinates, sent as a string.
     */
    private int current = 0, currents = 0,currentmonth = 0,isInclude = 0;
    private View ll_year, ll_time, theyear_myself;
    private TextView theyear_yyyy, theyear_time, tv_myself,tv_not_data;
    private String[] stateitems;
    private PopMenuSales popMenu;
    /**
     * time labels and monthType query values are parallel arrays: the label at index i is sent as
     * monthType[i], so both must keep the same order and length.
     */
    private String[] time = new String[]{"全年", "上半年", "下半年", "第一季度", "第二季度", "第三季度", "第四季度"};
    private String[] monthType = new String[]{"all", "firstHalfYear", "secondHalfYear", "1quarter", "2quarter", "3quarter", "4quarter"};
    private int currentyear;
    private HorizontalBarChart barchart;
    private TextView top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cause_statistics);
        //沉浸式状态栏
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        // initView must run first: getData's callbacks draw into barchart and tv_not_data, which
        // initView looks up.
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        ll_year = findViewById(R.id.ll_year);
        theyear_yyyy = (TextView) findViewById(R.id.theyear_yyyy);
        ll_time = findViewById(R.id.ll_time);
        theyear_time = (TextView) findViewById(R.id.theyear_time);
        theyear_myself = findViewById(R.id.theyear_myself);
        tv_myself = (TextView) findViewById(R.id.tv_myself);

        preference = getSharedPreferences("config", Context.MODE_PRIVATE);

        barchart = (HorizontalBarChart) findViewById(R.id.barchart);
        // Draws an empty chart with type 0 so getBarData leaves tv_not_data alone; that view is
        // only looked up on the next line.
        showBarChart(barchart, null, 0);
        tv_not_data = (TextView) findViewById(R.id.tv_not_data);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("输单原因统计");

        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
        Date date = new Date(System.currentTimeMillis());
        currentyear = Integer.parseInt(sdf_year.format(date));
        yearList = new ArrayList<>();
        // Builds 11 labels from currentyear-5 (i = 0) to currentyear+5 (i = 10), each with the 年
        // suffix; index 5 is the current year, hence current = 5.
        for (int i = 0; i < 11; i++) {
            yearList.add((currentyear - (5 - i)) + "年");
        }
        current = 5;
        theyear_yyyy.setText(yearList.get(current));

        timeList = new ArrayList<>();
        for (int i = 0; i < time.length; i++) {
            timeList.add(time[i]);
        }
        // The period defaults to index 0, the label 全年 and the query value "all".
        currents = 0;
        currentmonth = 0;
        theyear_time.setText(timeList.get(currents));

        // The popup listener compares the tapped label against these texts, so the strings there
        // must match.
        stateitems = new String[]{"我的", "包含下属"};
        popMenu = new PopMenuSales(this);
        popMenu.addItems(stateitems);
        popMenu.setOnItemClickListener(popmenuItemClickListener);
    }

    private void initData() {
        // First request uses the current year, monthType[0] ("all") and isInclude 0.
        getData(currentyear + "", monthType[currents], isInclude);
    }

    private void initEvent() {
        ll_year.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        theyear_myself.setOnClickListener(this);
    }

    /**
     * Every outcome ends in showBarChart with type 1, so an empty result or a failure shows the
     * no-data label; only a failure adds the toast.
     */
    private void getData(String year, String monthType, int isInclude) {

        // The year is passed as plain digits; callers strip the 年 suffix before calling.
        SalesplanApi.losingReason(isInclude + "", year, monthType).execute(this, new GenericsCallback<LosingReasonRtpBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showBarChart(barchart, null, 1);
                ToastUtil.showToast(CauseStatisticsActivity.this, "网络连接错误");
            }

            @Override
            public void onResponse(LosingReasonRtpBean response, int id) {
                List<LosingReasonRtpData> data = response.getReturnData();
                // A null or empty returnData is drawn the same way as an error, with no bars and
                // no toast.
                if (data != null && data.size() > 0) {
                    showBarChart(barchart, data, 1);
                } else {
                    showBarChart(barchart, null, 1);
                }
            }
        });
    }

    /**
     * Handles what 100, whose obj must be a LosingReasonRtpBean, like onResponse, and what 200
     * like onError.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 100:
                    LosingReasonRtpBean bean = (LosingReasonRtpBean) msg.obj;
                    List<LosingReasonRtpData> data = bean.getReturnData();
                    if (data != null && data.size() > 0) {
                        showBarChart(barchart, data, 1);
                    } else {
                        showBarChart(barchart, null, 1);
                    }
                    break;
                case 200:
                    showBarChart(barchart, null, 1);
                    ToastUtil.showToast(CauseStatisticsActivity.this, "网络连接错误");
                    break;
            }
        }
    };

    /**
     * Applies fixed chart styling, installs the data from getBarData, then chooses the right-axis
     * label count and the visible value range from the largest bar and the number of bars.
     */
    private void showBarChart(BarChart barChart, List<LosingReasonRtpData> data,int type) {
        barChart.setDrawBorders(false);
        //描述信息
        barChart.setDescription("单位  个");
        barChart.setDescriptionTextSize(12);
        barChart.setDescriptionColor(getResources().getColor(R.color.main_title_color));
        //隐藏背景框的颜色
        barChart.setDrawGridBackground(false);
        //设置是否可以拖拽表格
        barChart.setDragEnabled(true);
        //设置是否可以缩放 false表示不能
        barChart.setScaleEnabled(false);
        //设置是否可以双指缩放
        barChart.setPinchZoom(false);
        //设置是否显示图表的阴影背景
        barChart.setDrawBarShadow(false);
        //设置是否支持点击高亮显示
        barChart.setHighlightPerTapEnabled(false);
        //设置是否支持拖拽高亮显示
        barChart.setHighlightPerDragEnabled(false);

        barChart.moveViewToY(100, YAxis.AxisDependency.LEFT);
        //左侧Y轴（隐藏）
        YAxis yAxisLeft = barChart.getAxisLeft();
        // The left axis is fully hidden; the right axis carries the value scale, starting at 0
        // like the left.
        yAxisLeft.setDrawAxisLine(false);

        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setAxisMinValue(0);

        //右侧Y轴（类似柱状图中的数量）
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisRight.setGridColor(getResources().getColor(R.color.line_bg_color)); //网格线颜色
        yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color)); //Y轴颜色
        yAxisRight.setTextColor(getResources().getColor(R.color.main_title_color));
        yAxisRight.setAxisMinValue(0);// 设置最小值
        yAxisRight.setDrawLabels(true);// 设置是否显示标签
        yAxisRight.setTextSize(12);

        //X轴（类似柱状图分组名）
        XAxis xAxis = barChart.getXAxis();
        yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color)); //Y轴颜色
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_bg_color)); //X轴颜色
        xAxis.setTextColor(getResources().getColor(R.color.main_title_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12);

        //图例
        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        // fitScreen resets any zoom left over from the previous data before the visible-range
        // limits below are applied.
        barChart.setData(getBarData(data,type));
        barChart.fitScreen();
        final float max = barChart.getData().getYMax(YAxis.AxisDependency.RIGHT);
        // Labels are forced to an even spread. For maxima 3 to 5 the count is max+1 (3 gives 4
        // labels, so steps can land on whole counts), 1 and 2 both use 2, 0 uses 1, and anything
        // larger uses 6.
        if ((int) max == 1) {
            yAxisRight.setLabelCount(2, true);
        } else if ((int) max == 2) {
            yAxisRight.setLabelCount(2, true);
        } else if ((int) max == 3) {
            yAxisRight.setLabelCount(4, true);
        } else if ((int) max == 4) {
            yAxisRight.setLabelCount(5, true);
        } else if ((int) max == 5) {
            yAxisRight.setLabelCount(6, true);
        } else if ((int) max == 0) {
            yAxisRight.setLabelCount(1, true);
        } else {
            yAxisRight.setLabelCount(6, true);
        }
        // x is the number of reason labels. With 7 or fewer no range limit is set. With 8 to 14
        // the visible value range is capped at half the maximum, and with 15 or more at a third;
        // for example max 7 with 20 reasons gives 7/3 = 2.333… rounded to 2.33. A maximum of 0
        // uses 0.5 instead.
        int x = barChart.getData().getXVals().size();
        if (x > 7 && x < 15) {
            if(max == 0){
                barChart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            }else{
                float vlue = max/2;
                // The float is rounded half-up to two decimals; new BigDecimal(float) starts from
                // the float's exact binary value.
                BigDecimal b  = new BigDecimal(vlue);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                barChart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        } else if (x > 14) {

            if(max == 0){
                barChart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            }else{
                float vlue = max/3;
                BigDecimal b  = new BigDecimal(vlue);
                float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                barChart.setVisibleYRangeMaximum(f1, YAxis.AxisDependency.RIGHT);
            }
        }
        // Plays the value-axis grow animation over 2.5 seconds after each redraw.
        barChart.animateY(2500);
    }

    /**
     * 设置显示的柱形图
     */
    private BarData getBarData(List<LosingReasonRtpData> data,int type) {
        BarData mBarData;
        if (data != null && data.size() > 0) {
            // Reverses the caller's list in place, so the response list itself changes order
            // before entries are numbered.
            Collections.reverse(data);
            ArrayList<BarEntry> valueSet1 = new ArrayList<>();
            ArrayList<String> xAxis = new ArrayList<>();//x轴显示的数据
            for (int i = 0; i < data.size(); i++) {
                // The x index i ties each bar to the label added at the same position in xAxis.
                BarEntry entry = new BarEntry(data.get(i).getQty(), i);
                valueSet1.add(entry);
                xAxis.add(data.get(i).getLosingReasonName());
            }
            BarDataSet barDataSet1 = new BarDataSet(valueSet1, "");
            barDataSet1.setValueTextColor(getResources().getColor(R.color.main_title_color));//数值文字的颜色
            barDataSet1.setColor(getResources().getColor(R.color.cantract_losing));//设置整个柱子的颜色
            barDataSet1.setValueTextSize(12);
            barDataSet1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // The pattern has no decimal part, so 3.0 prints as "3"; DecimalFormat's
                    // default half-even rounding would print 2.5 as "2".
                    DecimalFormat df = new DecimalFormat("###########");
                    return df.format(value);
                }
            });
            // Bar space percent by reason count: 100 for 1 bar down to 56 for 7, then 78 for 8–9,
            // 68 for 10–12, 56 for 13–14 and 68 for 15 or more.
            int size = xAxis.size();
            if (size == 1) {
                barDataSet1.setBarSpacePercent(100f);
            } else if (size == 2) {
                barDataSet1.setBarSpacePercent(91f);
            } else if (size == 3) {
                barDataSet1.setBarSpacePercent(83f);
            } else if (size == 4) {
                barDataSet1.setBarSpacePercent(78f);
            } else if (size == 5) {
                barDataSet1.setBarSpacePercent(70f);
            } else if (size == 6) {
                barDataSet1.setBarSpacePercent(61f);
            } else if (size == 7) {
                barDataSet1.setBarSpacePercent(56f);
            } else if (size > 7 && size < 10) {
                barDataSet1.setBarSpacePercent(78f);
            } else if (size > 9 && size < 13) {
                barDataSet1.setBarSpacePercent(68f);
            } else if (size > 12 && size < 15) {
                barDataSet1.setBarSpacePercent(56f);
            } else if (size > 14) {
                barDataSet1.setBarSpacePercent(68f);
            }

            List<IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(barDataSet1);
            // BarData pairs the label list with the data set by index.
            mBarData = new BarData(xAxis, dataSets);
            tv_not_data.setVisibility(View.GONE);
            barchart.getAxisRight().setDrawLabels(true);
            barchart.setTouchEnabled(true);
        } else {
            // Type 0 comes only from the initial draw in initView.
            if(type == 1){
                tv_not_data.setVisibility(View.VISIBLE);
            }
            barchart.setTouchEnabled(false);
            // An empty BarData keeps the chart drawable, with touch turned off and right-axis
            // labels hidden.
            mBarData = new BarData();
            barchart.getAxisRight().setLabelCount(6, true);
            barchart.getAxisRight().setDrawLabels(false);
        }
        return mBarData;
    }

    /**
     * Returns the largest qty; an empty list, or one with only negative values, yields 0, since
     * max starts at 0.
     */
    private int getMaxValue(List<LosingReasonRtpData> list) {
        int max = 0;
        for (LosingReasonRtpData i : list) {
            if (max > i.getQty()) {
                continue;
            }
            max = i.getQty();
        }
        return max;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_time:
                showpopwindowmonth();
                break;
            case R.id.ll_year:
                showpopwindowyear();
                break;
            case R.id.theyear_myself:
                popMenu.showAsDropDown(theyear_myself);
                break;
            case R.id.tv_cancel:
                closePopwindow();
                break;
            case R.id.tv_cancel_time:
                closePopwindow();
                break;
            case R.id.tv_sure:
                // The label is set from the stored year, then the match in yearList updates
                // current and triggers one request; with no match, current is unchanged and
                // nothing is fetched.
                theyear_yyyy.setText(preference.getString("year", ""));
                for (int i = 0; i < yearList.size(); i++) {
                    if (preference.getString("year", "").equals(yearList.get(i))) {
                        current = i;
                        getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
                    }
                }
                closePopwindow();
                break;
            case R.id.tv_sure_time:
                // Same as for the year, but updates currentmonth and keeps the confirmed year from
                // yearList.get(current).
                theyear_time.setText(preference.getString("thetime", ""));
                for (int i = 0; i < time.length; i++) {
                    if (preference.getString("thetime", "").equals(time[i])) {
                        currentmonth = i;
                        getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
                    }
                }
                closePopwindow();
                break;
        }
    }

    /**
     * 年弹框
     */
    private void showpopwindowyear() {
        // Does nothing while either popup is open, so a second tap cannot stack another window.
        if (popupWindow == null && popupWindowmonth == null) {
            View view = getLayoutInflater().inflate(R.layout.activity_select, null);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_sure = (TextView) view.findViewById(R.id.tv_sure);
            minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
            LinearLayout ll_sale = (LinearLayout) view.findViewById(R.id.ll_sale);
            // Alpha 100 out of 255 makes the popup's backdrop semi-transparent.
            ll_sale.getBackground().setAlpha(100);

            minute_pv.setData(yearList, current);
            // Seeds "year" with the shown selection so confirming without scrolling keeps the
            // current year.
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("year", yearList.get(current));
            editor.commit();

            minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    // Each scroll overwrites "year"; only tv_sure applies it, and cancel leaves
                    // current untouched.
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("year", text);
                    editor.commit();
                }
            });

            tv_cancel.setOnClickListener(this);
            tv_sure.setOnClickListener(this);
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
    }

    /**
     * 时间段弹框
     */
    private void showpopwindowmonth() {
        // Same guard as the year popup: nothing opens while any popup is shown.
        if (popupWindow == null && popupWindowmonth == null) {
            View view = getLayoutInflater().inflate(R.layout.activity_select_time, null);
            tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
            tv_sure_time = (TextView) view.findViewById(R.id.tv_sure_time);
            minute_pv_time = (PickerView) view.findViewById(R.id.minute_pv_time);
            LinearLayout ll_sale_time = (LinearLayout) view.findViewById(R.id.ll_sale_time);

            ll_sale_time.getBackground().setAlpha(100);
            // The picker starts at currents, which stays 0, so it opens on 全年 and seeds "thetime"
            // with that label regardless of currentmonth.
            minute_pv_time.setData(timeList, currents);

            SharedPreferences.Editor editor = preference.edit();
            editor.putString("thetime", timeList.get(currents));
            editor.commit();

            minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {

                @Override
                public void onSelect(String text) {
                    // Each scroll overwrites "thetime"; only tv_sure_time applies it.
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("thetime", text);
                    editor.commit();
                }
            });

            tv_cancel_time.setOnClickListener(this);
            tv_sure_time.setOnClickListener(this);
            popupWindowmonth = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            popupWindowmonth.setBackgroundDrawable(new BitmapDrawable());
            popupWindowmonth.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            popupWindowmonth.setOutsideTouchable(true);
            popupWindowmonth.setFocusable(true);
        }
    }

    /**
     * Dismisses whichever popup is open and clears its field, so the next open rebuilds the views
     * and re-seeds the preference.
     */
    private void closePopwindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (popupWindowmonth != null) {
            popupWindowmonth.dismiss();
            popupWindowmonth = null;
        }
    }

    /**
     * Sets isInclude from the tapped label (0 for 我的, 1 otherwise), updates the scope text,
     * refetches with the current year and period, then closes the menu.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (stateitems[position].equals("我的")) {
                tv_myself.setText("我的");
                isInclude = 0;
                getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
            } else {
                tv_myself.setText("包含下属");
                isInclude = 1;
                getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
            }
            popMenu.dismiss();
        }
    };

}
