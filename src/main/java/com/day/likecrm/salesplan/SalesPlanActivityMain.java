/*
 * Shows a sales funnel dashboard that is filtered by year, by period and by scope ("mine" or
 * "including subordinates"). Each filter change starts a SaveDataRunnable on a new thread. It
 * posts the filter values to "dashboard/salesFunnel.do", parses the JSON into one SaleBean in
 * saleList and sends a message to handler. On the main thread, handler draws the funnel, the money
 * labels and the circular progress bar. The year and period pickers store their selection in the
 * "config" SharedPreferences under "year" and "thetime", and the confirm buttons read those values
 * back. onCreate must compute currentyear before initView builds the year list, and initView must
 * create loginDiaog before initHttp shows it.
 */
package com.day.likecrm.salesplan;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.base.BaseActivity;
import com.day.likecrm.common.entity.SaleLoudouBean;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.NetWorkAvailable;
import com.day.likecrm.common.util.StatusBarUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.CircularBarPager;
import com.day.likecrm.common.view.DemoView;
import com.day.likecrm.common.view.PopMenuSales;
import com.day.likecrm.salesplan.adpate.DemoPagerAdapter;
import com.day.likecrm.salesplan.bean.SaleBean;
import com.day.likecrm.view.FunnelView;
import com.day.likecrm.view.PickerView;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class SalesPlanActivityMain extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_year;
    private LinearLayout ll_time;
    private List<String> yearList;
    private List<String> timeList;
    private TextView theyear_time, theyear_yyyy;
    private LinearLayout theyear_myself;

    /**
     * Index into yearList of the selected year; initView sets it to 5, the entry for currentyear.
     */
    private int current = 0;
    private PickerView minute_pv;
    private TextView tv_cancel, tv_sure, tv_cancel_time, tv_sure_time;
    private PickerView minute_pv_time;
    private PopupWindow popupWindow;
    private PopupWindow popupWindowmonth;
    /**
     * Starting index for the period picker and for the first request; initView sets it to 0 and
     * nothing changes it afterwards.
     */
    private int currents = 0;

    private SharedPreferences preference;
    private CircularBarPager mCircularBarPager;
    private View[] views;
    private TextView progress;
    private FunnelView top_view;

    private TextView forecastmoney;
    private TextView goalmoney;

    public LinearLayout top_ref;
    public static TextView ref_title;


    private TextView tv_myself;
    private String[] stateitems;
    /**
     * Index into both time and monthType for the confirmed period; updated when the period picker
     * is confirmed.
     */
    private int currentmonth = 0;
    private TextView theyear_jh;
    private TextView theyear_ed;
    private TextView theyear_jhed;
    private TextView dsp_lin3_text;

    /**
     * Replaced by the worker thread on every request and read by handler on the main thread; it
     * holds at most one SaleBean.
     */
    private List<SaleBean> saleList;

    /**
     * Parallel to time, so one index maps a displayed label to the value sent as the monthType
     * request parameter.
     */
    private String[] monthType = {"all", "firstHalfYear", "secondHalfYear", "1quarter", "2quarter", "3quarter", "4quarter"};
    private String[] time = {"全年", "上半年", "下半年", "第一季度", "第二季度", "第三季度", "第四季度"};
    /**
     * Scope flag sent as "isInclude": 0 for the user's own data, 1 to include subordinates.
     */
    private int isInclude = 0;
    private PopMenuSales popMenu;
    private ShowRoundProcessDialog loginDiaog;
    /**
     * Four-digit year taken from the device clock; the year picker list is centred on it.
     */
    private int currentyear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_main);
        //设置沉浸状态栏
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));

        // Formatting the current time with "yyyy" and parsing the result gives the year as an int.
        SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
        Date date = new Date(System.currentTimeMillis());
        currentyear = Integer.parseInt(sdf_year.format(date));
        // initView needs currentyear to build the year list, and initHttp needs the dialog that
        // initView creates.
        initView();
        initListener();
        initHttp();
    }

    private void initHttp() {
        // When offline, only a toast is shown: no request is made and the dialog never appears, so
        // the default zero values from initView stay on screen.
        boolean isNetworkOK = NetWorkAvailable.isNetworkAvailable(this);
        if (!isNetworkOK) {
            Toast.makeText(this, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            loginDiaog.show();
            // The first request uses the current year, monthType[0] ("all") and isInclude 0.
            new Thread(new SaveDataRunnable(currentyear + "", monthType[currents], isInclude)).start();
        }
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.top_title);
        title.setText("销售漏斗");
        ll_year = (LinearLayout) findViewById(R.id.ll_year);
        theyear_yyyy = (TextView) findViewById(R.id.theyear_yyyy);
        ll_time = (LinearLayout) findViewById(R.id.ll_time);
        theyear_time = (TextView) findViewById(R.id.theyear_time);
        theyear_myself = (LinearLayout) findViewById(R.id.theyear_myself);
        tv_myself = (TextView) findViewById(R.id.tv_myself);
        stateitems = new String[]{"我的", "包含下属"};
        popMenu = new PopMenuSales(this);
        popMenu.addItems(stateitems);


        popMenu.setOnItemClickListener(popmenuItemClickListener);
        //本年计划
        theyear_jh = (TextView) findViewById(R.id.theyear_jh);
        //本年达成
        theyear_ed = (TextView) findViewById(R.id.theyear_ed);
        //本年已收
        theyear_jhed = (TextView) findViewById(R.id.theyear_jhed);
        mCircularBarPager = (CircularBarPager) findViewById(R.id.circularBarPager);
        // The circular pager holds a single DemoView page; the percentage text view is looked up
        // inside that page rather than in the activity layout.
        views = new View[1];
        views[0] = new DemoView(this);
        ViewPager viewPager = mCircularBarPager.getViewPager();
        viewPager.setClipToPadding(true);
        mCircularBarPager.setViewPagerAdapter(new DemoPagerAdapter(this, views));
        //进度条
        progress = (TextView) views[0].findViewById(R.id.value_info_textview);
        //漏斗
        top_view = (FunnelView) findViewById(R.id.top_view);

        //未成单
        dsp_lin3_text = (TextView) findViewById(R.id.dsp_lin3_text);
        forecastmoney = (TextView) findViewById(R.id.Forecastmoney);
        goalmoney = (TextView) findViewById(R.id.goalmoney);
        preference = getSharedPreferences("config", MODE_PRIVATE);
        yearList = new ArrayList<String>();
        int i = currentyear;
        // Builds eleven labels from currentyear-5 to currentyear+5: with currentyear Y, j=0 gives
        // Y-5, j=5 gives Y and j=10 gives Y+5, each ending in "年".
        for (int j = 0; j < 11; j++) {
            yearList.add(i - (5 - j) + "年");
        }
        // Index 5 is the middle of the eleven entries, which is the current year.
        current = 5;
        theyear_yyyy.setText(yearList.get(current));
        timeList = new ArrayList<String>();
        for (int j = 0; j < time.length; j++) {
            timeList.add(time[j]);
        }
        currents = 0;
        currentmonth = 0;
        theyear_time.setText(timeList.get(currents));
        // Must exist before initHttp or any click calls show on it.
        loginDiaog = new ShowRoundProcessDialog(this);
        //默认赋值
        progress.setText("0%");
        // Starts the bar at 0 so the screen shows a valid state before any data arrives.
        setAnimotion("0");
        dsp_lin3_text.setText("￥0.00");
        forecastmoney.setText("￥0.00");
        goalmoney.setText("￥0.00");
        theyear_jh.setText("0.00元");
        theyear_ed.setText("0.00元");
        theyear_jhed.setText("0.00元");


    }

    private void initListener() {
        ll_year.setOnClickListener(this);
        ll_time.setOnClickListener(this);
        theyear_myself.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the filter rows and the cancel and confirm buttons of both popups;
        // the popup buttons get this listener each time a popup is inflated.
        switch (v.getId()) {
            case R.id.ll_year:
                showpopwindowyear();
                break;
            case R.id.ll_time:
                //季度
                showpopwindowmonth();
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
            // Reads the year the picker last stored; the picker seeds the preference on open, so
            // confirming without scrolling keeps the current year. If no entry of yearList
            // matches, current keeps its old value.
            case R.id.tv_sure:
                theyear_yyyy.setText(preference.getString("year", ""));
                for (int j = 0; j < yearList.size(); j++) {
                    if (preference.getString("year", "").equals(yearList.get(j))) {
                        current = j;
                    }
                }
                closePopwindow();
                // The year is sent without its "年" suffix, together with the confirmed period and
                // the current scope.
                new Thread(new SaveDataRunnable(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude)).start();
                loginDiaog.show();
                break;
            // The period is matched against time to find its index, which also selects the
            // matching monthType value. The request keeps the already confirmed year.
            case R.id.tv_sure_time:
                theyear_time.setText(preference.getString("thetime", ""));
                for (int j = 0; j < time.length; j++) {
                    if (preference.getString("thetime", "").equals(time[j])) {
                        currentmonth = j;
                    }
                }
                closePopwindow();
                new Thread(new SaveDataRunnable(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude)).start();
                loginDiaog.show();
                break;
            default:
                break;
        }

    }

    private void closePopwindow() {
        // Clearing both fields re-enables the show methods, whose guard requires both to be null.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (popupWindowmonth != null) {
            popupWindowmonth.dismiss();
            popupWindowmonth = null;
        }
    }

    //年份
    private void showpopwindowyear() {
        // The guard allows only one picker popup at a time; a second tap while a popup is open
        // does nothing.
        if (popupWindow == null && popupWindowmonth == null) {
            View view = getLayoutInflater().inflate(R.layout.activity_select, null);
            tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
            tv_sure = (TextView) view.findViewById(R.id.tv_sure);
            minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
            LinearLayout ll_sale = (LinearLayout) view.findViewById(R.id.ll_sale);
            ll_sale.getBackground().setAlpha(100);
            minute_pv.setData(yearList, current);
            // Seeds "year" with the preselected entry so tv_sure has a value even if onSelect
            // never fires.
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("year", yearList.get(current));
            editor.commit();
            // Each scroll selection overwrites the stored year; only tv_sure applies it to the
            // screen and the request.
            minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("year", text);
                    editor.commit();
                }
            });
            tv_cancel.setOnClickListener(this);
            tv_sure.setOnClickListener(this);

            popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            // A background drawable is set together with outside-touchable and focusable, the
            // usual PopupWindow setup for dismissing on outside touches.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }

    }

    //季度
    private void showpopwindowmonth() {
        if (popupWindow == null && popupWindowmonth == null) {
            View view = getLayoutInflater().inflate(
                    R.layout.activity_select_time, null);
            tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
            tv_sure_time = (TextView) view.findViewById(R.id.tv_sure_time);
            minute_pv_time = (PickerView) view.findViewById(R.id.minute_pv_time);
            LinearLayout ll_sale_time = (LinearLayout) view
                    .findViewById(R.id.ll_sale_time);
            ll_sale_time.getBackground().setAlpha(100);
            // Preselects by currents, which is 0, so the period picker opens at the first entry.
            minute_pv_time.setData(timeList, currents);
            // Seeds "thetime" so that confirming without scrolling has a value to match.
            SharedPreferences.Editor editor = preference.edit();
            editor.putString("thetime", timeList.get(currents));
            editor.commit();
            minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {
                @Override
                public void onSelect(String text) {
                    SharedPreferences.Editor editor = preference.edit();
                    editor.putString("thetime", text);
                    editor.commit();
                }
            });
            tv_cancel_time.setOnClickListener(this);
            tv_sure_time.setOnClickListener(this);
            popupWindowmonth = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            popupWindowmonth.setBackgroundDrawable(new BitmapDrawable());
            popupWindowmonth.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
            popupWindowmonth.setOutsideTouchable(true);
            popupWindowmonth.setFocusable(true);
        }

    }



    /**
     * Parses a decimal string, rounds it to an int and animates the bar from 0 over 2000 ms;
     * "45.6" animates to 46. Text that is not a number throws NumberFormatException.
     */
    public void setAnimotion(String count) {
        int count_year = Math.round(Float.parseFloat(count));
        mCircularBarPager.getCircularBar().animateProgress(0, count_year, 2000);
    }

    /**
     * Returns true as soon as any network reports CONNECTED, and false when the service or the
     * network array is null.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo[] network_info = cm.getAllNetworkInfo();
            if (network_info != null) {
                for (int i = 0; i < network_info.length; i++) {
                    if (network_info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 请求销售漏斗数据，结果通过 handler 回传
    private class SaveDataRunnable implements Runnable {
        /**
         * Filter values are captured at construction, so later changes to the activity fields do
         * not alter a request already running.
         */
        private String year;
        private String monthType;
        private int isInclude;

        public SaveDataRunnable(String year, String monthType, int isInclude) {
            this.year = year;
            this.monthType = monthType;
            this.isInclude = isInclude;
        }

        @Override
        public void run() {
            // The message is obtained before the try block so that every path, including
            // exceptions, sends exactly one message.
            Message message = handler.obtainMessage();
            HttpClientUtil client = new HttpClientUtil(SalesPlanActivityMain.this);
            try {
                String url = "dashboard/salesFunnel.do";
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("isInclude", isInclude + ""));
                params.add(new BasicNameValuePair("year", year));
                params.add(new BasicNameValuePair("monthType", monthType));
                // Posts the form parameters isInclude, year and monthType and returns the response
                // body as a string to parse as JSON.
                String json = client.post_session(url, params);
                JSONObject jsonObject = new JSONObject(json);
                int returnCode = jsonObject.getInt("returnCode");
                // Only returnCode 0 counts as success (what=200); any other code sends 500, which
                // shows the zero placeholder funnel.
                if (returnCode == 0) {
                    message.what = 200;
                    String returnData = jsonObject.getString("returnData");
                    SaleBean Bean = new SaleBean();
                    // A new list replaces the old one. If returnData is an empty string, the list
                    // stays empty and handler skips all label updates.
                    saleList = new ArrayList<>();
                    if (!returnData.equals("")) {
                        JSONObject object = jsonObject.getJSONObject("returnData");
                        String salesFunnelResp = object.getString("salesFunnelResp");
                        // A blank salesFunnelResp leaves the bean without a funnel list; the other
                        // amounts are still read.
                        if (StringUtil.isBlank(salesFunnelResp)) {

                        } else {
                            //漏斗详情
                            List<SaleLoudouBean> list1 = new ArrayList<SaleLoudouBean>();
                            JSONArray jsonArray = object.getJSONArray("salesFunnelResp");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject mObject = jsonArray.getJSONObject(j);
                                SaleLoudouBean salebean = new SaleLoudouBean();
                                salebean.amount = mObject.getString("amount");
                                // Each stage label is the stage name, a space, then equityedge and
                                // "%", for example "Stage 30%".
                                salebean.name = mObject.getString("saleStageName") + " " + mObject.getString("equityedge") + "%";
                                list1.add(salebean);
                            }
                            Bean.setLoudou(list1);

                        }
                        Bean.setFinishAmount(object.getString("finishAmount"));
                        //年度 销售计划
                        Bean.setTargetAmount(object.getString("targetAmount"));
                        //年度 成交货款
                        Bean.setReceivingAmount(object.getString("receivingAmount"));
                        //年未 成单
                        Bean.setMaxAmount(object.getString("maxAmount"));
                        //年度 销售预测
                        Bean.setPredictAmount(object.getString("predictAmount"));
                        // The target-all value is read from the same "targetAmount" key, so
                        // goalmoney and theyear_jh show the same amount.
                        Bean.setTargetAllAmount(object.getString("targetAmount"));
                        //年度 达成率
                        Bean.setFinishRate(object.getString("finishRate"));

                        saleList.add(Bean);
                    }
                } else {
                    message.what = 500;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 500;
            }
            handler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * UI updates run there and not on the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    // The funnel is redrawn only when there is a bean whose funnel list is
                    // non-empty; otherwise the previous funnel stays.
                    if ((saleList.size() != 0) && (saleList.get(0).getLoudou().size() != 0)) {
                        float x3 = getResources().getDimension(R.dimen.trapezoid_x3);
                        float x4 = getResources().getDimension(R.dimen.trapezoid_x4);
                        float x5 = getResources().getDimension(R.dimen.trapezoid_x5);
                        float y2 = getResources().getDimension(R.dimen.trapezoid_y2);
                        float y3 = getResources().getDimension(R.dimen.trapezoid_y3);
                        int size = (int) getResources().getDimension(R.dimen.trapezoid_size);
                        float sum = 0;
                        for (int i = 0; i < saleList.get(0).getLoudou().size(); i++) {
                            sum += Float.parseFloat(saleList.get(0).getLoudou().get(i).amount);
                        }
                        top_view.setCoordinate(x3, x4, x5, y2, y3, size, saleList.get(0).getLoudou());
                    }
                    // With no bean, the labels keep their previous values, but the dialog is still
                    // cancelled after the switch.
                    if (saleList.size() == 0) {
                        break;
                    }
                    // Each amount is shown in yuan, 万 or 亿 through getDanwei; a blank field falls
                    // back to the zero text.
                    if (!StringUtil.isBlank(saleList.get(0).getTargetAmount())) {
                        theyear_jh.setText(getDanwei(Double.parseDouble(saleList.get(0).getTargetAmount())));
                    } else {
                        theyear_jh.setText("0.00元");
                    }
                    if (!StringUtil.isBlank(saleList.get(0).getFinishAmount())) {
                        theyear_ed.setText(getDanwei(Double.parseDouble(saleList.get(0).getFinishAmount())));
                    } else {
                        theyear_ed.setText("0.00元");
                    }
                    //已收金额
                    if (!StringUtil.isBlank(saleList.get(0).getReceivingAmount())) {
                        theyear_jhed.setText(getDanwei(Double.parseDouble(saleList.get(0).getReceivingAmount())));
                    } else {
                        theyear_jhed.setText("0.00元");
                    }
                    if (!StringUtil.isBlank(saleList.get(0).getMaxAmount())) {
                        dsp_lin3_text.setText("￥" + getDanwei(Double.parseDouble(saleList.get(0).getMaxAmount())));
                    } else {
                        dsp_lin3_text.setText("￥0.00");
                    }
                    //销售预测
                    if (!StringUtil.isBlank(saleList.get(0).getPredictAmount())) {
                        forecastmoney.setText("￥" + getDanwei(Double.parseDouble(saleList.get(0).getPredictAmount())));
                    } else {
                        forecastmoney.setText("￥0.00");
                    }
                    if (!StringUtil.isBlank(saleList.get(0).getTargetAllAmount())) {
                        goalmoney.setText("￥" + getDanwei(Double.parseDouble(saleList.get(0).getTargetAllAmount())));
                    } else {
                        goalmoney.setText("￥0.00");
                    }
                    //年度 达成率
                    if (!StringUtil.isBlank(saleList.get(0).getFinishRate())) {
                        progress.setText(saleList.get(0).getFinishRate() +
                                "%");
                        // Rates of 100 or more cap the bar at 100 while the text shows the real
                        // value: "120" displays "120%" and animates to 100.
                        if (Double.parseDouble(saleList.get(0).getFinishRate()) >= 100) {
                            setAnimotion("100");
                        } else {
                            setAnimotion(saleList.get
                                    (0).getFinishRate() + "");
                        }
                    } else {
                        progress.setText("0%");
                        setAnimotion("0");
                    }
                    break;
                // On failure, five zero-amount stages are drawn so the funnel keeps its shape,
                // then a failure toast is shown.
                case 500:
                    List<SaleLoudouBean> list = new ArrayList<>();
                    SaleLoudouBean bean = new SaleLoudouBean();
                    bean.amount = "0";
                    bean.name = "初期沟通";
                    list.add(bean);
                    SaleLoudouBean bean2 = new SaleLoudouBean();
                    bean2.amount = "0";
                    bean2.name = "立项跟踪";
                    list.add(bean2);
                    SaleLoudouBean bean3 = new SaleLoudouBean();
                    bean3.amount = "0";
                    bean3.name = "呈报方案";
                    list.add(bean3);
                    SaleLoudouBean bean4 = new SaleLoudouBean();
                    bean4.amount = "0";
                    bean4.name = "验收";
                    list.add(bean4);
                    bean4 = new SaleLoudouBean();
                    bean4.amount = "0";
                    bean4.name = "赢单";
                    list.add(bean4);
                    setFunnel(list);
                    Toast.makeText(SalesPlanActivityMain.this, "获取数据失败", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for both 200 and 500, so every request started with loginDiaog.show() closes
            // the dialog.
            loginDiaog.cancel();
        }

    };


    /**
     * Reads the trapezoid geometry from dimension resources and hands it, with the stage list, to
     * the funnel view.
     */
    private void setFunnel(List<SaleLoudouBean> list) {
        float x3 = getResources().getDimension(R.dimen.trapezoid_x3);
        float x4 = getResources().getDimension(R.dimen.trapezoid_x4);
        float x5 = getResources().getDimension(R.dimen.trapezoid_x5);
        float y2 = getResources().getDimension(R.dimen.trapezoid_y2);
        float y3 = getResources().getDimension(R.dimen.trapezoid_y3);
        int size = (int) getResources().getDimension(R.dimen.trapezoid_size);
        float sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += Float.parseFloat(list.get(i).amount);
        }
        top_view.setCoordinate(x3, x4, x5, y2, y3, size, list);
    }

    private String getDanwei(double money) {
        // "###.00" always gives two decimals but no required integer digit, so 0.5 formats as
        // ".50".
        java.text.DecimalFormat df = new java.text.DecimalFormat("###.00");
        String danwei = "";

        if (money < 10000) {
            // Zero is handled here because the pattern would format it as ".00"; the branch gives
            // "0.00元" instead.
            if (money == 0.00) {
                danwei = "0.00元";
            } else {
                danwei = df.format(money) + "元";
            }
        } else if (money >= 10000 && money < 100000000) {
            danwei = df.format(money / 10000.00) + "万";
        } else if (money >= 100000000) {
            danwei = df.format(money / 100000000.00) + "亿";
        }

        return danwei;
    }

    /**
     * Maps the chosen menu row to isInclude and requests again with the current year and period;
     * "我的" gives 0 and any other row gives 1.
     */
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            if (stateitems[position].equals("我的")) {
                tv_myself.setText("我的");
                isInclude = 0;
                new Thread(new SaveDataRunnable(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude)).start();
                loginDiaog.show();
            } else {
                tv_myself.setText("包含下属");
                isInclude = 1;
                new Thread(new SaveDataRunnable(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude)).start();
                loginDiaog.show();
            }
            // The menu is dismissed after the request thread has started, whichever row was
            // chosen.
            popMenu.dismiss();
        }
    };
}
