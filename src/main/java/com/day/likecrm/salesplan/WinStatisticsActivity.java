/*
 * Draws a horizontal bar chart of won-deal counts per month, filtered by year, by period (whole
 * year, half year or quarter) and by whether subordinates are included. onCreate runs initView,
 * which builds the year and period lists and the scope menu and draws an empty chart. It then runs
 * initData for the first request, and finally initEvent to wire the filter controls. The picker
 * popups pass the highlighted value through the "year" and "thetime" keys in SharedPreferences.
 * The confirm buttons read that value back, update the stored index and call getData, which sends
 * the filters to SalesplanApi.winInfo and hands the returned list to showBarChart. showBarChart
 * styles the axes and relies on getBarData to build the bars or show the no-data label.
 */
package com.day.likecrm.salesplan;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.day.likecrm.salesplan.bean.LosingReasonRtpData;
import com.day.likecrm.salesplan.bean.WinCountBean;
import com.day.likecrm.salesplan.bean.WinReturnBean;
import com.day.likecrm.salesplan.chart.HorizontalBarChartUtil;
import com.day.likecrm.view.PickerView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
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
 * Description: 赢单统计
 */
public class WinStatisticsActivity extends BaseActivity implements View.OnClickListener {

    private View ll_year;
    private TextView theyear_yyyy;
    private PickerView minute_pv;
    private TextView tv_cancel;
    private TextView tv_sure;
    private List<String> yearList;
    private PopupWindow popupWindow;
    /**
     * Four-digit year read once at startup; it is the middle entry of yearList.
     */
    private int currentyear;
    /**
     * Index into yearList of the confirmed year; it starts at 5, which is currentyear itself.
     */
    private int  current = 0;
    /**
     * "config" preferences, used to pass the picked value from a picker to its confirm button.
     */
    private SharedPreferences preference;


    private List<String> timeList;
    private PopupWindow popupWindowmonth;
    private PickerView minute_pv_time;
    private TextView tv_cancel_time;
    private TextView tv_sure_time;
    /**
     * Position the period picker opens on; it is only ever set to 0 in initView, so the picker
     * always opens on the first entry.
     */
    private int currents = 0;
    private TextView theyear_time;
    /**
     * Index of the confirmed period into both time and monthType.
     */
    private int currentmonth = 0;
    /**
     * time and monthType are parallel: the label at an index is what is shown, and the code at the
     * same index is what is sent. For example, index 3 shows "第一季度" and sends "1quarter", so both
     * arrays must stay in the same order and length.
     */
    private String[] time =new String[]{ "全年", "上半年", "下半年", "第一季度", "第二季度", "第三季度", "第四季度"};
    private String[] monthType =new String[]{ "all", "firstHalfYear", "secondHalfYear", "1quarter", "2quarter", "3quarter", "4quarter"};


    private PopMenuSales popMenu;
    private String[] stateitems;
    private View theyear_myself;
    private TextView tv_myself;
    /**
     * Scope flag sent to the server as text: 0 for own data only, 1 when subordinates are
     * included.
     */
    private int isInclude=0;
    private TextView top_title;
    private HorizontalBarChartUtil chartUtil;
    private HorizontalBarChart barchart;

