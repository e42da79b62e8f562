/*
 * Shows, as a horizontal bar chart, how many customers and contacts were added per month for a
 * chosen year, period (whole year, a half or a quarter) and scope (own records or including
 * subordinates). onCreate builds the views, fills the year and period lists and sends the first
 * request. getData shows a progress dialog and calls SalesplanApi.newQty; its callback hands the
 * returned list to showBarChart, which builds the datasets through getBarData and then sizes the
 * axes and the visible range. The picker popups write the value being scrolled to
 * SharedPreferences "config" under "year" or "thetime", and the confirm buttons read it back,
 * update the indexes and request again. The fields current, currentmonth and isInclude together
 * hold the query that every reload sends.
 */
package com.day.likecrm.salesplan;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.day.likecrm.salesplan.bean.NewQtyBean;
import com.day.likecrm.salesplan.bean.NewQtyData;
import com.day.likecrm.view.PickerView;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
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
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * 新增统计
 */
public class NewStatisticsActivity extends BaseActivity implements View.OnClickListener {
    private View ll_year, ll_time, theyear_myself;
    private TextView theyear_yyyy, theyear_time, tv_myself, top_title;
    //请求加载dialog
    private ShowRoundProcessDialog loginDiaog;
    //获取当前年份
    private int currentyear;
    /**
     * Holds 11 labels, from five years before the current year to five years after it; index 5 is
     * the current year.
     */
    private List<String> yearList;
    /**
     * Index into yearList of the selected year; set to 5 in initView and changed only when a year
     * is confirmed.
     */
    private int current = 0;
    //当前选中的时间段
    private int currents = 0;
    /**
     * Same labels as time, in the same order, so a picker index is also an index into time and
     * monthType.
     */
    private List<String> timeList;
    private PickerView minute_pv, minute_pv_time;
    private PopupWindow popupWindow, popupWindowmonth;
    //弹出选择
    private TextView tv_cancel, tv_sure, tv_cancel_time, tv_sure_time;
    //条形图
    private HorizontalBarChart barchart;
    //提示没有数据
    private TextView tv_not_data;
    /**
     * Index of the confirmed period, used to pick the request value from monthType; starts at 0,
     * the whole year.
     */
    private int currentmonth = 0;
    private int isInclude = 0; // 0不包含下属，1包含下属
    private SharedPreferences preference;
    //下拉菜单
    private PopMenuSales popMenu;
    private String[] stateitems;
    //设定时间
    private String[] time = {"全年", "上半年", "下半年", "第一季度", "第二季度", "第三季度", "第四季度"};
    /**
     * Parallel to time: the same index maps a shown label to the value sent to the server, e.g.
     * index 3, the first quarter, sends "1quarter".
     */
    private String[] monthType = {"all", "firstHalfYear", "secondHalfYear", "1quarter", "2quarter", "3quarter", "4quarter"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_statistics);
        //改变状态栏颜色
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
        initView();
        initData();
        initEvent();
    }

    @SuppressLint("SimpleDateFormat")
    private void initView() {
        loginDiaog = new ShowRoundProcessDialog(this);
        ll_year = findViewById(R.id.ll_year);
        theyear_yyyy = (TextView) findViewById(R.id.theyear_yyyy);
        ll_time = findViewById(R.id.ll_time);
        theyear_time = (TextView) findViewById(R.id.theyear_time);
        theyear_myself = findViewById(R.id.theyear_myself);
        tv_myself = (TextView) findViewById(R.id.tv_myself);
        barchart = (HorizontalBarChart) findViewById(R.id.barchart);
        // Draws an empty chart before the first response; type 0 keeps getBarData away from
        // tv_not_data, which is looked up only two lines later, so the no-data hint is not touched
        // here.
        showBarChart(barchart, null, 0);
        preference = getSharedPreferences("config", MODE_PRIVATE);
        tv_not_data = (TextView) findViewById(R.id.tv_not_data);
        top_title = (TextView) findViewById(R.id.top_title);
        top_title.setText("新增统计");
        //获取当前年份
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
        Date date = new Date(System.currentTimeMillis());
        currentyear = Integer.parseInt(sdf_year.format(date));
        yearList = new ArrayList<>();
        // For a current year Y, i = 0 gives Y-5 and i = 10 gives Y+5, each with the 年 suffix; the
        // labels are unique, which the confirm handlers rely on.
        for (int i = 0; i < 11; i++) {
            yearList.add(((currentyear - (5 - i)) + "年"));
        }
        current = 5;
        theyear_yyyy.setText(yearList.get(current));
        //设置底部时间
        timeList = new ArrayList<>();
        for (int i = 0; i < time.length; i++) {
            timeList.add(time[i]);
        }
        currents = 0;
        currentmonth = 0;
        theyear_time.setText(timeList.get(currents));
        stateitems = new String[]{"我的", "包含下属"};
        popMenu = new PopMenuSales(this);
        popMenu.addItems(stateitems);
        popMenu.setOnItemClickListener(popmenuItemClickListener);
    }

    private void initData() {
        // First request: the current year, monthType[0] ("all") and isInclude 0, i.e. own records
        // only.
        getData("" + currentyear, monthType[currents], isInclude);
    }

    private void initEvent() {
        ll_year.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        theyear_myself.setOnClickListener(this);
    }

    /**
     * 数据封装 以及联网请求
     */
    private void getData(String year, String monthType, int isinclude) {
        // The dialog opened here is cancelled in both the error and the response callback.
        loginDiaog.show();
        SalesplanApi.newQty("" + isinclude, year, monthType).execute(this, new GenericsCallback<NewQtyBean>
                (new JsonGenericsSerializator()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request clears the chart with type 1, so the no-data hint appears as
                // well as the toast.
                showBarChart(barchart, null, 1);
                ToastUtil.showToast(NewStatisticsActivity.this, "网络连接错误");
                loginDiaog.cancel();
            }

            @Override
            public void onResponse(NewQtyBean response, int id) {
                List<NewQtyData> data = response.getReturnData();
                // A null or empty list is drawn the same way as a failure, but without the toast.
                if (data != null && data.size() > 0) {
                    showBarChart(barchart, data, 1);
                } else {
                    showBarChart(barchart, null, 1);
                }
                loginDiaog.cancel();
            }
        });
    }

    /**
     * Kept between calls of the right-axis formatter below; forint counts "0" labels in the
     * current pass and lastLabel is the previous value formatted.
     */
    private int forint;
    private float lastLabel;

    /**
     * @param type 为1时，没有数据会显示无数据提示
     */
    private void showBarChart(final BarChart barChart, List<NewQtyData> usergoal, int type) {
        // Called for every reload, so the whole chart configuration is applied again each time
        // before new data is set.
        barChart.setDrawBorders(false);
        barChart.setDescription("单位  位");
        barChart.setDescriptionTextSize(12);
        barChart.setDescriptionColor(getResources().getColor(R.color.main_title_color));
        barChart.setNoDataTextDescription("");
        barChart.setDrawGridBackground(false);
        barChart.setDragEnabled(true);
        barChart.setScaleEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setDrawBarShadow(false);
        barChart.setHighlightPerTapEnabled(false);
        // The left axis stays invisible but keeps a minimum of 0; moveViewToY below scrolls along
        // this axis.
        YAxis yl = barChart.getAxisLeft();
        // 不显示左侧y轴
        yl.setDrawGridLines(false);//不画网格线
        yl.setDrawAxisLine(false);//不画轴线
        yl.setDrawLabels(false);//不显示文字
        yl.setAxisMinValue(0);// 设置Y轴的最小值
        YAxis yAxisRight = barChart.getAxisRight();
        yAxisRight.setGridColor(getResources().getColor(R.color.line_bg_color));
        yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
        yAxisRight.setTextColor(getResources().getColor(R.color.main_title_color));
        yAxisRight.setDrawLabels(true);
        yAxisRight.setAxisMinValue(0);// 设置Y轴坐标最小值
        yAxisRight.setTextSize(12);
        yAxisRight.setValueFormatter(new YAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, YAxis yAxis) {
                // No decimal places and FLOOR rounding, so a label value of 2.7 prints "2" and 0.4
                // prints "0".
                DecimalFormat decimalFormat = new DecimalFormat("###########");
                decimalFormat.setRoundingMode(RoundingMode.FLOOR); // FLOOR 的作用是取下整，
                String p = decimalFormat.format(value);// format 返回的是字符串
                int l = yAxis.getLabelCount();//当前label的个数
                // The field forint counts how many "0" labels have been produced in the current
                // label pass; labels come lowest first, so a label not above the last one starts a
                // new pass.
                if (value <= lastLabel) {
                    forint = 0;
                }
                lastLabel = value;
                if (p.equals("0")) {
                    forint = forint + 1;
                }
                // Once more than two labels in a pass have printed "0" and the axis has more than
                // two labels, a label that floors to "1" is printed as "0" too.
                if (forint > 2) {
                    if (l > 2) {
                        if (p.equals("1")) {
                            p = "0";
                        }
                    }
                }
                return p;
            }
        });
        XAxis xAxis = barChart.getXAxis();
        yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//把x轴放在下面
        xAxis.setDrawGridLines(false);//不画x轴的网格线
        xAxis.setTextSize(12);
        xAxis.setTextColor(getResources().getColor(R.color.main_title_color));
        barChart.getLegend().setEnabled(false);
        // Data must be set before YMax is read below; getBarData also toggles touch, the hint and
        // the right-axis labels.
        barChart.setData(getBarData(usergoal, type));
        barChart.fitScreen();
        // Maximum of the data plotted against the right axis; the label count below depends on its
        // integer part.
        float ma = barChart.getData().getYMax(YAxis.AxisDependency.RIGHT);
        // For a maximum of 1 to 5 the label count is forced to maximum + 1, so with a minimum of 0
        // each step is one whole unit, e.g. maximum 3 gives labels 0, 1, 2, 3; exactly 0 gives one
        // label; any other value, including a fraction below 1, gets 6 labels.
        if ((int) ma == 1) {
            yAxisRight.setLabelCount(2, true);
        } else if ((int) ma == 2) {
            yAxisRight.setLabelCount(3, true);
        } else if ((int) ma == 3) {
            yAxisRight.setLabelCount(4, true);
        } else if ((int) ma == 4) {
            yAxisRight.setLabelCount(5, true);
        } else if ((int) ma == 5) {
            yAxisRight.setLabelCount(6, true);
        } else if (ma == 0) {
            yAxisRight.setLabelCount(1, true);
        } else {
            yAxisRight.setLabelCount(6, true);
        }
        //滚动到最底部
        barChart.moveViewToY(100, YAxis.AxisDependency.LEFT);
        // Number of month labels; 3, 6 and 12 get their own visible range, any other count leaves
        // the range as it is.
        int t = barChart.getData().getXVals().size();
        if (t == 3) {
            if (ma == 0) {
                barChart.setVisibleYRangeMaximum(1f, YAxis.AxisDependency.RIGHT);
            } else {
                // With three rows the whole value range fits in view, or a range of 1 when every
                // value is 0.
                barChart.setVisibleYRangeMaximum(barChart.getData().getYMax(YAxis.AxisDependency.RIGHT), YAxis.AxisDependency.RIGHT);
            }
        } else if (t == 6) {
            if (ma == 0) {
                barChart.setVisibleYRangeMaximum(1f, YAxis.AxisDependency.RIGHT);
            } else {
                // With six rows half the maximum is visible, e.g. a maximum of 7 gives 3.5.
                float c = (barChart.getData().getYMax(YAxis.AxisDependency.RIGHT)) / 2;
                BigDecimal bd = new BigDecimal(c);
                float plat = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                barChart.setVisibleYRangeMaximum(plat, YAxis.AxisDependency.RIGHT);
            }
        } else if (t == 12) {
            if (ma == 0) {
                barChart.setVisibleYRangeMaximum(0.5f, YAxis.AxisDependency.RIGHT);
            } else {
                // With twelve rows a third of the maximum is visible, rounded half up to two
                // decimals: a maximum of 10 gives 3.333… and so 3.33.
                float c = ma / 3;
                BigDecimal bd = new BigDecimal(c);
                float plat = bd.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                barChart.setVisibleYRangeMaximum(plat, YAxis.AxisDependency.RIGHT);
            }
        }
        barChart.animateY(2500);//数据动画
    }

    /**
     * 生成条形图数据
     */
    private BarData getBarData(List<NewQtyData> response, int type) {
        BarData bardates;
        //设置y轴显示的数据
        if (response != null && response.size() > 0) {
            // Reverses the passed list in place before entries are built, so the row order on the
            // chart is the reverse of the order in the list.
            Collections.reverse(response);
            ArrayList<BarEntry> yVals1 = new ArrayList<>();
            ArrayList<BarEntry> yVals2 = new ArrayList<>();
            ArrayList<String> xVals = new ArrayList<>();
            //联系人客户数量
            for (int i = 0; i < response.size(); i++) {
                // Both datasets use the same x index i for a record, so the customer and contact
                // bars of one month are grouped under one label.
                BarEntry entry = new BarEntry(response.get(i).getCustomQty(), i);
                yVals1.add(entry);
                BarEntry entryA2 = new BarEntry(response.get(i).getContactsQty(), i);
                yVals2.add(entryA2);
                // Row label is the month number followed by 月.
                xVals.add(String.valueOf(response.get(i).getMonth()) + "月");
            }
            //客户数量
            BarDataSet set1 = new BarDataSet(yVals1, "");
            set1.setValueTextColor(getResources().getColor(R.color.main_title_color));
            set1.setColor(getResources().getColor(R.color.cantract_custom));
            set1.setValueTextSize(12);
            set1.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    // No decimal places with DecimalFormat's default rounding, so whole counts
                    // print without a ".0".
                    DecimalFormat decimalFormat = new DecimalFormat("###########");
                    String p = decimalFormat.format(value);// format 返回的是字符串
                    return p;
                }
            });

            //联系人数量
            BarDataSet set2 = new BarDataSet(yVals2, "");
            set2.setColor(getResources().getColor(R.color.cantract_contacts));
            set2.setValueTextColor(getResources().getColor(R.color.main_title_color));
            set2.setValueTextSize(12);
            set2.setValueFormatter(new ValueFormatter() {
                @Override
                public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                    DecimalFormat decimalFormat = new DecimalFormat("###########");
                    String p = decimalFormat.format(value);// format 返回的是字符串
                    return p;
                }
            });
            // Bar spacing chosen per row count (3, 6 or 12); any other count keeps the library
            // default.
            int t = xVals.size();
            if (t == 3) {
                set1.setBarSpacePercent(43f);
                set2.setBarSpacePercent(43f);
            } else if (t == 6) {
                set1.setBarSpacePercent(48f);
                set2.setBarSpacePercent(48f);
            } else if (t == 12) {
                set1.setBarSpacePercent(32f);
                set2.setBarSpacePercent(32f);
            }
            ArrayList<IBarDataSet> dataSets = new ArrayList<>();
            // The contacts set is added before the customers set, which fixes the order of the two
            // bars inside each group.
            dataSets.add(set2);
            dataSets.add(set1);
            bardates = new BarData(xVals, dataSets);
            tv_not_data.setVisibility(View.GONE);
            // These settings are reversed in the no-data branch, so each draw has to set them
            // again.
            barchart.setTouchEnabled(true);
            barchart.getAxisRight().setDrawLabels(true);
        } else {//没有数据的情况
            // Only type 1 shows the hint; type 0 leaves its visibility as it was.
            if (type == 1) {
                tv_not_data.setVisibility(View.VISIBLE);
            }//网络状态不好 用type区别
            barchart.setTouchEnabled(false);
            // An empty BarData is set instead of null, so barChart.getData() in showBarChart still
            // returns an object.
            bardates = new BarData();
            barchart.getAxisRight().setDrawLabels(false);
        }
        return bardates;
    }

    @Override
    public void onClick(View v) {
        // Handles the three filter areas on the screen and the cancel and confirm buttons inside
        // both picker popups.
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
                // Reads the year written by the picker; it was already set to the selected year
                // when the popup opened, so confirming without scrolling keeps the current choice.
                theyear_yyyy.setText(preference.getString("year", ""));
                //刷新列表数据 根据上面选择的时间来进行数据 查询
                for (int i = 0; i < yearList.size(); i++) {
                    if (preference.getString("year", "").equals(yearList.get(i))) {
                        current = i;
                        getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
                    }
                }
                closePopwindow();
                break;
            case R.id.tv_sure_time:
                theyear_time.setText(preference.getString("thetime", ""));
                // 根据时间查询数据
                for (int j = 0; j < time.length; j++) {
                    if (preference.getString("thetime", "").equals(time[j])) {
                        currentmonth = j;
                        getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
                    }
                }
                closePopwindow();
                break;
        }
    }

    private void showpopwindowyear() {
        // A popup is created only when neither popup is open; closePopwindow nulls both fields,
        // which makes opening possible again.
        if (popupWindow == null && popupWindowmonth == null) {
            View contentView = getLayoutInflater().inflate(R.layout.activity_select, null);
            tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
            tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
            minute_pv = (PickerView) contentView.findViewById(R.id.minute_pv);
            LinearLayout ll_sale = (LinearLayout) contentView.findViewById(R.id.ll_sale);
            ll_sale.getBackground().setAlpha(100);
            minute_pv.setData(yearList, current);
            // Seeds the stored year with the current selection so a confirm without scrolling
            // refers to it.
            SharedPreferences.Editor e = preference.edit();
            e.putString("year", yearList.get(current));
            e.commit();
            minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    //滑动的时候 text 是当前选中的年份
                    SharedPreferences.Editor e = preference.edit();
                    e.putString("year", text);
                    e.commit();
                }
            });
            tv_cancel.setOnClickListener(this);
            tv_sure.setOnClickListener(this);
            //填充PopupWindow的寬度和高度
            popupWindow = new PopupWindow(contentView, -1, -1);
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(contentView, 0, 0, 0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
    }

    /*
    * 季度选择的popwindow
    * */
    private void showpopwindowmonth() {

        if (popupWindow == null && popupWindowmonth == null) {
            // Mirror of showpopwindowyear for the period picker, storing under "thetime" instead
            // of "year".
            View contentView = getLayoutInflater().inflate(R.layout.activity_select_time, null);
            tv_cancel_time = (TextView) contentView.findViewById(R.id.tv_cancel_time);
            tv_sure_time = (TextView) contentView.findViewById(R.id.tv_sure_time);
            minute_pv_time = (PickerView) contentView.findViewById(R.id.minute_pv_time);
            LinearLayout ll_sale_time = (LinearLayout) contentView.findViewById(R.id.ll_sale_time);
            ll_sale_time.getBackground().setAlpha(100);
            // The picker opens at index currents, which stays 0 after initView.
            minute_pv_time.setData(timeList, currents);
            SharedPreferences.Editor e = preference.edit();
            e.putString("thetime", timeList.get(currents));
            e.commit();
            minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    SharedPreferences.Editor e = preference.edit();
                    e.putString("thetime", text);
                    e.commit();
                }
            });
            tv_cancel_time.setOnClickListener(this);
            tv_sure_time.setOnClickListener(this);
            // 填充PopupWindow的寬度和高度
            popupWindowmonth = new PopupWindow(contentView, -1, -1);
            popupWindowmonth.setBackgroundDrawable(new BitmapDrawable());
            popupWindowmonth.showAtLocation(contentView, 0, 0, 0);
            popupWindowmonth.setOutsideTouchable(true);
            popupWindowmonth.setFocusable(true);
        }
    }

    /**
     * Dismisses whichever popup is showing and clears both fields so the next tap can create a new
     * one.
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
     * Handles message 200 like a failed request and message 100 like a response whose obj is a
     * NewQtyBean, with the same chart and dialog steps as the getData callbacks.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //网络失败
                case 200:
                    showBarChart(barchart, null, 1);
                    ToastUtil.showToast(NewStatisticsActivity.this, "网络连接错误");
                    loginDiaog.cancel();
                    break;
                //网络成功
                case 100:
                    NewQtyBean bean = (NewQtyBean) msg.obj;
                    List<NewQtyData> data = bean.getReturnData();
                    if (data != null && data.size() > 0) {
                        showBarChart(barchart, data, 1);
                    } else {
                        showBarChart(barchart, null, 1);
                    }
                    loginDiaog.cancel();
                    break;
            }
        }
    };

    /**
     * Chooses the scope by the text of the tapped menu item, stores 0 or 1 in isInclude and
     * reloads with the stored year and period before closing the menu.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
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
