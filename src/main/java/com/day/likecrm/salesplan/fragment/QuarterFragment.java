/*
 * Shows a user's quarterly sales plan: a circular bar with the share of the quarter's plan already
 * reached, text fields with the planned, achieved and commission amounts, and a bar chart of the
 * four quarter totals of one year. onCreateView runs initView, which clears the stored quarter
 * choice and calls function() to load the current quarter, and then getData() to build the chart.
 * onStart runs after that and on every later start, and re-reads the plan for either the current
 * month's quarter or the quarter stored under quarter_position. The year and quarter pickers open
 * in popup windows and write each pick to the "config" SharedPreferences. Their confirm buttons
 * call year_quarter() or quarterselect(), which repeat the same lookups for the chosen period.
 * Those preferences, together with BTime, BTime_quarter and quarter_money, are the state these
 * methods share, and the public static isHave flag and the borrowed title view switch between add
 * and edit wording depending on whether a plan exists.
 */
package com.day.likecrm.salesplan.fragment;

import android.app.Activity;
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
 * This fragment is the one click listener for every clickable view here, including the popup
 * buttons, and onClick tells them apart by view id.
 */
public class QuarterFragment extends Fragment implements View.OnClickListener {
	private View[] views;
	private CircularBarPager mCircularBarPager;
	private TextView theyear_yyyy, theyear_time, theyear_jh, theyear_ed,
			theyear_jhed, tv_danwei;
	private LinearLayout ll_time, ll_year;
	private BarChart chart;
	private String userId;
	private SharedPreferences preference;
	private SharedPreferences.Editor editor;

	/**
	 * Ratio of achieved to planned amount, computed in onStart; function, year_quarter and
	 * quarterselect use local variables of the same name instead.
	 */
	private double complete;
	private List<SalePlaninfo> list;
	/**
	 * dd and ee hold the achieved total and the commission total for a quarter picked through
	 * year_quarter or quarterselect, while cc and ff hold the same two sums for the current
	 * quarter as loaded by function.
	 */
	Double dd = 0.0;
	Double cc = 0.0;
	Double ee = 0.0;
	Double ff = 0.0;
	private PopupWindow popupWindow;
	private TextView tv_cancel, tv_sure, tv_cancel_time, tv_sure_time;
	private PickerView minute_pv, minute_pv_time;
	/**
	 * Chance counts by state: comm for state 1, project for 2, win for 3 and lost for 4. sum is
	 * project + comm + win, so lost chances are left out of the denominator.
	 */
	private float sum = 0, comm = 0, project = 0, win = 0, lost = 0;
	/**
	 * current is the index into clientsrcs of the shown year and currents is the 0-based quarter
	 * index; each one preselects its picker row when a popup opens.
	 */
	private int current, currents;

	private SimpleDateFormat sdf, sdf_year;
	private String init_year;
	/**
	 * Stays empty until a year is confirmed in the year picker; while it is empty, every date
	 * range is built from init_year.
	 */
	private String year = "";
	/**
	 * count_quarter is the circular bar's progress from 0 to 100. The other counters are truncated
	 * state percentages that are sent to the details screen.
	 */
	private int count_quarters = 0, count_quarter, start_count_quarters = 0;
	private int win_quarter = 0, lost_quarter = 0;
	private TextView progress;
	private String percents_quarter, percent_quarter, percenter;
	private Typeface mTf;

	/**
	 * Eleven year labels ending in 年, running from five years before the current year to five
	 * years after it, so index 5 is the current year.
	 */
	public String[] clientsrcs = new String[11];
	private TextView ref_title;
	private LinearLayout ll_tiao;
	private DecimalFormat df;