    private View ll_time;
    private TextView tv_not_data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_statistics);
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        ll_year=findViewById(R.id.ll_year);
        theyear_yyyy=(TextView)findViewById(R.id.theyear_yyyy);

        ll_time=findViewById(R.id.ll_time);
        theyear_time=(TextView)findViewById(R.id.theyear_time);

        theyear_myself=findViewById(R.id.theyear_myself);
        tv_myself=(TextView)findViewById(R.id.tv_myself);
        // Loaded before any picker can open, since the pickers and confirm handlers read and write
        // through it.
        preference=getSharedPreferences("config",0);
        barchart=(HorizontalBarChart)findViewById(R.id.barchart);
        // barchart must already be assigned, because getBarData uses that field. Passing isFrist 0
        // keeps the no-data label untouched, which matters because tv_not_data is not assigned
        // until the next line.
        showBarChart(barchart,null,0);
        tv_not_data=(TextView)findViewById(R.id.tv_not_data);
        top_title=(TextView)findViewById(R.id.top_title);
        top_title.setText("赢单统计");

        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
        Date date=new Date(System.currentTimeMillis());
        currentyear = Integer.parseInt(sdf_year.format(date));
        yearList=new ArrayList<>();
        // Builds eleven labels from currentyear-5 to currentyear+5, each with 年 appended, so index
        // i holds currentyear-5+i.
        for (int i=0;i<11;i++){
            yearList.add((currentyear-(5-i))+"年");
        }
        current=5;
        theyear_yyyy.setText(yearList.get(current));

        timeList=new ArrayList<>();
        for (int i=0;i<time.length;i++){
            timeList.add(time[i]);
        }
        // Both indexes start at 0, so the period shows "全年" and the request sends "all".
        currents=0;
        currentmonth=0;
        theyear_time.setText(timeList.get(currents));


        // The popup menu listener compares the clicked item against these exact labels, so editing
        // a label changes which branch it takes.
        stateitems = new String[]{"我的", "包含下属"};
        popMenu = new PopMenuSales(this);
        popMenu.addItems(stateitems);
        popMenu.setOnItemClickListener(popmenuItemClickListener);
    }

    private void initData() {
        // The first request uses the current year, the whole-year period and own data only.
        getData(currentyear+"",monthType[currents],isInclude);

    }

    private void initEvent() {
        ll_year.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        theyear_myself.setOnClickListener(this);
    }

    //获取数据
    private void getData(String year,String month,int include) {
        // All three filters travel as strings: the scope as "0" or "1", and the year as digits
        // only, which is why callers strip 年.
        SalesplanApi.winInfo(include+"",year,month).execute(this, new GenericsCallback<WinReturnBean>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On a failed request the chart is cleared with isFrist 1, so the no-data label
                // appears together with the toast.
                showBarChart(barchart,null,1);
                ToastUtil.showToast(WinStatisticsActivity.this, "网络连接错误");
            }

            @Override
            public void onResponse(WinReturnBean response, int id) {
                List<WinCountBean> bean = response.getReturnData();
                // A null or empty list is handled the same as no data.
                if (bean != null&&bean.size()>0) {
                    showBarChart(barchart,bean,1);
                }else{
                    showBarChart(barchart,null,1);
                }
            }
        });
    }


    //水平柱形图
    private void showBarChart(BarChart barChart, List<WinCountBean> intList, int isFrist) {
        // 不显示边框
        barChart.setDrawBorders(false);
        barChart.setDescription("单位  单");
        barChart.setDescriptionTextSize(12);
        barChart.setDescriptionColor(getResources().getColor(R.color.main_title_color));
        // 不显示网格背景
        barChart.setDrawGridBackground(false);
        // 支持拖动
        barChart.setDragEnabled(true);
        // 不支持缩放
        barChart.setScaleEnabled(false);
        // 不支持双指缩放
        barChart.setPinchZoom(false);
        // draw shadows for each bar that show the maximum value
        barChart.setDrawBarShadow(false);
        barChart.setHighlightPerTapEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        // Chart styling is applied on every call, so each refresh resets the chart regardless of
        // what was drawn before.
        barChart.moveViewToY(100f, YAxis.AxisDependency.LEFT);
        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
        leftAxis.setDrawGridLines(false);
        // 设置Y坐标起点
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setGridColor(getResources().getColor(R.color.line_bg_color));
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
        rightAxis.setTextColor(getResources().getColor(R.color.main_title_color));
        rightAxis.setAxisMinValue(0f);
        rightAxis.setDrawLabels(true);
        rightAxis.setTextSize(12);
        XAxis xAxis = barChart.getXAxis();
        rightAxis.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
        xAxis.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
        xAxis.setTextColor(getResources().getColor(R.color.main_title_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextSize(12);
        barChart.getLegend().setEnabled(false);
        // The data must be set before getYMax is read on the next lines; fitScreen clears any pan
        // left over from the previous filter.
        barChart.setData(getBarData(intList,isFrist));
        barChart.fitScreen();
        float getmax=barChart.getData().getYMax(YAxis.AxisDependency.RIGHT);
        // The right-axis label count grows with the integer part of the largest value: 0 gives 1
        // label, 1 or 2 give 2, 3 gives 4, 4 gives 5, and 5 or more give 6. The cast truncates, so
        // a maximum of 4.9 counts as 4.
        if ((int)getmax==1){
            rightAxis.setLabelCount(2,true);
        }else if ((int)getmax==2){
            rightAxis.setLabelCount(2,true);
        }else if ((int)getmax==3){
            rightAxis.setLabelCount(4,true);
        }else if ((int)getmax==4){
            rightAxis.setLabelCount(5,true);
        }else if ((int)getmax==5){
            rightAxis.setLabelCount(6,true);
        }else if ((int)getmax==0){
            rightAxis.setLabelCount(1,true);
        }
        else{
            rightAxis.setLabelCount(6,true);
        }
        // midata is the number of month labels, which equals the number of bars.
        int midata=barChart.getData().getXVals().size();
        // With 8 to 14 bars, the visible right-axis range is capped at half the maximum, rounded
        // half up to two decimals. With 15 or more it is capped at a third, so a maximum of 7
        // gives 3.5 or 2.33. A maximum of 0 uses 0.5 so the range is never zero, and 7 or fewer
        // bars leave the range uncapped.
        if (midata>7&&midata<15){
            if (getmax==0){
                barChart.setVisibleYRangeMaximum(0.5f,YAxis.AxisDependency.RIGHT);
            }else{
                float zdata=getmax/2;
                BigDecimal   b   =   new   BigDecimal(zdata);
                float   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue();
                barChart.setVisibleYRangeMaximum(f1,YAxis.AxisDependency.RIGHT);
            }
        }else   if (midata>14){
            if (getmax==0){
                barChart.setVisibleYRangeMaximum(0.5f,YAxis.AxisDependency.RIGHT);
            }else{
                float zdata=getmax/3;
                BigDecimal   b   =   new   BigDecimal(zdata);
                float   f1   =   b.setScale(2,   BigDecimal.ROUND_HALF_UP).floatValue();
                barChart.setVisibleYRangeMaximum(f1,YAxis.AxisDependency.RIGHT);
            }
        }
        // Bars grow upward over 2500 ms on every refresh.
        barChart.animateY(2500);
    }

    /**
     * 生成柱形图数据，无数据时返回空数据并显示提示
     */
    private BarData getBarData(List<WinCountBean> intList, int isFrist) {
        ArrayList<String> xValues = null;
        BarData  barData1=null;
        if (intList!=null&&intList.size()>0){
            // Reverses the caller's list in place, so the server's first entry gets the highest x
            // index; for example, months 1, 2, 3 become 3, 2, 1, and index 0 is month 3.
            Collections.reverse(intList);
            ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
            xValues = new ArrayList<String>();

            for (int i = 0; i < intList.size(); i++) {
                // Each bar takes the month's quantity as its value and its list position as its x
                // index; the label is the month with 月 appended.
                BarEntry entry1 = new BarEntry(intList.get(i).getQty(), i);
                valueSet1.add(entry1);
                xValues.add(intList.get(i).getMonth()+"月");
            }

            // 创建数据集
            BarDataSet barDataSet1 = new BarDataSet(valueSet1, "");
            // 显示颜色
            barDataSet1.setValueTextColor(getResources().getColor(R.color.main_title_color));
            barDataSet1.setColor(getResources().getColor(R.color.cantract_losing));
            // 设置数据字体大小
            barDataSet1.setValueTextSize(12);
            barDataSet1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float arg0, Entry arg1, int arg2,
                                                ViewPortHandler arg3) {
                    // The pattern has no decimal part, so values print as whole numbers: 3.0 shows
                    // as "3", and 2.5 rounds half-even to "2".
                    DecimalFormat    df   = new DecimalFormat("###########");
                    return df.format(arg0);
                }
            });

            //根据条数设置柱间距
            int btypes=xValues.size();
            // The spacing percent depends on the bar count: 1 to 7 bars use a falling scale from
            // 100 to 56, 8 to 9 use 78, 10 to 12 use 68, 13 to 14 use 56, and 15 or more use 68.
            if (btypes==1){
                barDataSet1.setBarSpacePercent(100f);
            }else if (btypes==2){
                barDataSet1.setBarSpacePercent(91f);
            }else if (btypes==3){
                barDataSet1.setBarSpacePercent(83f);
            }else if (btypes==4){
                barDataSet1.setBarSpacePercent(78f);
            }else if (btypes==5){
                barDataSet1.setBarSpacePercent(70f);
            }else if (btypes==6){
                barDataSet1.setBarSpacePercent(61f);
            }else if (btypes==7){
                barDataSet1.setBarSpacePercent(56f);
            } else if (btypes>7&&btypes<10){
                barDataSet1.setBarSpacePercent(78f);
            }   else if (btypes>9&&btypes<13){
                barDataSet1.setBarSpacePercent(68f);
            }else if (btypes>12&&btypes<15){
                barDataSet1.setBarSpacePercent(56f);
            }else if (btypes>14){
                barDataSet1.setBarSpacePercent(68f);
            }
            ArrayList<IBarDataSet> dataSets1 = new ArrayList<IBarDataSet>();
            dataSets1.add(barDataSet1);


            barData1 = new BarData(xValues, dataSets1);

            // Undoes what the empty branch turns off: it hides the no-data label and brings back
            // the axis labels and touch.
            tv_not_data.setVisibility(View.GONE);
            barchart.getAxisRight().setDrawLabels(true);
            barchart.setTouchEnabled(true);
        }else{

            // Only isFrist 1, meaning after a request, reveals the no-data label; the initial
            // placeholder draw with 0 leaves it alone.
            if (isFrist==1){
                tv_not_data.setVisibility(View.VISIBLE);
            }
            barchart.setTouchEnabled(false);
            barData1 = new BarData();
            barchart.getAxisRight().setLabelCount(6,true);
            barchart.getAxisRight().setDrawLabels(false);
        }
        return barData1;
    }



    //获取最大值
    private int getMaxValue(List<LosingReasonRtpData> intList) {
        // The running maximum starts at 0, so an empty list or all-negative quantities return 0.
        int sum = 0;
        for (LosingReasonRtpData x : intList) {
            if (sum > x.getQty())
                continue;
            sum = x.getQty();
        }
        return sum;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.theyear_myself:
                popMenu.showAsDropDown(theyear_myself);
                break;
            case R.id.ll_year:
                showpopwindowyear();
                break;
            case R.id.tv_cancel:
                // Cancel closes whichever popup is open without touching current or currentmonth;
                // the value left in the preferences is overwritten the next time a picker opens.
                closePopwindow();
                break;
            case R.id.tv_sure:
                // The year field is set to the stored label, and the loop turns that label back
                // into an index before refetching. If no entry matches, the text changes but no
                // request is sent.
                theyear_yyyy.setText(preference.getString("year",""));
                for (int i=0;i<yearList.size();i++){
                    if (preference.getString("year","").equals(yearList.get(i))){
                        current=i;
                        getData(yearList.get(current).replace("年"  ,""),monthType[currentmonth],isInclude);
                    }
                }
                closePopwindow();
                break;
            case R.id.ll_time:
                showpopwindowmonth();
                break;
            case R.id.tv_cancel_time:
                closePopwindow();
                break;
            case R.id.tv_sure_time:
                // Works like the year confirm step, but updates currentmonth and keeps the
                // confirmed year from current.
                theyear_time.setText(preference.getString("thetime",""));
                for (int i=0;i<time.length;i++){
                    if (preference.getString("thetime","").equals(time[i])){
                        currentmonth=i;
                        getData(yearList.get(current).replace("年"  ,""),monthType[currentmonth],isInclude);
                    }
                }
                closePopwindow();
                break;
        }


    }
    AdapterView.OnItemClickListener popmenuItemClickListener= new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Matches the clicked label against stateitems, sets the scope flag, and refetches
            // with the confirmed year and period before closing the menu.
            if (stateitems[position].equals("我的")) {
                tv_myself.setText("我的");
                isInclude = 0;
                getData(yearList.get(current).replace("年"  ,""),monthType[currentmonth],isInclude);
            } else {
                tv_myself.setText("包含下属");
                isInclude = 1;
                getData(yearList.get(current).replace("年"  ,""),monthType[currentmonth],isInclude);
            }
            popMenu.dismiss();
        }

    };


    private void showpopwindowyear() {
        // Returns while either picker is open, so at most one picker shows at a time;
        // closePopwindow nulls both fields so this check passes again.
        if (popupWindow != null || popupWindowmonth != null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.activity_select, null);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_sure = (TextView) view.findViewById(R.id.tv_sure);
        minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
        LinearLayout ll_sale=(LinearLayout) view.findViewById(R.id.ll_sale);
        // Sets the backdrop alpha to 100 out of 255 so the screen behind stays partly visible.
        ll_sale.getBackground().setAlpha(100);

        // The picker opens on the confirmed year, and that year is written at once, so pressing
        // confirm without scrolling refetches the same year.
        minute_pv.setData(yearList, current);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("year",yearList.get(current));
        editor.commit();
        minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                SharedPreferences.Editor editor = preference.edit();
                editor.putString("year",text);
                editor.commit();
            }

        });
        tv_cancel.setOnClickListener(this);
        tv_sure.setOnClickListener(this);

        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // A full-screen popup shown with gravity 0 at offset 0,0 covers the whole activity.
        popupWindow.showAtLocation(view, 0, 0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }


    private void showpopwindowmonth() {
        if (popupWindow != null || popupWindowmonth != null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.activity_select_time, null);
        tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
        tv_sure_time = (TextView) view.findViewById(R.id.tv_sure_time);
        minute_pv_time = (PickerView) view.findViewById(R.id.minute_pv_time);
        LinearLayout ll_sale_time=(LinearLayout) view.findViewById(R.id.ll_sale_time);
        ll_sale_time.getBackground().setAlpha(100);

        // The current period label is stored as soon as the picker opens, so confirming without
        // scrolling still finds a match.
        minute_pv_time.setData(timeList, currents);
        SharedPreferences.Editor editor = preference.edit();
        editor.putString("thetime",timeList.get(currents));
        editor.commit();
        minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                SharedPreferences.Editor editor = preference.edit();
                editor.putString("thetime",text);
                editor.commit();
            }

        });
        tv_cancel_time.setOnClickListener(this);
        tv_sure_time.setOnClickListener(this);

        popupWindowmonth = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindowmonth.setBackgroundDrawable(new BitmapDrawable());
        popupWindowmonth.showAtLocation(view, 0, 0, 0);
        popupWindowmonth.setOutsideTouchable(true);
        popupWindowmonth.setFocusable(true);
    }

    /**
     * Both popups are dismissed and their fields nulled, which lets either show method open a
     * picker again.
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
}
