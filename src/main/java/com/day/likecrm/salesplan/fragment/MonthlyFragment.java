/*
 * Shows a sales plan for one month next to what was actually sold: a circular progress bar with
 * the completion percentage, text views for the planned, completed and commission amounts, and a
 * bar chart of the twelve monthly sales totals of a year. onCreateView runs initView, which ends
 * in function() to load the current month, and then getData() to build the chart. onStart then
 * recomputes the completion for either the current month or the month stored under
 * "month_position". The year and month popups write their selection into the "config"
 * SharedPreferences, and their sure buttons read it back through year_month() and month(), which
 * reload the plan, sales and chance counts for that period. The fields year, dd, cc, ee, ff,
 * count_month and the four chance percentages are state shared by these paths, and the percentages
 * are what the ll_tiao click passes to DetailsSalesPlanActivity.
 */
package com.day.likecrm.salesplan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.InterfaceConfig;
import com.day.likecrm.common.entity.SaleChance;
import com.day.likecrm.common.entity.SaleMoney;
import com.day.likecrm.common.entity.SalePlaninfo;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.view.CircularBarPager;
import com.day.likecrm.common.view.DemoView;
import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.dao.SharedPreferencesConfig;
import com.day.likecrm.salesplan.DetailsSalesPlanActivity;
import com.day.likecrm.salesplan.SalesPlanActivityMain;
import com.day.likecrm.salesplan.adpate.DemoPagerAdapter;
import com.day.likecrm.view.PickerView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * 本月
 */
public class MonthlyFragment extends Fragment implements View.OnClickListener {
	private static MonthlyFragment fragment;

	private CircularBarPager mCircularBarPager;
	private BarChart chart;
	private Typeface mTf;
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;
	private DecimalFormat df;
	private LinearLayout ll_tiao, ll_year,ll_time;
	/**
	 * Holds the single DemoView page given to the circular bar pager; progress is the text view
	 * inside that page that shows the percentage.
	 */
	private View[] views;
	private TextView progress, theyear_jh, theyear_ed, theyear_jhed, theyear_yyyy, theyear_time;
	private String userId;
	/**
	 * Plan records found by onStart for the period it shows; only the first entry's plan money is
	 * used.
	 */
	List<SalePlaninfo> sales;
	/**
	 * cc and ff are the sales and commission totals from function(); dd and ee are the same totals
	 * from year_month() or month(). onStart divides either cc or dd by the plan money.
	 */
	Double dd = 0.0, cc = 0.0, ee = 0.0, ff = 0.0;
	/**
	 * Completion ratio set in onStart, sales total over plan money, so 1.0 means 100%.
	 */
	private double complete;
	/**
	 * Set true whenever the loaded period has a plan record and false when it has none, together
	 * with the 编辑 or 新增 title.
	 */
	public static boolean isHave = false;
	private TextView ref_title;
	
	/**
	 * Chance counts by state: comm for state 1, project for 2, win for 3, lost for 4. sum is comm
	 * + project + win and is the base of the shares.
	 */
	private float sum = 0,comm=0,project=0,win=0,lost=0;
	/**
	 * count_month is the circular bar's progress from 0 to 100; the other four are whole-number
	 * shares of the chance counts sent to DetailsSalesPlanActivity.
	 */
	private int count_month,count_months = 0, start_count_months = 0, win_month = 0, lost_month = 0;
	/**
	 * Zero-based start indexes for the year and month pickers; current is 5 for today's year
	 * because clientsrc starts five years back.
	 */
	private int current,currents;
	private SimpleDateFormat sdf, sdf_year;
	/**
	 * Today's year as yyyy, used wherever no year has been picked.
	 */
	private String init_year;
	/** The popup window. */
	private PopupWindow popupWindow,popupWindowmonth;
	private TextView tv_cancel, tv_sure,tv_cancel_time, tv_sure_time;
	private PickerView minute_pv,minute_pv_time;
	private TextView tv_danwei;

	private List<SalePlaninfo> list;
	private List<SaleMoney> lists;
	/**
	 * Twelve monthly sales totals of the chosen year, January first, filled by compute(). ld gives
	 * the bar heights and originalId the unit label and the left-axis check; both receive the same
	 * values.
	 */
	private List<Float> ld;
	private List<Float> originalId; 
	private String percents_month,percent_month,percents;
	/**
	 * Empty until a year is confirmed in the year popup, then the digits of that year; period
	 * lookups fall back to init_year while it is empty.
	 */
	private String year = "";
	// 年份静态数据
	public String[] clientsrc = new String[11];

	private final int AN = 1;

