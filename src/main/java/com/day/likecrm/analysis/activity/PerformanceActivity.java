/*
 * Shows a performance bar-chart screen for a chosen period and metric, one chart per organisation,
 * in an expandable list. initView wires the time and type pop-up menus and the header button,
 * draws an empty placeholder chart, then calls getData. getData sends the period code, metric code
 * and byOrgan flag; on success it builds charts through generateData, getCompany and getAmount and
 * hands them to ExpandChartDataAdapter. On failure or a non-zero return code the empty chart and
 * the no-data label are shown instead. Each menu selection updates dataStr or type and calls
 * getData again.
 */
package com.day.likecrm.analysis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.analysis.adapter.ExpandChartDataAdapter;
import com.day.likecrm.analysis.api.AnalysisApi;
import com.day.likecrm.analysis.bar.MyHorizontalBarChart;
import com.day.likecrm.analysis.entity.PerformanceEmpResp;
import com.day.likecrm.analysis.entity.PerformanceEntity;
import com.day.likecrm.analysis.entity.PerformanceEntityList;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.view.PopMenu;
import com.day.likecrm.common.view.RevealLayout;
import com.day.likecrm.okhttp.callback.GenericsCallback;
import com.day.likecrm.okhttp.callback.JsonGenericsSerializator;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyBean;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

/**
 * Display personal/sub-department achievement analysis
 *
 * 显示个人/下属部门显示业绩分析
 */