	private List<SaleMoney> lists;
	/**
	 * 0-based quarter of the current month, set in function and used to index aa.
	 */
	private int position = 0;
	private List<SaleChance> chancestate;
	private PopupWindow popupWindowQuater;
	/**
	 * Quarter labels indexed by the 0-based quarter; the same strings are written to BTime_quarter
	 * and later compared back against it.
	 */
	private String[] aa = { "第一季度", "第二季度", "第三季度", "第四季度" };
	/**
	 * Set to true when a plan exists for the quarter shown and to false otherwise, by every path
	 * that loads a plan.
	 */
	public static boolean isHave = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before getData, because it finds chart and tv_danwei and sets
		// init_year, which compute reads.
		View view = inflater.inflate(R.layout.fragment_theyear, null);
		initView(view);
		getData();
		return view;
	}

	/**
	 * 图表数据
	 */
	private List<Float> ld;
	/**
	 * ld and originalId receive the same four quarter totals from compute. The bars use ld values
	 * divided by a unit, while the maximum of originalId picks the unit caption and decides
	 * whether y-axis labels are drawn.
	 */
	private List<Float> originalId;

	private void getData() {
		// generateData refills ld and originalId through compute, so the originalId check below
		// depends on this call running first.
		BarData data = generateData(1);

		chart.setDescription("");
		chart.setDrawGridBackground(false);
		chart.setScaleEnabled(false);

		// XAxis
		XAxis xAxis = chart.getXAxis();
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);

		// YAxis
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(5);
		leftAxis.setSpaceTop(15f);
		// When all four quarter totals are zero the bars are flat, and the axis labels are hidden.
		if (Collections.max(originalId) == 0) {
			leftAxis.setDrawLabels(false);
		} else {
			leftAxis.setDrawLabels(true);
		}
		leftAxis.setDrawGridLines(false);

		// 右-yaxis 隐藏
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawAxisLine(false);
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		chart.setData(data);
		chart.animateY(1000, Easing.EasingOption.EaseInCubic);
	}

	private void initView(View view) {
		preference = getActivity().getSharedPreferences("config",
				Activity.MODE_PRIVATE);
		// This id filters every Dao query in the fragment.
		userId = (String) SharedPreferencesConfig.config(getActivity()).get(
				InterfaceConfig.USERID);

		// Two fixed decimals for convert; for example, 12345 shown in 万 is 1.2345 and prints as
		// 1.23万.
		df = new DecimalFormat("###.00");

		// Clearing quarter_position on each view creation makes the first onStart take the quarter
		// from the current month rather than from a quarter picked earlier.
		editor = preference.edit();
		editor.putString("quarter_position", "");
		editor.commit();
		// A static TextView owned by SalesPlanActivityMain; this fragment sets its text to 新增 or
		// 编辑.
		ref_title = SalesPlanActivityMain.ref_title;
		mCircularBarPager = (CircularBarPager) view
				.findViewById(R.id.circularBarPager);
		chart = (BarChart) view.findViewById(R.id.chart);
		ll_tiao = (LinearLayout) view.findViewById(R.id.ll_tiao);
		ll_year = (LinearLayout) view.findViewById(R.id.ll_year);
		ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
		ll_time.setVisibility(View.VISIBLE);

		theyear_yyyy = (TextView) view.findViewById(R.id.theyear_yyyy);
		theyear_time = (TextView) view.findViewById(R.id.theyear_time);
		theyear_jh = (TextView) view.findViewById(R.id.theyear_jh);
		theyear_ed = (TextView) view.findViewById(R.id.theyear_ed);
		theyear_jhed = (TextView) view.findViewById(R.id.theyear_jhed);
		tv_danwei = (TextView) view.findViewById(R.id.tv_danwei);
		ll_year.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		ll_tiao.setOnClickListener(this);

		sdf = new SimpleDateFormat("MM");
		sdf_year = new SimpleDateFormat("yyyy");
		Date date = new Date(System.currentTimeMillis());
		// 当前系统的年月
		init_year = sdf_year.format(date);
		// function() must come after sdf, sdf_year and init_year are set, because it formats dates
		// with them.
		function();
		// 第一次界面显示
	}

	private void function() {

		// A single DemoView page. progress is its percentage text, updated by every path that
		// recomputes completion.
		views = new View[1];
		views[0] = new DemoView(getActivity());
		progress = (TextView) views[0].findViewById(R.id.value_info_textview);
		// 获取当前的年月
		Date date = new Date(System.currentTimeMillis());
		int currentyear = Integer.parseInt(sdf_year.format(date));
		// For current year Y this builds the labels Y-5年 through Y+5年.
		for (int i = 0; i < clientsrcs.length; i++) {
			clientsrcs[i] = (currentyear - (5 - i)) + "年";
		}
		// Finds the index whose year equals the current year, which is 5 given how the labels are
		// built; current then preselects that row in the year picker.
		for (int i = 0; i < 14; i++) {
			if (sdf_year.format(date).equals(
					Integer.parseInt(clientsrcs[0].replace("年", "")) + i + "")) {
				current = i;
			}
		}
		int month = Integer.parseInt(sdf.format(date));
		// Maps the month to a 0-based quarter: months 1–3 give 0, 4–6 give 1, 7–9 give 2 and 10–12
		// give 3.
		if (month >= 1 && month < 4) {
			position = 0;

		} else if (month >= 4 && month < 7) {
			position = 1;

		} else if (month >= 7 && month < 10) {
			position = 2;

		} else if (month >= 10 && month <= 12) {
			position = 3;

		}
		currents = position;
		editor.putString("BTime_quarter", aa[position]);
		// For position 1 the range runs from month 4, day 1 at 00:00:00 to month 6, day days(6)=30
		// at 23:59:59 of init_year.
		Date mdate = StringUtil.longStrDate(init_year + "-" + (position * 3 + 1)
				+ "-" + "1 00:00:00");

		Date mdates = StringUtil.longStrDate(init_year + "-" + (position * 3 + 3)
				+ "-" + days(position * 3 + 3) + " 23:59:59");
		editor.putString("BTime", init_year);

		editor.commit();
		// 获取计划
		Dao dao = Dao.getInstance(getActivity());

		// Only the first plan returned is read below.
		list = dao.getSalePlaninfos(mdate, mdates, "2", userId);

		if (list.size() != 0) {
			// Whole amounts are stored without decimals: a plan of 1500.0 stores "1500", while
			// 1500.25 stores "1500.25".
			if (list.get(0).getPlanMoney() - (int) list.get(0).getPlanMoney() < 1E-10) {
				editor.putString("quarter_money",
						caozuo(String.valueOf((int) list.get(0).getPlanMoney())));
				editor.commit();
			} else {
				editor.putString("quarter_money",
						caozuo(String.valueOf(list.get(0).getPlanMoney())));
				editor.commit();
			}
		}
		// 获取月度赢率
		Dao mdDao = Dao.getInstance(getActivity());
		chancestate = mdDao.getChanceStateBydate(userId);
		// Counters are reset before counting, so repeated calls don't add to earlier totals.
		comm = 0;
		project = 0;
		win = 0;
		lost = 0;
		count_quarters = 0;
		start_count_quarters = 0;
		win_quarter = 0;
		lost_quarter = 0;
		// The reset above has already zeroed everything, so an empty list leaves all counts at 0.
		if (chancestate.size() == 0) {
			comm = 0;
			project = 0;
			win = 0;
			lost = 0;
			count_quarters = 0;
			start_count_quarters = 0;
			win_quarter = 0;
			lost_quarter = 0;
		} else {
			for (int j = 0; j < chancestate.size(); j++) {
				Log.i("state", chancestate.get(j).getChanceState() + "");
				if (chancestate.get(j).getChanceState() == 1) {
					comm++;
				} else if (chancestate.get(j).getChanceState() == 2) {
					project++;
				} else if (chancestate.get(j).getChanceState() == 3) {
					win++;
				} else if (chancestate.get(j).getChanceState() == 4) {
					lost++;
				}
			}

		}

		// 获取当前季度的金额
		Dao dao2 = Dao.getInstance(getActivity());

		lists = dao2.getSaleMoneys(mdate, mdates, userId);
		dao2.closeDataBase();
		if (lists.size() == 0) {
			cc = 0.0;
			ff = 0.0;
			percents_quarter = "0%";
			count_quarter = 0;
		} else {
			cc = 0.0;
			ff = 0.0;
			// cc sums every sale amount in the range. ff adds each amount times its chance's
			// payable value / 100; for example, 20000 with payable 5 adds 1000. A sale whose
			// chance has no commission row adds to cc only.
			for (int i = 0; i < lists.size(); i++) {
				cc = cc + lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3
						.getCommissionRatio(String.valueOf(chanceid));
				dao3.closeDataBase();
				if (chancelist.size() != 0) {

					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();
					ff = ff + profit;
				}
			}
		}

		if (list.size() == 0) {
			percents_quarter = "0%";
			count_quarter = 0;
		} else {
			// Example: cc 15000 against a plan of 20000 gives 0.75, shown as 75% with a bar of 75.
			// At 100 or more the text is 超100倍; between 1 and 100 the text shows the real
			// percentage while the bar is capped at 100. A zero plan gives Infinity, or NaN when
			// cc is also 0, and NaN fails every comparison and casts to 0, giving 0%.
			double complete = cc / list.get(0).getPlanMoney();
			if (complete >= 100) {
				percents_quarter = "超100倍";
				count_quarter = 100;
			} else {
				percents_quarter = (int) (complete * 100) + "%";
				if (complete >= 1) {
					count_quarter = 100;
				} else {
					count_quarter = (int) (complete * 100);
				}
			}
		}
		if (sum != 0) {
			sum = 0;
		}
		// Float division: comm 2, project 1, win 1 and lost 2 give a sum of 4 and percentages of
		// 25, 50, 25 and 50. With no chances, 0/0 is NaN, and the int cast turns it into 0.
		sum = project + comm + win;
		count_quarters = (int) ((project / sum) * 100);
		start_count_quarters = (int) ((comm / sum) * 100);
		win_quarter = (int) ((win / sum) * 100);
		lost_quarter = (int) ((lost / sum) * 100);
		mCircularBarPager.getViewPager().setClipToPadding(true);
		// setText must run after list, cc, ff and percents_quarter are filled, because it displays
		// them.
		setText();
		setAnimotion();
	}

	private void setText() {
		mCircularBarPager.setViewPagerAdapter(new DemoPagerAdapter(
				getActivity(), views));
		Date date = new Date(System.currentTimeMillis());
		// Shows the current calendar year; confirming a year in the picker later overwrites this
		// label.
		theyear_yyyy.setText(sdf_year.format(date) + "年");
		theyear_time.setText(aa[position]);
		// No plan for the quarter switches the title to 新增 and clears isHave; an existing plan
		// switches it to 编辑.
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			isHave = false;
			ref_title.setText("新增");

		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			isHave = true;
			ref_title.setText("编辑");

		}
		if (cc == 0.0) {
			theyear_ed.setText("0.00元");
		} else {
			theyear_ed.setText(convert(cc));
		}
		if (ff == 0.0) {
			theyear_jhed.setText("0.00元");
		} else {
			theyear_jhed.setText(convert(ff));
		}
		progress.setText(percents_quarter);
	}

	/**
	 * Only quarter-end months 3, 6, 9 and 12 are passed here, giving 31, 30, 30 and 31. Any value
	 * outside 1–12 returns 0.
	 */
	private int days(int month) {
		int days = 0;
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			days = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		} else if (month == 2) {
			days = 28;
		}
		return days;
	}

	public void setAnimotion() {
		// Animates from 0 to count_quarter over 2000 ms; it is called after each recomputation.
		mCircularBarPager.getCircularBar().animateProgress(0, count_quarter,
				2000);
	}

	private void compute() {
		// New lists are created on each call, so values from an earlier chart are dropped.
		ld = new ArrayList<Float>();
		originalId = new ArrayList<Float>();
		// 清空所有的数据
		for (int i = 0; i < ld.size(); i++) {
			ld.remove(i);
		}
		for (int i = 0; i < originalId.size(); i++) {
			originalId.remove(i);
		}
		// Each pass sums one quarter of the chosen year. For i = 2 the range runs from month 7,
		// day 1 to month 9, day days(9)=30, so the four entries are always added in quarter order.
		for (int i = 0; i < 4; i++) {
			// 每月一号----一个季度

			Date date, dates;
			if (year.equals("")) {
				date = StringUtil.longStrDate(init_year + "-" + (i * 3 + 1)
						+ "-" + "1 00:00:00");

				dates = StringUtil.longStrDate(init_year + "-" + (i * 3 + 3)
						+ "-" + days(i * 3 + 3) + " 23:59:59");
			} else {
				date = StringUtil.longStrDate(year + "-" + (i * 3 + 1) + "-"
						+ "1 00:00:00");

				dates = StringUtil.longStrDate(year + "-" + (i * 3 + 3) + "-"
						+ days(i * 3 + 3) + " 23:59:59");
			}
			// 获取当前季度的金额
			Dao dao2s = Dao.getInstance(getActivity());

			List<SaleMoney> lists = dao2s.getSaleMoneys(date, dates, userId);
			dao2s.closeDataBase();
			double decimals = 0;
			if (lists.size() != 0) {
				for (int j = 0; j < lists.size(); j++) {
					decimals = decimals + lists.get(j).getMoney();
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

	// 按数量级取换算单位
	private float zhuanhuan(Float aa) {
		// Returns the bar divisor for the largest quarter total. For example, 250000 gives 100000,
		// so a total of 250000 is drawn as 2.5 and one of 50000 as 0.5. A zero or negative total
		// keeps the initial 1, so generateData never divides by zero.
		float cc = 1f;
		if (aa > 0 && aa < 10000) {
			cc = 1f;
		} else if (aa >= 10000 && aa < 100000) {
			cc = 10000f;
		} else if (aa >= 100000 && aa < 1000000) {
			cc = 100000f;
		} else if (aa >= 1000000 && aa < 10000000) {
			cc = 1000000f;
		} else if (aa >= 10000000 && aa < 100000000) {
			cc = 10000000f;
		} else if (aa >= 100000000) {
			cc = 100000000f;
		}
		return cc;
	}

	private String zhuxingzhi(float money) {
		String unit = "";
		// Uses the same bands as zhuanhuan so the caption matches the bar scale; for example,
		// 250000 gives 单位: 十万/季度, and zero falls in the 元 band.
		if (money >= 0 && money < 10000) {
			unit = "单位: 元/季度";
		} else if (money >= 10000 && money < 100000) {
			unit = "单位: 万/季度";
		} else if (money >= 100000 && money < 1000000) {
			unit = "单位: 十万/季度";
		} else if (money >= 1000000 && money < 10000000) {
			unit = "单位: 百万/季度";
		} else if (money >= 10000000 && money < 100000000) {
			unit = "单位: 千万/季度";
		} else if (money >= 100000000) {
			unit = "单位: 亿/季度";
		}
		return unit;
	}

	private BarData generateData(int cnt) {

		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		compute();
		// compute runs first, so ld and originalId each hold exactly four totals, and both
		// Collections.max calls have a non-empty list.
		float max = zhuanhuan(Collections.max(ld));
		for (int i = 0; i < 4; i++) {
			// The x index 0–3 of each entry lines up with the four labels from getMonths.
			entries.add(new BarEntry(ld.get(i) / max, i));
		}

		BarDataSet d = new BarDataSet(entries, "");
		// 设置数据显示单位
		tv_danwei.setText(zhuxingzhi(Collections.max(originalId)));
		d.setBarSpacePercent(20f);
		// 是否绘制到柱形上
		d.setDrawValues(false);
		d.setBarShadowColor(Color.rgb(203, 203, 203));

		ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
		sets.add(d);

		// The quarter names from getMonths label the x axis in entry order.
		BarData cd = new BarData(getMonths(), sets);
		return cd;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dao dao = Dao.getInstance(getActivity());

		// quarter_position stays empty until a quarter is confirmed in the picker, and initView
		// clears it, so this branch takes the quarter from the current month. select records which
		// branch ran, for the ratio chosen below.
		if (preference.getString("quarter_position", "").equals("")) {
			select = false;
			Date date = new Date(System.currentTimeMillis());
			Date date1, date1s;
			Date date2, date2s;
			Date date3, date3s;
			Date date4, date4s;
			// 当前年月的初始时间
			if (year.equals("")) {
				// The end days written out here match days(): 31, 30, 30 and 31.
				date1 = StringUtil.longStrDate(init_year + "-" + 1 + "-"
						+ "1 00:00:00");
				date1s = StringUtil.longStrDate(init_year + "-" + 3 + "-"
						+ "31 23:59:59");

				date2 = StringUtil.longStrDate(init_year + "-" + 4 + "-"
						+ "1 00:00:00");
				date2s = StringUtil.longStrDate(init_year + "-" + 6 + "-"
						+ "30 23:59:59");
				date3 = StringUtil.longStrDate(init_year + "-" + 7 + "-"
						+ "1 00:00:00");
				date3s = StringUtil.longStrDate(init_year + "-" + 9 + "-"
						+ "30 23:59:59");

				date4 = StringUtil.longStrDate(init_year + "-" + 10 + "-"
						+ "1 00:00:00");
				date4s = StringUtil.longStrDate(init_year + "-" + 12 + "-"
						+ "31 23:59:59");
				editor.putString("BTime", init_year);
			} else {
				date1 = StringUtil.longStrDate(year + "-" + 1 + "-"
						+ "1 00:00:00");
				date1s = StringUtil.longStrDate(year + "-" + 3 + "-"
						+ "31 23:59:59");
				date2 = StringUtil.longStrDate(year + "-" + 4 + "-"
						+ "1 00:00:00");
				date2s = StringUtil.longStrDate(year + "-" + 6 + "-"
						+ "30 23:59:59");
				date3 = StringUtil.longStrDate(year + "-" + 7 + "-"
						+ "1 00:00:00");
				date3s = StringUtil.longStrDate(year + "-" + 9 + "-"
						+ "30 23:59:59");
				date4 = StringUtil.longStrDate(year + "-" + 10 + "-"
						+ "1 00:00:00");
				date4s = StringUtil.longStrDate(year + "-" + 12 + "-"
						+ "31 23:59:59");
				editor.putString("BTime", year);
			}
			editor.commit();
			// Holds the current month 1–12, which is mapped below to that quarter's range of the
			// chosen year.
			int quarter = Integer.parseInt(sdf.format(date));

			if (quarter >= 1 && quarter <= 3) {

				sales = dao.getSalePlaninfos(date1, date1s, "2", userId);
				editor.putString("BTime_quarter", "第一季度");
			} else if (quarter >= 4 && quarter <= 6) {
				sales = dao.getSalePlaninfos(date2, date2s, "2", userId);
				editor.putString("BTime_quarter", "第二季度");
			} else if (quarter >= 7 && quarter <= 9) {
				sales = dao.getSalePlaninfos(date3, date3s, "2", userId);
				editor.putString("BTime_quarter", "第三季度");
			} else if (quarter >= 10 && quarter <= 12) {
				sales = dao.getSalePlaninfos(date4, date4s, "2", userId);
				editor.putString("BTime_quarter", "第四季度");
			}
			editor.commit();
		} else {
			// quarter_position holds a 1-based quarter written by quarterselect; for example, 3
			// gives months 7 to 9, with the end day days(9)=30.
			select = true;
			// 获取当前季度的开始月份和结束的月份
			int quarter = Integer.parseInt(preference.getString(
					"quarter_position", ""));
			Date date1, date1s;
			if (year.equals("")) {
				date1 = StringUtil.longStrDate(init_year + "-"
						+ ((quarter - 1) * 3 + 1) + "-" + "1 00:00:00");
				date1s = StringUtil.longStrDate(init_year + "-"
						+ ((quarter - 1) * 3 + 3) + "-"
						+ days((quarter - 1) * 3 + 3) + " 23:59:59");
				editor.putString("BTime", init_year);
			} else {
				date1 = StringUtil.longStrDate(year + "-" + ((quarter - 1) * 3 + 1)
						+ "-" + "1 00:00:00");
				date1s = StringUtil.longStrDate(year + "-"
						+ ((quarter - 1) * 3 + 3) + "-"
						+ days((quarter - 1) * 3 + 3) + " 23:59:59");
				editor.putString("BTime", year);
			}
			if (quarter == 1) {
				editor.putString("BTime_quarter", "第一季度");
			} else if (quarter == 2) {
				editor.putString("BTime_quarter", "第二季度");
			} else if (quarter == 3) {
				editor.putString("BTime_quarter", "第三季度");
			} else if (quarter == 4) {
				editor.putString("BTime_quarter", "第四季度");
			}

			editor.commit();
			sales = dao.getSalePlaninfos(date1, date1s, "2", userId);
		}

		/**
		 * 将当前季度的计划金额显示出来
		 */

		if (sales.size() == 0) {
			// With no plan the percentage is 0% and the bar resets to 0, whatever cc or dd hold.
			theyear_jh.setText("0.00元");
			percent_quarter = "0%";
			count_quarter = 0;
			ref_title.setText("新增");
			isHave = false;
		} else {
			theyear_jh.setText(convert(sales.get(0).getPlanMoney()));

			// The same whole-number rule as in function, so quarter_money always reflects the plan
			// of the quarter last shown.
			if (sales.get(0).getPlanMoney() - (int) sales.get(0).getPlanMoney() < 1E-10) {
				editor.putString("quarter_money",
						caozuo(String.valueOf((int) sales.get(0).getPlanMoney())));
				editor.commit();
			} else {
				editor.putString("quarter_money",
						caozuo(String.valueOf(sales.get(0).getPlanMoney())));
				editor.commit();
			}
			isHave = true;
			ref_title.setText("编辑");
			if (select || !year.equals("")) {
				// When a quarter was picked explicitly (quarter_position set) or a year was
				// confirmed, dd, filled by quarterselect or year_quarter, is used; otherwise cc,
				// filled by function() for the current quarter, is used.
				complete = dd / sales.get(0).getPlanMoney();
			} else {
				complete = cc / sales.get(0).getPlanMoney();
			}
			// Same thresholds as in function; a ratio of exactly 1 gives 100 whether the cap test
			// uses > or >=.
			if (complete >= 100) {
				percent_quarter = "超100倍";
				count_quarter = 100;
			} else {
				percent_quarter = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_quarter = 100;
				} else {
					count_quarter = (int) (complete * 100);
				}
			}

		}

		// Only the text and the bar change here; the chart and the achieved amounts keep what the
		// last load set.
		progress.setText(percent_quarter);
		setAnimotion();
	}

	private String convert(Double money) {
		// Scales the amount into the largest unit band it reaches and formats it with df; for
		// example, 250000 gives 2.50十万 and 123456789 gives 1.23亿, while zero prints 0.00元.
		String moneys = "";
		if (money >= 0 && money < 10000) {
			if (money == 0.0) {
				moneys = "0.00元";
			} else {
				moneys = df.format(money) + "元";
			}
		} else if (money >= 10000 && money < 100000) {
			moneys = df.format(money / 10000.0) + "万";
		} else if (money >= 100000 && money < 1000000) {
			moneys = df.format(money / 100000.0) + "十万";
		} else if (money >= 1000000 && money < 10000000) {
			moneys = df.format(money / 1000000.0) + "百万";
		} else if (money >= 10000000 && money < 100000000) {
			moneys = df.format(money / 10000000.0) + "千万";
		} else if (money >= 100000000) {
			moneys = df.format(money / 100000000.0) + "亿";
		}
		return moneys;
	}

	private ArrayList<String> getMonths() {
		ArrayList<String> m = new ArrayList<String>();
		m.add("第一季度");
		m.add("第二季度");
		m.add("第三季度");
		m.add("第四季度");
		return m;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_year:
			showpopwindowyear();
			break;
		case R.id.ll_tiao: {
			Intent intent = new Intent(getActivity(),
					DetailsSalesPlanActivity.class);
			// The four state percentages are passed as strings and hold whatever the last
			// function, year_quarter or quarterselect run computed.
			intent.putExtra("Percent", count_quarters + "");
			intent.putExtra("Start_percent", start_count_quarters + "");
			intent.putExtra("win_percent", win_quarter + "");
			intent.putExtra("lost_percent", lost_quarter + "");
			startActivity(intent);
		}
			break;

		case R.id.tv_cancel:
			closePopwindow();
			break;
		case R.id.tv_sure:
			// year_quarter was written when the popup opened and again on each picker change, so
			// it holds the row shown, a label ending in 年.
			theyear_yyyy.setText(preference.getString("year_quarter", ""));
			year = preference.getString("year_quarter", "").replace("年", "")
					.trim();
			// Finds the index of the confirmed year again, so the next opening of the year picker
			// preselects it.
			for (int i = 0; i < 11; i++) {
				if (year.equals(Integer.parseInt(clientsrcs[0].replace("年", "")) + i
						+ "")) {
					current = i;
				}
			}
			// year_quarter updates the texts for the quarter stored in BTime_quarter, and getData
			// then redraws the chart, because compute now reads the new year.
			year_quarter();
			getData();
			closePopwindow();
			break;
		case R.id.ll_time:
			showpopwindowquarter();
			break;
		case R.id.tv_cancel_time:
			closePopwindow();
			break;
		case R.id.tv_sure_time:
			// quarterselect reads the theQuarter and theQuarters values that the quarter picker
			// wrote.
			quarterselect();
			closePopwindow();
			break;

		default:
			break;
		}
	}

	private String caozuo(String money) {
		// Removes a trailing .0, so that String.valueOf(1500.0), which is "1500.0", becomes
		// "1500".
		if (money.endsWith(".0")) {
			money = money.replace(".0", "").trim();
		}
		return money;
	}

	private void year_quarter() {
		String[] aa = { "第一季度", "第二季度", "第三季度", "第四季度" };
		// The quarter index comes from the BTime_quarter preference; a value that matches none of
		// the labels leaves 0, the first quarter.
		int position = 0;
		for (int i = 0; i < aa.length; i++) {
			if (preference.getString("BTime_quarter", "").equals(aa[i])) {
				position = i;
			}
		}
		// The range covers that quarter of the confirmed year, built the same way as in function.
		Date date = StringUtil.longStrDate(year + "-" + (position * 3 + 1) + "-"
				+ "1 00:00:00");

		Date dates = StringUtil.longStrDate(year + "-" + (position * 3 + 3) + "-"
				+ days(position * 3 + 3) + " 23:59:59");
		editor.putString("BTime", year);
		editor.commit();
		Dao mdDao = Dao.getInstance(getActivity());
		List<SaleChance> chancestate = mdDao.getChanceStateBydate(userId);
		Dao dao = Dao.getInstance(getActivity());
		List<SalePlaninfo> list = dao.getSalePlaninfos(date, dates, "2", userId);
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			ref_title.setText("新增");
			isHave = false;
		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			if (list.get(0).getPlanMoney() - (int) list.get(0).getPlanMoney() < 1E-10) {
				editor.putString("quarter_money",
						caozuo(String.valueOf((int) list.get(0).getPlanMoney())));
				editor.commit();
			} else {
				editor.putString("quarter_money",
						caozuo(String.valueOf(list.get(0).getPlanMoney())));
				editor.commit();
			}
			ref_title.setText("编辑");
			isHave = true;
		}

		// The state counters are reset before each count, as in function.
		comm = 0;
		project = 0;
		win = 0;
		lost = 0;
		count_quarters = 0;
		start_count_quarters = 0;
		win_quarter = 0;
		lost_quarter = 0;
		if (chancestate.size() == 0) {
			comm = 0;
			project = 0;
			win = 0;
			lost = 0;
			count_quarters = 0;
			start_count_quarters = 0;
			win_quarter = 0;
			lost_quarter = 0;
		} else {
			for (int j = 0; j < chancestate.size(); j++) {
				Log.i("state", chancestate.get(j).getChanceState() + "");
				if (chancestate.get(j).getChanceState() == 1) {
					comm++;
				} else if (chancestate.get(j).getChanceState() == 2) {
					project++;
				} else if (chancestate.get(j).getChanceState() == 3) {
					win++;
				} else if (chancestate.get(j).getChanceState() == 4) {
					lost++;
				}
			}

		}

		Dao dao2 = Dao.getInstance(getActivity());
		List<SaleMoney> lists = dao2.getSaleMoneys(date, dates, userId);

		// dd and ee are reset on both paths, so the totals refer only to this period.
		if (lists.size() == 0) {
			theyear_ed.setText("0.00元");
			theyear_jhed.setText("0.00元");
			percenter = "0%";
			count_quarter = 0;
			dd = 0.0;
			ee = 0.0;
		} else {
			dd = 0.0;
			ee = 0.0;
			for (int i = 0; i < lists.size(); i++) {
				Log.i("打印", lists.get(i) + "");
				dd = dd + lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3
						.getCommissionRatio(String.valueOf(chanceid));
				if (chancelist.size() != 0) {
					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();
					ee = ee + profit;
				}
			}
		}

		if (list.size() == 0) {
			percenter = "0%";
			count_quarter = 0;
		} else {
			// Same ratio rules as in function, but with dd, so a zero plan again yields either
			// 超100倍 or 0%.
			double complete = dd / list.get(0).getPlanMoney();

			if (complete >= 100) {
				percenter = "超100倍";
				count_quarter = 100;
			} else {
				percenter = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_quarter = 100;
				} else {
					count_quarter = (int) (complete * 100);
				}
			}
		}

		if (sum != 0) {
			sum = 0;
		}
		sum = project + comm + win;
		// NaN from an empty sum casts to 0, as in function.
		count_quarters = (int) ((project / sum) * 100);
		start_count_quarters = (int) ((comm / sum) * 100);
		win_quarter = (int) ((win / sum) * 100);
		lost_quarter = (int) ((lost / sum) * 100);
		theyear_ed.setText(convert(dd));
		theyear_jhed.setText(convert(ee));
		progress.setText(percenter);
		setAnimotion();
	}

	/**
	 * sales holds the plan rows loaded by onStart. select is true when onStart used the stored
	 * quarter_position.
	 */
	List<SalePlaninfo> sales;
	private boolean select = false;

	private void quarterselect() {

		// Shows the label the quarter picker last stored.
		theyear_time.setText(preference.getString("theQuarter", ""));

		String[] aa = { "第一季度", "第二季度", "第三季度", "第四季度" };
		// currents follows the confirmed label, so the picker reopens on this row.
		for (int j = 0; j < aa.length; j++) {
			if (preference.getString("theQuarter", "").equals(aa[j])) {
				currents = j;
			}
		}
		SharedPreferences.Editor editors = preference.edit();
		// theQuarters is 1-based, so position becomes 0–3. Storing position + 1 under
		// quarter_position makes every later onStart reuse this quarter.
		int position = Integer.parseInt(preference.getString("theQuarters", "")) - 1;
		editors.putString("quarter_position", (position + 1) + "");
		editors.commit();
		Date date, dates;
		if (year.equals("")) {
			date = StringUtil.longStrDate(init_year + "-" + (position * 3 + 1)
					+ "-" + "1 00:00:00");

			dates = StringUtil.longStrDate(init_year + "-" + (position * 3 + 3)
					+ "-" + days(position * 3 + 3) + " 23:59:59");
			editor.putString("BTime", init_year);
		} else {
			date = StringUtil.longStrDate(year + "-" + (position * 3 + 1) + "-"
					+ "1 00:00:00");

			dates = StringUtil.longStrDate(year + "-" + (position * 3 + 3) + "-"
					+ days(position * 3 + 3) + " 23:59:59");
			editor.putString("BTime", year);
		}
		// BTime_quarter keeps the label that year_quarter later matches against, when a year is
		// confirmed.
		if (position == 0) {
			editor.putString("BTime_quarter", "第一季度");
		} else if (position == 1) {
			editor.putString("BTime_quarter", "第二季度");
		} else if (position == 2) {
			editor.putString("BTime_quarter", "第三季度");
		} else if (position == 3) {
			editor.putString("BTime_quarter", "第四季度");
		}
		editor.commit();
		Dao mdDao = Dao.getInstance(getActivity());
		List<SaleChance> chancestate = mdDao.getChanceStateBydate(userId);
		Dao dao = Dao.getInstance(getActivity());
		List<SalePlaninfo> list = dao.getSalePlaninfos(date, dates, "2", userId);
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			ref_title.setText("新增");
			isHave = false;
		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			if (list.get(0).getPlanMoney() - (int) list.get(0).getPlanMoney() < 1E-10) {
				editor.putString("quarter_money",
						caozuo(String.valueOf((int) list.get(0).getPlanMoney())));
				editor.commit();
			} else {
				editor.putString("quarter_money",
						caozuo(String.valueOf(list.get(0).getPlanMoney())));
				editor.commit();
			}
			ref_title.setText("编辑");
			isHave = true;
		}

		comm = 0;
		project = 0;
		win = 0;
		lost = 0;
		count_quarters = 0;
		start_count_quarters = 0;
		win_quarter = 0;
		lost_quarter = 0;
		if (chancestate.size() == 0) {
			comm = 0;
			project = 0;
			win = 0;
			lost = 0;
			count_quarters = 0;
			start_count_quarters = 0;
			win_quarter = 0;
			lost_quarter = 0;
		} else {
			for (int j = 0; j < chancestate.size(); j++) {
				Log.i("state", chancestate.get(j).getChanceState() + "");
				if (chancestate.get(j).getChanceState() == 1) {
					comm++;
				} else if (chancestate.get(j).getChanceState() == 2) {
					project++;
				} else if (chancestate.get(j).getChanceState() == 3) {
					win++;
				} else if (chancestate.get(j).getChanceState() == 4) {
					lost++;
				}
			}

		}
		Dao dao2 = Dao.getInstance(getActivity());
		List<SaleMoney> lists = dao2.getSaleMoneys(date, dates, userId);

		if (lists.size() == 0) {
			theyear_ed.setText("0.00元");
			theyear_jhed.setText("0.00元");
			percenter = "0%";
			count_quarter = 0;
			dd = 0.0;
			ee = 0.0;
		} else {
			dd = 0.0;
			ee = 0.0;
			for (int i = 0; i < lists.size(); i++) {
				Log.i("打印", lists.get(i) + "");
				dd = dd + lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3
						.getCommissionRatio(String.valueOf(chanceid));
				if (chancelist.size() != 0) {
					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();
					ee = ee + profit;
				}
			}
		}
		// The achieved and commission texts are set here even when the earlier empty branch
		// already set them, so both paths end with convert output.
		theyear_ed.setText(convert(dd));
		theyear_jhed.setText(convert(ee));
		if (list.size() == 0) {
			percenter = "0%";
			count_quarter = 0;
		} else {
			double complete = dd / list.get(0).getPlanMoney();
			if (complete >= 100) {
				percenter = "超100倍";
				count_quarter = 100;
			} else {
				percenter = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_quarter = 100;
				} else {
					count_quarter = (int) (complete * 100);
				}
			}

		}

		if (sum != 0) {
			sum = 0;
		}
		// Same percentage derivation as in function, with lost outside the denominator.
		sum = project + comm + win;
		count_quarters = (int) ((project / sum) * 100);
		start_count_quarters = (int) ((comm / sum) * 100);
		win_quarter = (int) ((win / sum) * 100);
		lost_quarter = (int) ((lost / sum) * 100);

		progress.setText(percenter);
		setAnimotion();
	}

	/**
	 * Each reference is nulled after dismissal, because both show methods open a popup only while
	 * both fields are null.
	 */
	private void closePopwindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupWindowQuater != null) {
			popupWindowQuater.dismiss();
			popupWindowQuater = null;
		}
	}

	private void showpopwindowyear() {
		// Opens only when no popup is showing, so repeated taps can't stack windows.
		if (popupWindow == null && popupWindowQuater == null) {

			View view = getActivity().getLayoutInflater().inflate(
					R.layout.activity_select, null);

			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_sure = (TextView) view.findViewById(R.id.tv_sure);
			minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
			LinearLayout ll_sale = (LinearLayout) view.findViewById(R.id.ll_sale);
			// An alpha of 100 out of 255 makes the popup background partly transparent.
			ll_sale.getBackground().setAlpha(100);
			List<String> data = new ArrayList<String>();
			for (int i = 0; i < 11; i++) {
				data.add(clientsrcs[i]);
			}
			// Eleven year rows, with the row at current preselected.
			minute_pv.setData(data, current);
			SharedPreferences.Editor editor = preference.edit();
			// Seeds year_quarter with the preselected year, so that confirming without scrolling
			// picks that year.
			editor.putString(
					"year_quarter",
					Integer.parseInt(clientsrcs[0].replace("年", "")) + current
							+ "年");
			editor.commit();
			minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("year_quarter", text);
					editor.commit();
				}
			});
			tv_cancel.setOnClickListener(this);
			tv_sure.setOnClickListener(this);
			// The popup covers the whole screen and is anchored at the top-left corner.
			popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击弹窗外隐藏自身
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);

		} else {
			return;
		}
	}

	private void showpopwindowquarter() {
		if (popupWindow == null && popupWindowQuater == null) {

			View view = getActivity().getLayoutInflater().inflate(
					R.layout.activity_select_time, null);

			tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
			tv_sure_time = (TextView) view.findViewById(R.id.tv_sure_time);
			minute_pv_time = (PickerView) view.findViewById(R.id.minute_pv_time);
			LinearLayout ll_sale_time = (LinearLayout) view
					.findViewById(R.id.ll_sale_time);
			ll_sale_time.getBackground().setAlpha(100);
			// Four quarter rows, with the row at currents preselected.
			List<String> data = new ArrayList<String>();

			String[] quarter = { "第一季度", "第二季度", "第三季度", "第四季度" };
			for (int i = 0; i < 4; i++) {
				data.add(quarter[i]);
			}
			minute_pv_time.setData(data, currents);
			SharedPreferences.Editor editor = preference.edit();

			// Seeds the label and its 1-based number, so that confirming without scrolling still
			// gives quarterselect a value to parse.
			editor.putString("theQuarter", quarter[currents]);
			editor.putString("theQuarters", currents + 1 + "");
			editor.commit();
			// The listener writes the picked label to theQuarter and the number of the matching
			// entry, plus 1, to theQuarters.
			minute_pv_time.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("theQuarter", text);
					for (int i = 0; i < quarter.length; i++) {
						if (quarter[i] == text) {
							editor.putString("theQuarters", i + 1 + "");
						}
					}
					editor.commit();
				}
			});
			tv_cancel_time.setOnClickListener(this);
			tv_sure_time.setOnClickListener(this);
			// Kept in a separate field from popupWindow, so closePopwindow can dismiss whichever
			// of the two is open.
			popupWindowQuater = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindowQuater.setBackgroundDrawable(new BitmapDrawable());
			// 设置点击弹窗外隐藏自身
			popupWindowQuater.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			popupWindowQuater.setOutsideTouchable(true);
			popupWindowQuater.setFocusable(true);

		} else {
			return;
		}
	}

}