	/**
	 * True when onStart used a month stored under month_position rather than today's month.
	 */
	private boolean select = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_theyear, null);

		// initView has to run first: it finds chart and tv_danwei and loads the current month,
		// which getData then relies on.
		initView(view);
		getData();

		return view;
	}

	/**
	 * Gets the data.
	 */
	private void getData() {
		// generateData runs compute(), which fills originalId, so originalId is read below only
		// after this call.
		BarData data = generateData(AN);

		chart.setDescription("");

		chart.setDrawGridBackground(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);

		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(5);
		leftAxis.setSpaceTop(15f);
		// When all twelve monthly totals are zero the left-axis labels are hidden.
		if (Collections.max(originalId) != 0) {
			leftAxis.setDrawLabels(true);
		} else {
			leftAxis.setDrawLabels(false);
		}
		leftAxis.setDrawGridLines(false);
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);

		chart.setData(data);
		chart.animateY(1000, Easing.EasingOption.EaseInCubic);
	}

	/**
	 * Inits the view.
	 * 
	 * @param view
	 *            the view
	 */
	private void initView(View view) {
		// The "config" preferences carry the picked year, month and period keys between the
		// popups, onStart and the period loaders.
		preference = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE);
		userId = (String) SharedPreferencesConfig.config(getActivity()).get(InterfaceConfig.USERID);
		df = new DecimalFormat("###.00");

		editor = preference.edit();

		// Clearing month_position makes onStart use today's month until month() stores a pick;
		// onCreateView runs before onStart, so a month left from an earlier view is dropped.
		editor.putString("month_position", "");
		editor.commit();
		
		// A static title view owned by SalesPlanActivityMain; this fragment switches its text
		// between 新增 and 编辑.
		ref_title = SalesPlanActivityMain.ref_title;
		
		mCircularBarPager = (CircularBarPager) view.findViewById(R.id.circularBarPager);
		chart = (BarChart) view.findViewById(R.id.chart);
		ll_tiao = (LinearLayout) view.findViewById(R.id.ll_tiao);
		
		
		theyear_jh = (TextView) view.findViewById(R.id.theyear_jh);
		theyear_ed = (TextView) view.findViewById(R.id.theyear_ed);
		theyear_jhed = (TextView) view.findViewById(R.id.theyear_jhed);
		
		
		
		ll_year = (LinearLayout) view.findViewById(R.id.ll_year);
		ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		
		tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);
		ll_time.setVisibility(View.VISIBLE);
		
		theyear_yyyy = (TextView) view.findViewById(R.id.theyear_yyyy);
		theyear_time = (TextView) view.findViewById(R.id.theyear_time);
		
		ll_year.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_tiao.setOnClickListener(this);
		sdf = new SimpleDateFormat("MM");
		sdf_year = new SimpleDateFormat("yyyy");
		Date date = new Date(System.currentTimeMillis());
		init_year = sdf_year.format(date);
		// function() reads sdf, sdf_year and init_year, so they are set just before it is called.
		function();

	}

	private void function() {

		views = new View[] { new DemoView(getActivity()), };
		progress = (TextView) views[0].findViewById(R.id.value_info_textview);

		Date date = new Date(System.currentTimeMillis());
		
		int now = Integer.parseInt(sdf_year.format(date));
		// Fills eleven labels from five years before today's year to five years after; the array
		// order is the year picker's order.
		for (int i = 0; i < clientsrc.length; i++) {
			clientsrc[i] = now - (5 - i) + "年";
		}
		// CTime_month is stored here in sdf's two-digit form, such as "03".
		editor.putString("CTime", sdf_year.format(date));
		editor.putString("CTime_month", sdf.format(date));
		editor.commit();
		
		// Finds the index of today's year in clientsrc, which by construction is 5.
		for (int i = 0; i < 11; i++) {
			if(sdf_year.format(date).equals(Integer.parseInt(clientsrc[0].replace("年","")) + i + "")){
				current=i;
			}
			}
		
		// currents is the zero-based index of the month. sdf gives "MM", for example "03", which is
		// parsed to 3 before the comparison. The month popup preselects this index.
		for (int i = 0; i <12 ; i++) {
			if(Integer.parseInt(sdf.format(date)) == i + 1){
				currents=i;
			}
			}

		// The period runs from the first day at 00:00:00 through the last day at 23:59:59, with
		// days() giving the last day; month "04" ends on day 30.
		Date mdate = StringUtil.longStrDate(init_year + "-" + sdf.format(date) + "-" + "1 00:00:00");
		Date mdates = StringUtil.longStrDate(init_year + "-" + sdf.format(date) + "-" + days(Integer.parseInt(sdf.format(date))) + " 23:59:59");
		Dao mdDao = Dao.getInstance(getActivity());
		// 获取机会状态集合
		List<SaleChance> chancestate = mdDao.getChanceStateBydate(userId);

		Dao dao = Dao.getInstance(getActivity());
		list = dao.getSalePlaninfos(mdate, mdates, "3", userId);
		// When a plan exists its money is stored as month_money: a whole value loses its decimals,
		// so 5000.0 becomes "5000", while 5000.5 stays "5000.5".
		if(list.size()!=0){
			double eps = 1e-10;  // 精度范围
			double a=list.get(0).getPlanMoney();
			if ((a-(int)a) < eps)
			{
				editor.putString("month_money",caozuo(String.valueOf((int)a)));
				editor.commit();
			}else{
				editor.putString("month_money",caozuo(String.valueOf(( list.get(0).getPlanMoney()))));
				editor.commit();
			}
		}
		
		// Resets the counters so a repeated call does not add onto earlier counts.
		comm=0; project=0;win=0;lost=0;count_months = 0; start_count_months = 0; win_month = 0; lost_month = 0;

		// 统计销售机会状态
		if (chancestate.size() == 0) {
			comm=0; project=0;win=0;lost=0;count_months = 0; start_count_months = 0; win_month = 0; lost_month = 0;
		} else {
			// States other than 1 to 4 are not counted. getChanceStateBydate is passed only the
			// user id, not mdate or mdates.
			for (int i = 0; i < chancestate.size(); i++) {
				Log.i("state",chancestate.get(i).getChanceState()+"");
				if (chancestate.get(i).getChanceState() == 1) {
					comm++;
				} else if (chancestate.get(i).getChanceState() == 2) {
					project++;
				} else if (chancestate.get(i).getChanceState() == 3) {
					win++;
				} else if (chancestate.get(i).getChanceState() == 4) {
					lost++;
				} 
			}
		}
		Dao dao2 = Dao.getInstance(getActivity());
		lists = dao2.getSaleMoneys(mdate, mdates, userId);
		dao2.closeDataBase();
		if (lists.size() == 0) {
			cc = 0.0;
			ff = 0.0;
			percents = "0%";
			count_month = 0;
		} else {
			cc = 0.0;
			ff = 0.0;
			// cc adds every sale; ff adds the sale money times the chance's payable percentage, so
			// 2000 at payable 5 adds 100. A sale whose chance has no ratio row adds only to cc.
			for (int i = 0; i < lists.size(); i++) {
				cc += lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3.getCommissionRatio(String.valueOf(chanceid));
				if (chancelist.size() != 0) {
					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();
					ff += profit;
				}
			}
		}

		if (list.size() == 0) {
			percents = "0%";
			count_month = 0;
		} else {
			// A sale of 1500 on a 1000 plan gives 1.5, shown as "150%" with the bar capped at 100,
			// while 300 gives "30%" and a bar of 30. At 100 or more the text becomes 超100倍; a plan
			// money of 0 makes the double division infinite and lands there too.
			double complete = (double) cc / list.get(0).getPlanMoney();
			if (complete >= 100) {
				percents = "超100倍";
				count_month = 100;
			} else {
				percents = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_month = 100;
				} else {
					count_month = (int) (complete * 100);
				}
			}
		}
		
		if(sum!=0){
			sum=0;
		}
		// With comm 2, project 1 and win 1, sum is 4, count_months 25, start_count_months 50 and
		// win_month 25. If all three are zero, 0/0 is NaN in float and casts to 0.
		sum = project + comm + win;
		count_months = (int) (project / sum * 100);
		start_count_months = (int) (comm / sum * 100);
		win_month = (int) (win / sum * 100);
		lost_month = (int) (lost / sum * 100);

		mCircularBarPager.getViewPager().setClipToPadding(true);
		// setText fills the amounts and the percentage text, then setAnimotion draws the circle up
		// to count_month.
		setText();
		setAnimotion();

	}

	private void setText() {
		// The adapter gets views[0], the page holding progress, before progress is given its text
		// below.
		mCircularBarPager.setViewPagerAdapter(new DemoPagerAdapter(getActivity(), views));

		Date date = new Date(System.currentTimeMillis());
		// 显示年、月
		theyear_yyyy.setText(init_year + "年");
		theyear_time.setText(sdf.format(date) + "月");
		// 显示计划金额
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			isHave = false;
			ref_title.setText("新增");
		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			isHave = true;
			ref_title.setText("编辑");
		}
		// 显示已完成金额
		if (cc == 0) {
			theyear_ed.setText("0.00元");
		} else {
			theyear_ed.setText(convert(cc));
		}
		// 显示提成金额
		if (ff == 0) {
			theyear_jhed.setText("0.00元");
		} else {
			theyear_jhed.setText(convert(ff));
		}
		// 显示完成进度
		progress.setText(percents);
	}

	/**
	 * Sets the animotion.
	 */
	public void setAnimotion() {
		// Starts from 0 each time, so every recompute replays the fill up to count_month, which
		// stays within 0 to 100.
		mCircularBarPager.getCircularBar().animateProgress(0, count_month, 2000);
	}

	/**
	 * Days in the given month.
	 * 
	 * @param i
	 *            the month, 1 to 12
	 * @return the number of days
	 */
	private int days(int i) {
		// Returns the number of days in a month from 1 to 12. February has 29 days in a leap year
		// of the year shown, else 28, and any other value returns 0.
		int endmonth = 0;
		if (i == 1 || i == 3 || i == 5 || i == 7 || i == 8 || i == 10 || i == 12) {
			endmonth = 31;
		} else if (i == 4 || i == 6 || i == 9 || i == 11) {
			endmonth = 30;
		} else if (i == 2) {
			// The leap test uses the picked year when there is one, else init_year, the same year
			// the period strings are built from.
			int y = Integer.parseInt(year.equals("") ? init_year : year);
			endmonth = ((y % 4 == 0 && y % 100 != 0) || y % 400 == 0) ? 29 : 28;
		}

		return endmonth;
	}

	/**
	 * Computes the monthly totals of the selected year.
	 */
	private void compute() {
		ld = new ArrayList<Float>();
		originalId = new ArrayList<Float>();
		for (int i = 0; i < ld.size();) {
			ld.remove(i);
		}
		for (int i = 0; i < originalId.size();) {
			originalId.remove(i);
		}
		Date mdate, mdates;
		// Each month is queried for its own first-to-last-day range in the picked year or
		// init_year, and the DAO is closed after each query.
		for (int i = 1; i < 13; i++) {
			if (year.equals("")) {
				mdate = StringUtil.longStrDate(init_year + "-" + i + "-" + "1 00:00:00");
				mdates = StringUtil.longStrDate(init_year + "-" + i + "-" + days(i) + " 23:59:59");
			} else {
				mdate = StringUtil.longStrDate(year + "-" + i + "-" + "1 00:00:00");
				mdates = StringUtil.longStrDate(year + "-" + i + "-" + days(i) + " 23:59:59");
			}

			Dao dao2s = Dao.getInstance(getActivity());
			List<SaleMoney> lists = dao2s.getSaleMoneys(mdate, mdates, userId);
			dao2s.closeDataBase();
			// A month with no sales adds 0, so both lists always end with exactly 12 entries,
			// which generateData relies on when reading indexes 0 to 11.
			double decimals = 0;
			if (lists.size() != 0) {
				for (int j = 0; j < lists.size(); j++) {
					decimals += lists.get(j).getMoney();
				}
				ld.add((float) decimals);
				originalId.add((float) decimals);
			} else {
				float aa = Float.valueOf("0.0");
				ld.add(aa);
				originalId.add(aa);
			}
		}
	}

	/**
	 * Drops a trailing ".0" from a number's text, so "5000.0" becomes "5000"; text without that
	 * ending comes back unchanged.
	 */
	private String caozuo(String money) {
		if (money.endsWith(".0")) {
			return money.replace(".0", "").trim();
		}else{
			return money;
		}
		
	}

	/**
	 * Picks the divisor for the bar heights from the largest monthly total: 1 below 10000, and
	 * also for 0 or less, then one power of ten per range. A maximum of 250000 gives 100000, so a
	 * month of 250000 draws as 2.5.
	 */
	private float zhuanhuan(Float aa) {
		float cc = 1;
		if (aa > 0 && aa < 10000) {
			cc = 1;
		} else if (aa >= 10000 && aa < 100000) {
			cc = 10000;
		} else if (aa >= 100000 && aa < 1000000) {
			cc = 100000;
		} else if (aa >= 1000000 && aa < 10000000) {
			cc = 1000000;
		} else if (aa >= 10000000 && aa < 100000000) {
			cc = 10000000;
		} else if (aa >= 100000000) {
			cc = 100000000;
		}
		return cc;
	}

	/**
	 * Gives the unit label for the same ranges as zhuanhuan, so the label names the divisor the
	 * bars were scaled by and the two must change together. A negative value matches no range and
	 * returns an empty string.
	 */
	private String zhuxingzhi(float money) {
		String AA = "";
		if (money >= 0 && money < 10000) {
			AA = "单位: 元/月度";
		} else if (money >= 10000 && money < 100000) {
			AA = "单位: 万/月度";
		} else if (money >= 100000 && money < 1000000) {
			AA = "单位: 十万/月度";
		} else if (money >= 1000000 && money < 10000000) {
			AA = "单位: 百万/月度";
		} else if (money >= 10000000 && money < 100000000) {
			AA = "单位: 千万/月度";
		} else if (money >= 100000000) {
			AA = "单位: 亿/月度";
		}
		return AA;
	}

	private BarData generateData(int cnt) {
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();

		// compute() first, then every month is divided by the divisor of the largest total; entry
		// index i is month i + 1, matching the labels from getMonths().
		compute();
		float max = zhuanhuan(Collections.max(ld));
		for (int i = 0; i < 12; i++) {
			entries.add(new BarEntry(ld.get(i) / max, i));
		}

		BarDataSet d = new BarDataSet(entries, "");
		// originalId holds the same totals as ld, so the unit label follows the same maximum as
		// the divisor.
		tv_danwei.setText(zhuxingzhi(Collections.max(originalId)));
		d.setBarSpacePercent(20f);
		d.setDrawValues(false);
		d.setBarShadowColor(Color.rgb(203, 203, 203));
		ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
		sets.add(d);

		BarData cd = new BarData(getMonths(), sets);

		return cd;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dao dao = Dao.getInstance(getActivity());

		Date mdate, mdates;
		// Branches on whether a month was picked. With no pick and no year picked, completion uses
		// cc from function(); otherwise it uses dd from month() or year_month().
		// Those fields have to be filled before this runs.
		if (preference.getString("month_position", "").equals("")) {
			Date date = new Date(System.currentTimeMillis());
			// The period is today's calendar month, in the picked year if there is one, and CTime
			// follows the year used.
			if (year.equals("")) {
				mdate = StringUtil.longStrDate(init_year + "-" + sdf.format(date) + "-" + "1 00:00:00");

				mdates = StringUtil.longStrDate(init_year + "-" + sdf.format(date) + "-" + days(Integer.parseInt(sdf.format(date))) + " 23:59:59");
				editor.putString("CTime", init_year);
			} else {
				mdate = StringUtil.longStrDate(year + "-" + sdf.format(date) + "-" + "1 00:00:00");

				mdates = StringUtil.longStrDate(year + "-" + sdf.format(date) + "-" + days(Integer.parseInt(sdf.format(date))) + " 23:59:59");
				editor.putString("CTime", year);
			}
			editor.putString("CTime_month", sdf.format(date));
			editor.commit();
			// select stays false on this path, so the completion below uses cc unless a year was
			// picked.
			select = false;
			sales = dao.getSalePlaninfos(mdate, mdates, "3", userId);
		} else {
			if (year.equals("")) {
				// month_position holds a month number without 月, such as "3", written by month().
				mdate = StringUtil.longStrDate(init_year + "-" + preference.getString("month_position", "") + "-" + "1 00:00:00");

				mdates = StringUtil.longStrDate(init_year + "-" + preference.getString("month_position", "") + "-"
						+ days(Integer.parseInt(preference.getString("month_position", ""))) + " 23:59:59");
				editor.putString("CTime", init_year);
			} else {
				mdate = StringUtil.longStrDate(year + "-" + preference.getString("month_position", "") + "-" + "1 00:00:00");

				mdates = StringUtil.longStrDate(year + "-" + preference.getString("month_position", "") + "-"
						+ days(Integer.parseInt(preference.getString("month_position", ""))) + " 23:59:59");
				editor.putString("CTime", year);
			}
			editor.putString("CTime_month", preference.getString("month_position", ""));
			editor.commit();
			sales = dao.getSalePlaninfos(mdate, mdates, "3", userId);
			select = true;
		}

		// With no plan the progress text becomes 0% and the circle 0; the sales and commission
		// texts already on screen are left as they are.
		if (sales.size() == 0) {
			theyear_jh.setText("0.00元");
			percents_month = "0%";
			count_month = 0;
			ref_title.setText("新增");
			isHave = false;
		} else {
			ref_title.setText("编辑");
			theyear_jh.setText(convert(sales.get(0).getPlanMoney()));
			// Same month_money rule as in function(): a whole plan amount is stored without
			// decimals.
			double eps = 1e-10;  // 精度范围
			double a=sales.get(0).getPlanMoney();
			if ((a-(int)a) < eps)
			{
				editor.putString("month_money",caozuo(String.valueOf((int)a)));
				editor.commit();
			}else{
				editor.putString("month_money",caozuo(String.valueOf(( sales.get(0).getPlanMoney()))));
				editor.commit();
			}
			isHave = true;

			if (select == true || !year.equals("")) {
				// dd and cc are both money totals for a month. The select flag and the chosen year
				// decide which of the two matches the period shown.
				complete = dd / sales.get(0).getPlanMoney();
			} else {
				complete = cc / sales.get(0).getPlanMoney();
			}
			// Same thresholds as function(): 100 or more shows 超100倍, and above 1 the circle is
			// capped at 100.
			if (complete >= 100) {
				percents_month = "超100倍";
				count_month = 100;
			} else {
				percents_month = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_month = 100;
				} else {
					count_month = (int) (complete * 100);
				}
			}
		}
		// onStart writes percents_month; function() writes percents, and year_month() and month()
		// write percent_month.
		progress.setText(percents_month);
		setAnimotion();
	}

	/**
	 * Gets the months.
	 * 
	 * @return the months
	 */
	private ArrayList<String> getMonths() {
		// Twelve x-axis labels, index 0 for 1月, matching the entry indexes built in generateData.
		ArrayList<String> m = new ArrayList<String>();
		m.add("1月");
		m.add("2月");
		m.add("3月");
		m.add("4月");
		m.add("5月");
		m.add("6月");
		m.add("7月");
		m.add("8月");
		m.add("9月");
		m.add("10月");
		m.add("11月");
		m.add("12月");
		return m;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			closePopwindow();
			break;
		case R.id.tv_sure:
			// year_month holds the picker's label from clientsrc; the 年 suffix is removed to get
			// the year digits.
			theyear_yyyy.setText(preference.getString("year_month", ""));
			year = preference.getString("year_month", "").replace("年","").trim();
			// Recomputes current so the year popup reopens on the confirmed year.
			for (int i = 0; i < 11; i++) {
				if(year.equals(Integer.parseInt(clientsrc[0].replace("年","")) + i + "")){
					current=i;
				}
				}
			// year is set before both calls: year_month() reloads the shown month for the new
			// year, then getData() redraws the twelve bars of that year.
			year_month();
			getData();
			closePopwindow();
			break;
			
		case R.id.tv_cancel_time:
			closePopwindow();
			break;
		case R.id.tv_sure_time:
			// Only the month changes, so the yearly bar chart is not rebuilt.
			month();
			closePopwindow();
			break;
		case R.id.ll_year:
			showpopwindowyear();
			break;
		case R.id.ll_time:
			showpopwindowmonth();
			break;
		case R.id.ll_tiao:
			// The four chance shares travel as strings under these extra keys.
			Intent intent = new Intent(getActivity(), DetailsSalesPlanActivity.class);
			intent.putExtra("Percent", "" + count_months);
			intent.putExtra("Start_percent", "" + start_count_months);
			intent.putExtra("win_percent", "" + win_month);
			intent.putExtra("lost_percent", "" + lost_month);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 关闭pop.
	 */
	private void closePopwindow() {

		// Dismisses whichever popup is open and nulls it, because the show methods open a popup
		// only while both fields are null.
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
	 * Scales by the power of ten of the amount's range and appends that unit; 25000 becomes 2.5,
	 * formatted with "###.00" as "2.50万". Zero gives "0.00元" directly, and a negative amount
	 * matches no range and gives an empty string.
	 */
	private String convert(Double money) {
		String moneys = "";
		if (money >= 0 && money < 10000) {
			if (money == 0) {
				moneys = "0.00元";
			} else {
				moneys = df.format(money) + "元";
			}
		} else if (money >= 10000 && money < 100000) {
			moneys = df.format(money / 10000) + "万";
		} else if (money >= 100000 && money < 1000000) {
			moneys = df.format(money / 100000) + "十万";
		} else if (money >= 1000000 && money < 10000000) {
			moneys = df.format(money / 1000000) + "百万";
		} else if (money >= 10000000 && money < 100000000) {
			moneys = df.format(money / 10000000) + "千万";
		} else if (money >= 100000000) {
			moneys = df.format(money / 100000000) + "亿";
		}
		return moneys;
	}

	/**
	 * Year_month.
	 */
	private void year_month() {
		// Combines the confirmed year with the month last stored under CTime_month, stripping any
		// 月, so picking a year keeps the month on screen.
		Date mdate = StringUtil.longStrDate(year + "-" + preference.getString("CTime_month", "").replace("月","").trim() + "-" + "1 00:00:00");
		Date mdates = StringUtil.longStrDate(year + "-" + preference.getString("CTime_month", "").replace("月","").trim() + "-"
				+ days(Integer.parseInt(preference.getString("CTime_month", "").replace("月","").trim())) + " 23:59:59");
		editor.putString("CTime", year);
		editor.commit();
		Dao mdDao = Dao.getInstance(getActivity());
		// 获取机会状态集合
		List<SaleChance> chancestate = mdDao.getChanceStateBydate(userId);
		Dao dao = Dao.getInstance(getActivity());
		List<SalePlaninfo> list = dao.getSalePlaninfos(mdate, mdates, "3", userId);
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			ref_title.setText("新增");
			isHave = false;
		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			double eps = 1e-10;  // 精度范围
			double a=list.get(0).getPlanMoney();
			if ((a-(int)a) < eps)
			{
				editor.putString("month_money",caozuo(String.valueOf((int)a)));
				editor.commit();
			}else{
				editor.putString("month_money",caozuo(String.valueOf(( list.get(0).getPlanMoney()))));
				editor.commit();
			}
			ref_title.setText("编辑");
			isHave = true;
		}

		// Resets the counters so counts from the previous period do not carry over.
		comm=0; project=0;win=0;lost=0;count_months = 0; start_count_months = 0; win_month = 0; lost_month = 0;
		if(chancestate.size()!=0){
			// 统计销售机会状态
			for (int i = 0; i < chancestate.size(); i++) {
				Log.i("state",chancestate.get(i).getChanceState()+"");
				if (chancestate.get(i).getChanceState() == 1) {
					comm++;
				} else if (chancestate.get(i).getChanceState() == 2) {
					project++;
				} else if (chancestate.get(i).getChanceState() == 3) {
					win++;
				} else if (chancestate.get(i).getChanceState() == 4) {
					lost++;
				} 
			}
			// Here the shares are computed only when chance states exist; with none they stay at
			// the zeros set above.
			if(sum!=0){
				sum=0;
			}
			sum = project + comm + win;
			count_months = (int) (project / sum * 100);
			start_count_months = (int) (comm / sum * 100);
			win_month = (int) (win / sum * 100);
			lost_month = (int) (lost / sum * 100);
		} else {
			comm=0; project=0;win=0;lost=0;count_months = 0; start_count_months = 0; win_month = 0; lost_month = 0;
		}
		
		Dao dao2 = Dao.getInstance(getActivity());
		List<SaleMoney> lists = dao2.getSaleMoneys(mdate, mdates, userId);
		// dd and ee are reset before summing, so totals from a previous period do not carry over;
		// a period with no sales leaves both at 0.
		if (lists.size() == 0) {
			theyear_ed.setText("0.00元");
			theyear_jhed.setText("0.00元");
			percent_month = "0%";
			count_month = 0;
			dd = 0.0;
			ee = 0.0;
		} else {
			dd = 0.0;
			ee = 0.0;
			for (int i = 0; i < lists.size(); i++) {
				Log.i("打印",""+String.valueOf(lists.get(i)));
				dd += lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3.getCommissionRatio(String.valueOf(chanceid));
				if(chancelist.size()!=0){
					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();
					ee += profit;
				}
			}
			
		}
		if (dd == 0) {
			theyear_ed.setText("0.00元");
		} else {
			theyear_ed.setText(convert(dd));
		}
		if (ee == 0) {
			theyear_jhed.setText("0.00元");
		} else {
			theyear_jhed.setText(convert(ee));
		}
		if (list.size() == 0) {
			percent_month = "0%";
			count_month = 0;
		} else {
			// Completion follows the same rule as function(), but from dd, and is written to
			// percent_month and count_month.
			double complete = (double) dd / list.get(0).getPlanMoney();
			if (complete >= 100) {
				percent_month = "超100倍";
				count_month = 100;
			} else {
				percent_month = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_month = 100;
				} else {
					count_month = (int) (complete * 100);
				}
			}
		}
		progress.setText(percent_month);
		setAnimotion();
	}
	/**
	 * Month.
	 */
	
	private void month() {
		// themonth holds the picker text such as "3月"; the 月 suffix is stripped to get the month
		// number.
		theyear_time.setText(preference.getString("themonth",""));
		String time = preference.getString("themonth","").replace("月","").trim();
		for (int i = 0; i <12 ; i++) {
			if(time.equals(i + 1 + "")){
				currents=i;
			}
			}
		// Storing the month number under month_position makes later onStart calls use this month
		// instead of today's.
		SharedPreferences.Editor editors = preference.edit();
		editors.putString("month_position", preference.getString("themonth","").replace("月","").trim());
		editors.commit();

		Date mdate, mdates;

		// The picked month's range uses the picked year, or init_year when none is picked, and
		// CTime follows the year used.
		if (year.equals("")) {
			mdate = StringUtil.longStrDate(init_year + "-" + preference.getString("themonth","").replace("月","").trim() + "-" + "1 00:00:00");

			mdates = StringUtil.longStrDate(init_year + "-" + preference.getString("themonth","").replace("月","").trim() + "-"
					+ days(Integer.parseInt(preference.getString("themonth","").replace("月","").trim())) + " 23:59:59");
			editor.putString("CTime", init_year);
		} else {
			mdate = StringUtil.longStrDate(year + "-" + preference.getString("themonth","").replace("月","").trim() + "-" + "1 00:00:00");

			mdates = StringUtil.longStrDate(year + "-" + preference.getString("themonth","").replace("月","").trim() + "-"
					+ days(Integer.parseInt(preference.getString("themonth","").replace("月","").trim())) + " 23:59:59");
			editor.putString("CTime", year);
		}
		editor.putString("CTime_month", preference.getString("themonth","").replace("月","").trim());
		editor.commit();

		Dao mdDao = Dao.getInstance(getActivity());
		// 获取机会状态集合
		List<SaleChance> chancestate = mdDao.getChanceStateBydate(userId);
		Dao dao = Dao.getInstance(getActivity());
		List<SalePlaninfo> list = dao.getSalePlaninfos(mdate, mdates, "3", userId);
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			ref_title.setText("新增");
			isHave = false;
		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			double eps = 1e-10;  // 精度范围
			double a=list.get(0).getPlanMoney();
			if ((a-(int)a) < eps)
			{
				editor.putString("month_money",caozuo(String.valueOf((int)a)));
				editor.commit();
			}else{
				editor.putString("month_money",caozuo(String.valueOf(( list.get(0).getPlanMoney()))));
				editor.commit();
			}
			ref_title.setText("编辑");
			isHave = true;
		}
		// Resets the counters before the states of this call are counted.
		comm=0; project=0;win=0;lost=0;count_months = 0; start_count_months = 0; win_month = 0; lost_month = 0;
		// 统计销售机会状态
		if (chancestate.size() == 0) {
			comm=0; project=0;win=0;lost=0;count_months = 0; start_count_months = 0; win_month = 0; lost_month = 0;
		} else {
			for (int i = 0; i < chancestate.size(); i++) {
				Log.i("state",chancestate.get(i).getChanceState()+"");
				if (chancestate.get(i).getChanceState() == 1) {
					comm++;
				} else if (chancestate.get(i).getChanceState() == 2) {
					project++;
				} else if (chancestate.get(i).getChanceState() == 3) {
					win++;
				} else if (chancestate.get(i).getChanceState() == 4) {
					lost++;
				} 
			}
		}
		Dao dao2 = Dao.getInstance(getActivity());
		List<SaleMoney> lists = dao2.getSaleMoneys(mdate, mdates, userId);
		if (lists.size() == 0) {
			theyear_ed.setText("0.00元");
			theyear_jhed.setText("0.00元");
			percent_month = "0%";
			count_month = 0;
			dd = 0.0;
			ee = 0.0;
		} else {
			dd = 0.0;
			ee = 0.0;
			for (int i = 0; i < lists.size(); i++) {
				Log.i("打印",""+String.valueOf(lists.get(i)));
				dd += lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3.getCommissionRatio(String.valueOf(chanceid));
				if(chancelist.size()!=0){
					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();
					ee += profit;
				}
			}
			
		}
		if (dd == 0) {
			theyear_ed.setText("0.00元");
		} else {
			theyear_ed.setText(convert(dd));
		}
		if (ee == 0) {
			theyear_jhed.setText("0.00元");
		} else {
			theyear_jhed.setText(convert(ee));
		}
		if (list.size() == 0) {
			percent_month = "0%";
			count_month = 0;
		} else {
			double complete = (double) dd / list.get(0).getPlanMoney();
			if (complete >= 100) {
				percent_month = "超100倍";
				count_month = 100;
			} else {
				percent_month = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_month = 100;
				} else {
					count_month = (int) (complete * 100);
				}
			}
		}
		// The shares use comm + project + win as the base, as in function(), and are computed
		// after the totals.
		if(sum!=0){
			sum=0;
		}
		sum = project + comm + win;
		count_months = (int) (project / sum * 100);
		start_count_months = (int) (comm / sum * 100);
		win_month = (int) (win / sum * 100);
		lost_month = (int) (lost / sum * 100);
		progress.setText(percent_month);
		setAnimotion();
	}
	
	
	
	
	
	
	/**
	 * 年份选择.
	 */
	private void showpopwindowyear() {
		// Opens only while neither popup is showing, so a second tap does nothing until
		// closePopwindow runs.
		if (popupWindow == null && popupWindowmonth == null) {
			// 一个自定义的布局，作为显示的内容
			View contentView = getActivity().getLayoutInflater().inflate(R.layout.activity_select, null);
			tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
			tv_sure = (TextView) contentView.findViewById(R.id.tv_sure);
			minute_pv = (PickerView) contentView.findViewById(R.id.minute_pv);
			LinearLayout ll_sale = (LinearLayout) contentView.findViewById(R.id.ll_sale);
			// 设置背景透明度
			ll_sale.getBackground().setAlpha(100);

			List<String> data1 = new ArrayList<String>();
			for (int i = 0; i < 11; i++) {
				data1.add(clientsrc[i]);
			}
			// The picker starts at index current, and year_month is seeded with that year so that
			// confirming without scrolling applies it.
			minute_pv.setData(data1, current);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("year_month", (Integer.parseInt(clientsrc[0].replace("年","")) + current) + "年");
			editor.commit();
			// Each scroll overwrites year_month with the selected label, which the tv_sure branch
			// of onClick reads.
			minute_pv.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("year_month", text);
					editor.commit();
				}
			});

			// 为按钮绑定监听器 Click监听
			tv_cancel.setOnClickListener(this);
			tv_sure.setOnClickListener(this);

			// 创建一个PopuWidow对象
			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
	}
	
	/**
	 * 月份选择.
	 */
	private void showpopwindowmonth() {
		if (popupWindow == null && popupWindowmonth == null) {
			// 一个自定义的布局，作为显示的内容
			View contentView = getActivity().getLayoutInflater().inflate(R.layout.activity_select_time, null);
			tv_cancel_time = (TextView) contentView.findViewById(R.id.tv_cancel_time);
			tv_sure_time = (TextView) contentView.findViewById(R.id.tv_sure_time);
			minute_pv_time = (PickerView) contentView.findViewById(R.id.minute_pv_time);
			LinearLayout ll_sale_time = (LinearLayout) contentView.findViewById(R.id.ll_sale_time);
			// 设置背景透明度
			ll_sale_time.getBackground().setAlpha(100);

			List<String> data2 = new ArrayList<String>();
			// Labels 1月 to 12月, so index i - 1 holds month i.
			for (int i = 1; i < 13; i++) {
				data2.add(i + "月");
			}
			// Seeded with currents + 1, so currents 2 stores "3月" as themonth before any
			// scrolling.
			minute_pv_time.setData(data2,currents);
			SharedPreferences.Editor editor = preference.edit();
			editor.putString("themonth", (currents + 1) + "月");
			editor.commit();
			// Each scroll overwrites themonth with the selected label, which month() reads when
			// tv_sure_time is tapped.
			minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {
				@Override
				public void onSelect(String text) {
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("themonth", text);
					editor.commit();
				}
			});

			// 为按钮绑定监听器 Click监听
			tv_cancel_time.setOnClickListener(this);
			tv_sure_time.setOnClickListener(this);

			// 创建一个PopuWidow对象
			popupWindowmonth = new PopupWindow(contentView, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
			popupWindowmonth.setBackgroundDrawable(new BitmapDrawable());
			popupWindowmonth.showAtLocation(contentView, Gravity.NO_GRAVITY, 0, 0);
			popupWindowmonth.setOutsideTouchable(true);
			popupWindowmonth.setFocusable(true);
		}
	}
}