public class PerformanceActivity extends BaseActivity {
    private Context context;
    private ExpandableListView mChartList;
    private ExpandChartDataAdapter mAdapter;
    private HorizontalBarChart mBarChart;
    private ShowRoundProcessDialog loginDiaog;
    private ArrayList<String> xValues ;
    private LinkedHashMap<String, ArrayList<BarEntry>> yValues ;
    private ArrayList<BarEntry> yValues1 ;
    private ArrayList<BarEntry> yValues2 ;
    private ArrayList<Boolean> isTouch;
    private ArrayList<String> unit;
    private int popWidth;
    private MoneyBean money;
    private TextView noDate;
    private PopMenu typePop;
    private TextView textType;
    private PopMenu timePop;
    private LinearLayout timeLayout,typeLayout;
    private TextView textTime;
    /**
     * Period code sent to the server; starts at "month" and is replaced from requestTime when a
     * time menu item is picked.
     */
    private String dataStr = "month";
    /**
     * Metric code sent to the server; starts at "forecast" and is replaced from requestType when a
     * type menu item is picked.
     */
    private String type = "forecast";
    private String noUnit;
    /**
     * Third request parameter; this screen never reassigns it, so every request sends "no".
     */
    private String byOrgan = "no";
    /**
     * Latest successful response, wrapped as a one-element outer list; every reader uses only
     * element 0.
     */
    private ArrayList<ArrayList<PerformanceEntity>> list;
    private View contentView;
    /**
     * Menu labels and the codes in requestTime are matched by position, so both arrays must keep
     * the same order and length.
     */
    private String[] times = {"今日","本月","本季","本年"};
    private String[] requestTime = {"today", "month", "quarter", "year"};
    /**
     * Menu labels and the codes in requestType are matched by position; the first three labels are
     * the money metrics that the unit checks below test for by text.
     */
    private String[] types = {"预计销售金额","销售金额","实际回款","联系人","客户数","赢单",  "线索"};
    private String[] requestType = {"forecast", "finish", "receiving", "contacts", "customs", "wins", "leads"};
    private String[] color = {"#b89eef"};
    private String[] index1 = {"类型"};
    private String[] index = {"0"};
    private ViewTreeObserver vto;
    /**
     * Builds the screen and starts the first data load through initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_performance_layout);
        StatusBarUtil.setSystemStatusColor(this,getResources().getColor(R.color.top_bg_color));
        context = this;
        initView();
    }

    /**
     * Creates the dialogs, menus and views, shows an empty chart while loading, then requests
     * data.
     */
    private void initView() {
        loginDiaog = new ShowRoundProcessDialog(this);
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_behavior_layout,null);
        ((TextView)findViewById(R.id.top_title)).setText("绩效分析");
        RevealLayout rev = (RevealLayout) this.findViewById(R.id.top_ref);
        rev.setVisibility(View.VISIBLE);
        TextView display = (TextView) findViewById(R.id.ref_title);
        display.setText("查看直属部门");
        // Opens the department view, passing both the current request codes and the label texts
        // currently displayed.
        display.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent();
                it.putExtra("dataStr",dataStr);
                it.putExtra("type",type);
                it.putExtra("dataStr1",textTime.getText());
                it.putExtra("type1",textType.getText());
                it.setClass(context,PerformanceByDepartActivity.class);
                startActivity(it);
            }
        });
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
        mChartList = (ExpandableListView) findViewById(R.id.lv_more_hchart);
        mChartList.setGroupIndicator(null);


        // Empty axis and value collections, so the chart is drawn with no bars until a response
        // arrives.
        xValues = new ArrayList<>();
        yValues = new LinkedHashMap<>();
        MyHorizontalBarChart.showHorizontalBarChart(context,mBarChart,xValues,yValues,color,"单位  元");
        noDate.setVisibility(View.VISIBLE);
        mChartList.setVisibility(View.GONE);
        loginDiaog.show();
        getData();
    }

    /**
     * Requests performance data for the current dataStr, type and byOrgan and fills the view
     * asynchronously; the progress dialog is cancelled in each callback path.
     */
    private void getData() {
        AnalysisApi.selectPerformance(dataStr,type,byOrgan).execute(this,new GenericsCallback<PerformanceEntityList>(new JsonGenericsSerializator()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                noDate.setVisibility(View.VISIBLE);
                Toast.makeText(context,"网络不给力",Toast.LENGTH_SHORT).show();
                loginDiaog.cancel();
            }

            @Override
            public void onResponse(PerformanceEntityList response, int id) {
                // A return code of 0 is the only case that builds the chart list; any other code
                // falls through to the empty-chart branch.
                if (response.getReturnCode() == 0 ){
                    ArrayList<ArrayList<PerformanceEntity>> listAchi = new ArrayList<>();
                        listAchi.add(response.getReturnData());
                    list = listAchi;
                        // Java evaluates arguments left to right, so generateData runs first and
                        // fills isTouch and unit before they are passed to the adapter; moving
                        // those two arguments ahead of it would pass stale or null lists.
                        mAdapter = new ExpandChartDataAdapter(context,generateData(list),getCompany(list),getAmount(list),isTouch,unit);
                        mChartList.setAdapter(mAdapter);
                        mChartList.expandGroup(0);
                        mChartList.setVisibility(View.VISIBLE);
                    loginDiaog.cancel();
                }else {
                    xValues = new ArrayList<>();
                    yValues = new LinkedHashMap<>();
                    // The unit label comes from the visible type text, not from the type code, so
                    // it depends on textType matching the selection.
                    String dan = textType.getText().toString();
                    if (dan.equals("预计销售金额") || dan.equals("销售金额") || dan.equals("实际回款")){
                        noUnit = "单位  元";
                    }else {
                        noUnit = "单位  个";
                    }
                    MyHorizontalBarChart.showHorizontalBarChart(context,mBarChart,xValues,yValues,color,noUnit);
                    mBarChart.setVisibility(View.VISIBLE);
                    mChartList.setVisibility(View.GONE);
                    noDate.setVisibility(View.VISIBLE);
                    loginDiaog.cancel();
                }
            }
        });
    }

    /**
     * Generate data
     * 生成数据
     */
    private ArrayList<BarData> generateData(ArrayList<ArrayList<PerformanceEntity>> arrList) {
        ArrayList<BarData> data = new ArrayList<BarData>();
        if (arrList != null && arrList.size() > 0){
            isTouch = new ArrayList<>();
            unit  = new ArrayList<>();
            ArrayList<PerformanceEntity> perList = arrList.get(0);
            for (int i = 0; i < perList.size(); i++) {
                PerformanceEntity entity = arrList.get(0).get(i);
                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                ArrayList<String> xVals = new ArrayList<String>();
                ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
                List<Double> company = new ArrayList<>();
                for (int j = 0; j < entity.getEmpList().size(); j++) {
                    PerformanceEmpResp res = entity.getEmpList().get(j);
                    company.add(res.getAmount());
                }
                // Converts all employee amounts together, so each entity gets one shared unit and
                // a scaled value list.
                money = LikeUtils.convert(company);
                String u;
                String dan = textType.getText().toString();
                if (dan.equals("预计销售金额") || dan.equals("销售金额") || dan.equals("实际回款")){
                    u = "单位  "+money.getUnit();
                }else {
                    u = "单位  个";
                }
                unit.add(u);
                List<PerformanceEmpResp> empRespsList = entity.getEmpList();
                // Reverses the entity's employee list in place, which changes the order later seen
                // by anything else holding the same list.
                Collections.reverse(empRespsList);
                for (int j = 0; j < empRespsList.size(); j++) {
                    PerformanceEmpResp res = empRespsList.get(j);
                    xVals.add(res.getEmpName());
                    // The x index counts down as j counts up. With three employees, j = 0, 1, 2
                    // gives indexes 2, 1, 0, and the value is read from the converted list at
                    // position j.
                    BarEntry bar = new BarEntry(money.getMoneyList().get(j), empRespsList.size() - j - 1);
                    yValues.add(bar);
                }
                BarDataSet set = new BarDataSet(yValues, "New DataSet " + i);
                set.setColor(Color.parseColor(color[0]));
                // Count metrics (unit text containing 个) show whole numbers; money metrics show
                // two decimals.
                if (u.contains("个")){
                    set.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            // No decimal digits, so a value such as 3.0 is shown as 3; fractions
                            // are rounded by DecimalFormat's default half-even mode.
                            DecimalFormat format = new DecimalFormat( "###########" ) ;
                            return format.format(value);
                        }
                    });
                }else {
                    set.setValueFormatter(new ValueFormatter() {
                        @Override
                        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                            // Always two decimals and at least one integer digit, e.g. 1234.5 is
                            // shown as 1234.50 and 0.5 as 0.50.
                            DecimalFormat format = new DecimalFormat( "#######0.00" ) ;
                            return format.format(value);
                        }
                    });
                }
                set.setValueTextSize(10f);
                // Bar gap depends on the employee count: one bar uses 70, two use 40, three or
                // more use 50; an empty list keeps the data set's default.
                if (xVals.size() == 1){
                    set.setBarSpacePercent(70f);
                }else if (xVals.size() == 2){
                    set.setBarSpacePercent(40f);
                }else if (xVals.size() > 2){
                    set.setBarSpacePercent(50f);
                }
                dataSets.add(set);
                BarData cd ;
                // An entity with no employees gets an empty BarData and a false flag, which is
                // what goes to the adapter in isTouch.
                if (yValues.size() > 0){
                    cd = new BarData(xVals, dataSets);
                    isTouch.add(true);
                }else {
                    cd = new BarData();
                    isTouch.add(false);
                }
                data.add(cd);
            }
            // Runs only when there is at least one outer list, hiding the placeholder chart and
            // the no-data label even if the inner list is empty.
            mBarChart.setVisibility(View.GONE);
            noDate.setVisibility(View.GONE);
        }
        return data;
    }
    /**
     * 填充部门数据
     */
    private ArrayList<String> getCompany(ArrayList<ArrayList<PerformanceEntity>> arrList){
        ArrayList<String> comList = new ArrayList<>();
        if (arrList != null && arrList.size() > 0){
            for (int i = 0; i < arrList.get(0).size(); i++) {
                comList.add(arrList.get(0).get(i).getOrgName());
            }
        }
        return comList;
    }
    /**
     * 填充总计
     */
    private ArrayList<String> getAmount(ArrayList<ArrayList<PerformanceEntity>> arrList){
        ArrayList<String> countList = new ArrayList<>();
        if (arrList != null && arrList.size() > 0){
            // Money metrics go through LikeUtils.convert; the others are cast to int, which
            // truncates, so 7.9 becomes 7个.
            String dan = textType.getText().toString();
            for (int i = 0; i < arrList.get(0).size(); i++) {
                String in;
                if (dan.equals("预计销售金额") || dan.equals("销售金额") || dan.equals("实际回款")){
                    in = LikeUtils.convert(arrList.get(0).get(i).getAmount());
                }else {
                    in = ((int)arrList.get(0).get(i).getAmount())+"个";
                }
                countList.add(in);
            }
        }
        return countList;
    }
    /**
     * Hides the menu, stores the period code at the picked position and reloads; the label text is
     * set after the request has been sent.
     */
    AdapterView.OnItemClickListener timePopItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            timePop.dismiss();
            dataStr = requestTime[position];
            loginDiaog.show();
            getData();
            textTime.setText(times[position]);
        }
    };
    /**
     * Same flow for the metric. getData's callbacks read textType when the response arrives, so
     * the unit they choose depends on this label having been updated by then.
     */
    AdapterView.OnItemClickListener typePopItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            typePop.dismiss();
            type = requestType[position];
            loginDiaog.show();
            getData();
            textType.setText(types[position]);
        }
    };
}
