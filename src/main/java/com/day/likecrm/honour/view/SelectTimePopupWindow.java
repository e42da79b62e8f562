/*
 * Drop-down popup for picking a period by month, quarter or year, with one tab and one grid for
 * each. The constructor works out the current year and the years first shown in the month and
 * quarter grids, then inflates the views, fills the three adapters and wires the clicks, in that
 * order because each step uses fields set by the step before. Arrow buttons page the grids. The
 * quarter and year adapters post their pick on the EventBus themselves, and each adapter listener
 * set here only dismisses the popup, which restores the dimmed activity.
 */
package com.day.likecrm.honour.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.honour.adapter.MonthlyAdapter;
import com.day.likecrm.honour.adapter.QuarterAdapter;
import com.day.likecrm.honour.adapter.YearAdapter;
import com.day.likecrm.honour.bean.DateBean;
import com.day.likecrm.honour.bean.TimeBean;

import java.util.Calendar;
import java.util.List;

public class SelectTimePopupWindow implements View.OnClickListener {
    /**
     * Selections handed in by the caller; endTime is the current "year-month" from getSystemTime.
     */
    private String month, quarter,endTime;
    private List<DateBean> yaers;
    private int type = 0;//1-按照月   2--按照季度  3--按照年
    private Activity activity;
    private PopupWindow mPopupWindow;
    private TextView top_title,tv_monthly,tv_quarter,tv_year,tv_year_time,tv_year_time_one;
    private View layout_one,layout_two,layout_three,view_line_one,view_line_two;
    private RecyclerView recycler_view_monthly,recycler_view_quarter,recycler_view_year;
    private ImageView iv_last_year,iv_next_year,iv_last_quarter,iv_next_quarter,iv_next_years,iv_last_years;
    private YearAdapter yearAdapter;
    private QuarterAdapter quarterAdapter;
    private MonthlyAdapter monthlyAdapter;
    /**
     * year is the current calendar year; monthY and quarterY are the years shown in the month and
     * quarter grids, moved by the arrows.
     */
    private int year,monthY,quarterY;
      /**
       *
       * @param month format year-month
       * @param quarter format year-quarter
       * @param type 1-月  2--季度   3--年
       */
    public SelectTimePopupWindow(Activity activity,String month, String quarter,List<DateBean> yaers,int type) {
        this.activity = activity;
        // Must come first, because getSystemTime also sets year, which initData later passes to
        // the year adapter.
        endTime=getSystemTime();
        this.month = month;
        this.quarter = quarter;
        this.yaers = yaers;
        this.type = type;
        // Each grid opens at the year of its given selection, or at the current year when none was
        // given; quarter "Y-2" opens the quarter grid at Y.
        if(month!=null){
            monthY=transferTime(month).getYear();
        }else{
            monthY=transferTime(endTime).getYear();
        }
        if(quarter!=null){
            quarterY=transferTime(quarter).getYear();
        }else{
            quarterY=transferTime(endTime).getYear();
        }
        // initData needs the RecyclerViews found in initViewPop, and initEvent needs the adapters
        // made in initData.
        initViewPop();
        initData();
        initEvent();
    }

    private String getSystemTime(){
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR); //获取当前年份
        int month = c.get(Calendar.MONTH);//获取当前月份
        // Calendar.MONTH counts from 0, so the +1 gives 1 to 12; January becomes "Y-1".
        String time = year+"-"+(month + 1);
        return time;
    }

    /**
     * Same parsing as the quarter adapter: input without "-" throws, and empty input leaves the
     * bean unset.
     */
    private TimeBean transferTime(String time){
        TimeBean bean = new TimeBean();
        if(!TextUtils.isEmpty(time)){
            String[] times = time.split("-");
            bean.setYear(Integer.valueOf(times[0]));
            bean.setMonth(Integer.valueOf(times[1]));
        }
        return  bean;
    }
    public void show(View parent) {
        if (mPopupWindow != null) {
            // Anchored below parent and shifted 27 pixels down.
            mPopupWindow.showAsDropDown(parent, 0, 27);
        }
    }

    private void initViewPop() {
        View popupView = LayoutInflater.from(activity).inflate(R.layout.pop_select_time, null);
        // Full width and content height; the true flag makes the window focusable while shown.
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A non-null background lets outside touches close the window; the null bitmap keeps it
        // visually empty.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), (Bitmap) null));
        // The activity is dimmed here at construction, not in show; the dismiss listener set in
        // initEvent brings it back to 1.
        backgroundAlpha(0.5f);//透明度

        iv_last_year = (ImageView) popupView.findViewById(R.id.iv_last_year);
        iv_next_year=(ImageView) popupView.findViewById(R.id.iv_next_year);
        top_title=(TextView) popupView.findViewById(R.id.top_title);
        tv_monthly=(TextView) popupView.findViewById(R.id.tv_monthly);
        tv_quarter=(TextView) popupView.findViewById(R.id.tv_quarter);
        tv_year=(TextView) popupView.findViewById(R.id.tv_year);
        view_line_one=popupView.findViewById(R.id.view_line_one);
        view_line_two=popupView.findViewById(R.id.view_line_two);
        layout_one=popupView.findViewById(R.id.layout_one);
        layout_two=popupView.findViewById(R.id.layout_two);
        layout_three=popupView.findViewById(R.id.layout_three);
        tv_year_time=(TextView) popupView.findViewById(R.id.tv_year_time);
        iv_last_quarter=(ImageView) popupView.findViewById(R.id.iv_last_quarter);
        iv_next_quarter=(ImageView) popupView.findViewById(R.id.iv_next_quarter);
        tv_year_time_one=(TextView) popupView.findViewById(R.id.tv_year_time_one);
        iv_last_years=(ImageView) popupView.findViewById(R.id.iv_last_years);
        iv_next_years=(ImageView) popupView.findViewById(R.id.iv_next_years);
        // The year labels start at the years worked out in the constructor and are updated by the
        // arrow handlers.
        tv_year_time.setText(monthY+"");
        tv_year_time_one.setText(quarterY+"");


        recycler_view_monthly=(RecyclerView) popupView.findViewById(R.id.recycler_view_monthly);
        recycler_view_quarter=(RecyclerView) popupView.findViewById(R.id.recycler_view_quarter);
        recycler_view_year=(RecyclerView) popupView.findViewById(R.id.recycler_view_year);

        // Six columns for the month grid; four for the quarter grid and the four-year page, so
        // each of those fits in one row.
        GridLayoutManager monthlyManager = new GridLayoutManager(activity,6);
        recycler_view_monthly.setLayoutManager(monthlyManager);
        GridLayoutManager quartersManager = new GridLayoutManager(activity,4);
        recycler_view_quarter.setLayoutManager(quartersManager);
        GridLayoutManager yearsManager = new GridLayoutManager(activity,4);
        recycler_view_year.setLayoutManager(yearsManager);

    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {

        // Sets the alpha of the whole activity window; 0.5 dims it while the popup is open and 1
        // restores it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    private void initData(){
        monthlyAdapter=new MonthlyAdapter(activity,month);
        recycler_view_monthly.setAdapter(monthlyAdapter);
        monthlyAdapter.changeData(monthY);

        quarterAdapter=new QuarterAdapter(activity,quarter);
        recycler_view_quarter.setAdapter(quarterAdapter);
        quarterAdapter.changeData(quarterY);

        // year is the current year; setList falls back to the four years before it when yaers is
        // null or empty, and otherwise keeps yaers itself.
        yearAdapter = new YearAdapter(activity,year);
        recycler_view_year.setAdapter(yearAdapter);
        yearAdapter.setList(yaers);

        // Opens on the tab matching type; 0 or any other value outside 1 to 3 opens the month tab.
        switch (type){
            case 1:
                titleBackground(1);
                break;
            case 2:
                titleBackground(2);
                break;
            case 3:
                titleBackground(3);
                break;
            default:
                titleBackground(1);
                break;
        }
    }
    private void initEvent(){
        iv_last_year.setOnClickListener(this);
        iv_next_year.setOnClickListener(this);
        tv_monthly.setOnClickListener(this);
        tv_quarter.setOnClickListener(this);
        tv_year.setOnClickListener(this);
        iv_last_quarter.setOnClickListener(this);
        iv_next_quarter.setOnClickListener(this);
        iv_next_years.setOnClickListener(this);
        iv_last_years.setOnClickListener(this);
        // Restores full opacity however the popup closes, by a cell tap or an outside touch.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        yearAdapter.setListener(new YearAdapter.onClick() {
            @Override
            public void OnClick() {

                mPopupWindow.dismiss();


            }
        });

        quarterAdapter.setListener(new QuarterAdapter.onClick() {
            @Override
            public void OnClick() {

                mPopupWindow.dismiss();

            }
        });

        monthlyAdapter.setListener(new MonthlyAdapter.onClick() {
            @Override
            public void OnClick() {

                mPopupWindow.dismiss();

            }
        });
    }

    /**
     * Highlights one of the three tabs and shows only its layout; view_line_one shows only on the
     * year tab and view_line_two only on the month tab, so the quarter tab shows neither. Other
     * values change nothing.
     */
    private void titleBackground(int type){
        switch (type){
            case 1:

                tv_monthly.setTextColor(ContextCompat.getColor(activity,R.color.white));
                tv_quarter.setTextColor(ContextCompat.getColor(activity,R.color.examine_text_tltle_orange));
                tv_year.setTextColor(ContextCompat.getColor(activity,R.color.examine_text_tltle_orange));

                tv_monthly.setBackgroundResource(R.drawable.shape_examine_mian_title_left);
                tv_quarter.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_year.setBackgroundResource(R.drawable.shape_examine_mian_title_not);

                view_line_one.setVisibility(View.GONE);
                view_line_two.setVisibility(View.VISIBLE);
                layout_one.setVisibility(View.VISIBLE);
                layout_two.setVisibility(View.GONE);
                layout_three.setVisibility(View.GONE);
                break;
            case 2:
                tv_monthly.setTextColor(ContextCompat.getColor(activity,R.color.examine_text_tltle_orange));
                tv_quarter.setTextColor(ContextCompat.getColor(activity,R.color.white));
                tv_year.setTextColor(ContextCompat.getColor(activity,R.color.examine_text_tltle_orange));

                tv_monthly.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_quarter.setBackgroundResource(R.drawable.examine_text_tltle_orange);
                tv_year.setBackgroundResource(R.drawable.shape_examine_mian_title_not);

                view_line_one.setVisibility(View.GONE);
                view_line_two.setVisibility(View.GONE);
                layout_one.setVisibility(View.GONE);
                layout_two.setVisibility(View.VISIBLE);
                layout_three.setVisibility(View.GONE);
                break;
            case 3:
                tv_monthly.setTextColor(ContextCompat.getColor(activity,R.color.examine_text_tltle_orange));
                tv_quarter.setTextColor(ContextCompat.getColor(activity,R.color.examine_text_tltle_orange));
                tv_year.setTextColor(ContextCompat.getColor(activity,R.color.white));

                tv_monthly.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_quarter.setBackgroundResource(R.drawable.shape_examine_mian_title_not);
                tv_year.setBackgroundResource(R.drawable.shape_examine_mian_title_right);

                view_line_one.setVisibility(View.VISIBLE);
                view_line_two.setVisibility(View.GONE);
                layout_one.setVisibility(View.GONE);
                layout_two.setVisibility(View.GONE);
                layout_three.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }
    @Override
    public void onClick(View v) {
        // Tab taps only switch the visible layout; each grid keeps its data and paging.
        switch (v.getId()) {
            case R.id.tv_monthly:
                titleBackground(1);
                break;
            case R.id.tv_quarter:
                titleBackground(2);
                break;
            case R.id.tv_year:
                titleBackground(3);
                break;

            case R.id.iv_last_quarter:
                // Quarter arrows move quarterY by one and rebuild that grid; the marked cell shows
                // again only when the shown year returns to the selected one.
                quarterY--;
                quarterAdapter.changeData(quarterY);
                tv_year_time_one.setText(quarterY+"");
                break;
            case R.id.iv_last_year:
                // The month arrows page monthY on their own, independently of the quarter grid's
                // year.
                monthY--;
                monthlyAdapter.changeData(monthY);
                tv_year_time.setText(monthY+"");
                break;
            case R.id.iv_last_years:
                // Year arrows page by four from the current first or last item; a page Y-4 to Y-1
                // goes back to Y-8 to Y-5.
                yearAdapter.changeData(1);
                break;
            case R.id.iv_next_quarter:
                quarterY++;
                quarterAdapter.changeData(quarterY);
                tv_year_time_one.setText(quarterY+"");
                break;
            case R.id.iv_next_year:
                monthY++;
                monthlyAdapter.changeData(monthY);
                tv_year_time.setText(monthY+"");
                break;
            case R.id.iv_next_years:
                yearAdapter.changeData(2);
                break;
            default:
                break;
        }
    }
}
