/*
 * Shows one user's yearly sales-plan progress. On creation, a background thread loads the current
 * year's plan amount, received payments, commission and chance-state counts through Dao. It then
 * posts a message so the handler fills the text views, animates the circular progress bar and
 * draws a five-year bar chart. Choosing another year in the popup picker stores it in the "config"
 * preferences, and select() reloads the same figures for that year. The "ATime" preference holds
 * the year the chart is centred on; it must be written before getData() runs, because compute()
 * and getMonths() parse it as an integer.
 */
package com.day.likecrm.salesplan.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.day.likecrm.view.ShowRoundProcessDialog;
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

public class TheYearFragment extends Fragment implements View.OnClickListener {
	private SharedPreferences preference;
	private TextView theyear_yyyy, theyear_jh, theyear_ed, theyear_jhed,
			tv_danwei;
	private TextView tv_cancel, tv_sure;
	private TextView progress, ref_title;
	private LinearLayout ll_year, ll_tiao, ll_time;
	/**
	 * Percent of chances won or lost, measured against the count of communicating, project and won
	 * chances; passed to the details screen.
	 */
	private int win_year = 0;
	private int lost_year = 0;
	/**
	 * dd and ee hold payments and commission for the year picked in the popup; cc and ff hold the
	 * same totals for the current year, filled by function().
	 */
	Double dd = 0.0;
	Double cc = 0.0;
	Double ee = 0.0;
	Double ff = 0.0;
	private List<SalePlaninfo> list;
	private Typeface mTf;
	private double complete;
	private float sum = 0.0f;
	private float comm = 0.0f;
	private float project = 0.0f;
	private float win = 0.0f;
	private float lost = 0.0f;
	private DecimalFormat df;
	private SimpleDateFormat sdf;
	private PopupWindow popupWindow;
	private PickerView minute_pv;
	/**
	 * Fill level of the circular bar, kept between 0 and 100 even when the plan is exceeded.
	 */
	private int count_year = 0;
	/**
	 * Index into clientsrc of the year shown; used to preselect the picker.
	 */
	private int current;
	
	/**
	 * Percent of chances in project (state 2) and communicating (state 1) state.
	 */
	private int count_years = 0, start_count_years = 0;
	private String pString;
	private ShowRoundProcessDialog loginDiaog;
	/**
	 * Eleven year labels such as "2019年", running from five years before the current year to five
	 * years after it.
	 */
	public String[] clientsrc = new String[11];
	/**
	 * Five x-axis labels for the chart, centred on the "ATime" year.
	 */
	public String[] year = new String[5];
	private SharedPreferences.Editor editor;
	/**
	 * True when the shown year has a plan record; kept in step with the title text 新增 (add) or 编辑
	 * (edit).
	 */
	public static boolean isHave = false;
	/**
	 * Completion text for the current year (percent_year) and for the picked year (percents_year).
	 */
	private String percent_year;
	private String percents_year;
	private final int AN = 1;
	private final int BN = 2;
	/**
	 * Becomes true once the first load has filled the views; until then progress is still null and
	 * onStart must not touch it.
	 */
	private boolean isCreate = false;
	// 后台数据加载完成后刷新界面
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AN:
				setText();
				setAnimotion();
				getData();
				isCreate = true;
				// Dismisses the loading dialog shown in initView once the first screen is drawn.
				loginDiaog.cancel();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * True when onStart found a year picked through the popup, so completion is computed from dd
	 * instead of cc.
	 */
	private boolean select = false;
	List<SalePlaninfo> sales;
	/**
	 * Yearly payment totals for the five chart years; ld is scaled for the bars, originalId keeps
	 * the same raw values for the unit label and the axis check.
	 */
	private List<Float> ld;
	private List<SaleMoney> lists;
	private List<Float> originalId;
	/**
	 * Single page handed to the circular bar pager; its value_info_textview is the progress text.
	 */
	private View[] views;

	private CircularBarPager mCircularBarPager;
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_theyear, null);
		initView(view);
		return view;
	}

	private BarChart chart;

	/**
	 * Configures and fills the bar chart; generateData reloads the five yearly totals around
	 * "ATime" each call.
	 */
	private void getData() {
		BarData data = generateData(1);
		chart.setDescription("");// 数据描述
		chart.setDrawGridBackground(false);
		chart.setScaleEnabled(false);
		XAxis xAxis = chart.getXAxis();// 设置x坐标轴显示的位置
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
		xAxis.setTypeface(mTf);
		xAxis.setDrawGridLines(false);// 不显示网格线
		YAxis leftAxis = chart.getAxisLeft(); // 设置y左坐标轴
		leftAxis.setTypeface(mTf);
		leftAxis.setLabelCount(5);
		leftAxis.setSpaceTop(15.f);
		// When every yearly total is zero, the left axis labels are hidden because there is no
		// scale to show.
		if (Collections.max(originalId) == 0) {
			leftAxis.setDrawLabels(false);
		} else {
			leftAxis.setDrawLabels(true);
		}
		leftAxis.setDrawGridLines(false);// 不显示Y轴上的网格线
		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setDrawAxisLine(false);// 右侧y轴不显示
		rightAxis.setDrawGridLines(false);
		rightAxis.setDrawLabels(false);
		chart.setData(data);// 填充数据
		chart.animateY(1000, Easing.EasingOption.EaseInCubic);
	}

	/**
	 * Binds views, clears any earlier year choice, shows the loading dialog and starts the
	 * background load.
	 */
	private void initView(View v) {
		isCreate = false;
		loginDiaog = new ShowRoundProcessDialog(getActivity());
		preference = getActivity().getSharedPreferences("config",
				Context.MODE_PRIVATE);
		userId = (String) SharedPreferencesConfig.config(
				getActivity()).get(InterfaceConfig.USERID);
		editor = preference.edit();
		// Clearing "year_position" makes onStart treat the screen as showing the current year
		// until the user confirms a pick.
		editor.putString("year_position", "");
		editor.commit();
		// Two fixed decimals, e.g. 2.5 becomes "2.50".
		df = new DecimalFormat("###.00");

		mCircularBarPager = (CircularBarPager) v
				.findViewById(R.id.circularBarPager);
		chart = (BarChart) v.findViewById(R.id.chart);
		ref_title = SalesPlanActivityMain.ref_title;
		ll_tiao = (LinearLayout) v.findViewById(R.id.ll_tiao);
		ll_year = (LinearLayout) v.findViewById(R.id.ll_year);

		ll_time = (LinearLayout) v.findViewById(R.id.ll_time);

		theyear_yyyy = (TextView) v.findViewById(R.id.theyear_yyyy);
		theyear_jh = (TextView) v.findViewById(R.id.theyear_jh);
		theyear_ed = (TextView) v.findViewById(R.id.theyear_ed);
		theyear_jhed = (TextView) v.findViewById(R.id.theyear_jhed);
		tv_danwei = (TextView) v.findViewById(R.id.tv_danwei);

		ll_year.setOnClickListener(this);
		ll_tiao.setOnClickListener(this);

		sdf = new SimpleDateFormat("yyyy");
		loginDiaog.show();
		SonThread();
	}

	private void SonThread() {
		new Thread() {
			public void run() {
				function();
			}
		}.start();
	}

	/**
	 * Runs on the background thread: gathers current-year figures into fields and ends by posting
	 * AN; all view writes happen later in the handler.
	 */
	private void function() {
		views = new View[1];
		views[0] = new DemoView(getActivity());

		Date date = new Date(System.currentTimeMillis());
		int currentyear = Integer.parseInt(sdf.format(date));
		// With current year Y, index i gets year Y-5+i, so index 5 is always Y.
		for (int i = 0; i < clientsrc.length; i++) {
			clientsrc[i] = (currentyear - (5 - i)) + "年";
		}
		Date mdate = StringUtil.longStrDate(sdf.format(date) + "-" + "1-"
				+ "1 00:00:00");
		Date mdates = StringUtil.longStrDate(sdf.format(date) + "-" + "12-"
				+ "31 23:59:59");
		Dao mdDao = Dao.getInstance(getActivity());
		List<SaleChance> chancestate = mdDao.getChanceStateBydate(userId);
		progress = (TextView) views[0].findViewById(R.id.value_info_textview);

		Dao dao = Dao.getInstance(getActivity());
		list = dao.getSalePlaninfos(mdate, mdates, "1", userId);
		if (list.size() != 0) {
			double eps = 1.0e-10;
			double a = list.get(0).getPlanMoney();
			// Whole amounts are stored without decimals, e.g. 20000.0 is saved as "20000";
			// otherwise caozuo strips a trailing ".0".
			if ((a - (int) a) < eps) {
				editor.putString("year_money", caozuo(String.valueOf(((int) a))));
				editor.commit();
			} else {
				editor.putString("year_money", caozuo(String.valueOf(list.get(0)
						.getPlanMoney())));
				editor.commit();
			}
		}
		editor.putString("ATime", sdf.format(date));
		editor.commit();

		// Finds the index whose year equals the current year; from the labels built above this is
		// 5.
		for (int i = 0; i < 11; i++) {
			if (sdf.format(date).equals(
					(Integer.parseInt(clientsrc[0].replace("年", "")) + i) + "")) {
				current = i;
			}
		}

		comm = 0.0f;
		project = 0.0f;
		win = 0.0f;
		lost = 0.0f;
		count_years = 0;
		start_count_years = 0;
		win_year = 0;
		lost_year = 0;
		if (chancestate.size() == 0) {
			comm = 0.0f;
			project = 0.0f;
			win = 0.0f;
			lost = 0.0f;
			count_years = 0;
			start_count_years = 0;
			win_year = 0;
			lost_year = 0;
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
		// sum is rebuilt from scratch; lost chances are counted but left out of the denominator.
		if (sum != 0) {
			sum = 0.0f;
		}
		sum = project + comm + win;
		// Shares are truncated, e.g. project 3, comm 1, win 0 gives sum 4 and count_years 75. With
		// sum 0, 0/0 is NaN and casting NaN to int gives 0.
		count_years = (int) ((project / sum) * 100);
		start_count_years = (int) ((comm / sum) * 100);
		win_year = (int) ((win / sum) * 100);
		lost_year = (int) ((lost / sum) * 100);

		Dao dao2 = Dao.getInstance(getActivity());
		lists = dao2.getSaleMoneys(mdate, mdates, userId);
		dao2.closeDataBase();

		if (lists.size() == 0) {
			ff = 0.00;
			cc = 0.00;
			percent_year = "0%";
			count_year = 0;
		} else {
			ff = 0.00;
			cc = 0.00;
			// cc totals every payment of the year; ff adds each payment times its chance's payable
			// percent, e.g. 5 on 2000 adds 100. Payments without a matching chance add to cc only.
			for (int i = 0; i < lists.size(); i++) {

				cc += lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3.getCommissionRatio(chanceid
						+ "");
				if (chancelist.size() != 0) {
					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();

					ff += profit;
				}
			}
		}
		if (list.size() == 0) {
			percent_year = "0%";
			count_year = 0;
		} else {
			// Completion is payments over plan amount, e.g. 15000 / 20000 = 0.75 gives "75%" and a
			// bar of 75; 1.3 gives "130%" but the bar is capped at 100; 100 or more gives the text
			// 超100倍.
			double complete = cc / list.get(0).getPlanMoney();
			if (complete >= 100) {
				percent_year = "超100倍";
				count_year = 100;
			} else {
				percent_year = (int) (100 * complete) + "%";
				if (complete >= 1) {
					count_year = 100;
				} else {
					count_year = (int) (100 * complete);
				}
			}
		}
		mCircularBarPager.getViewPager().setClipToPadding(true);
		// Handing off to the handler starts setText, setAnimotion and getData.
		mHandler.sendEmptyMessage(AN);
	}

	/**
	 * Writes the current-year figures gathered by function(); runs only from the handler.
	 */
	private void setText() {
		mCircularBarPager
				.setViewPagerAdapter(new DemoPagerAdapter(getActivity(), views));
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			isHave = false;
			// Title switches to 新增 (add) with no plan and 编辑 (edit) when one exists.
			ref_title.setText("新增");
		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			isHave = true;
			ref_title.setText("编辑");
		}
		if (cc == 0.00) {
			theyear_ed.setText("0.00元");
		} else {
			theyear_ed.setText(convert(cc));
		}
		if (ff == 0.00) {
			theyear_jhed.setText("0.00元");
		} else {
			theyear_jhed.setText(convert(ff));
		}
		Date date = new Date(System.currentTimeMillis());
		theyear_yyyy.setText(sdf.format(date) + "年");
		progress.setText(percent_year);

	}

	/**
	 * Drops a trailing ".0", e.g. "1500.0" becomes "1500"; other strings pass through unchanged.
	 */
	private String caozuo(String money) {
		if (money.endsWith(".0")) {
			return money.replace(".0", "").trim();
		} else {
			return money;
		}
	}

	/**
	 * Builds and shows the year picker only when no popup is open; closePopwindow nulls the field,
	 * so each opening builds a new popup.
	 */
	private void showpopyear() {
		if (popupWindow == null) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.activity_select, null);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_sure = (TextView) view.findViewById(R.id.tv_sure);
			minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
			LinearLayout ll_sale = (LinearLayout) view
					.findViewById(R.id.ll_sale);
			ll_sale.getBackground().setAlpha(100);

			List<String> data = new ArrayList<String>();
			for (int i = 0; i < 11; i++) {
				data.add(clientsrc[i]);
			}
			minute_pv.setData(data, current);
			SharedPreferences.Editor editor = preference.edit();
			// Seeds "theYear" with the preselected year, so confirming without scrolling still
			// selects a year.
			editor.putString(
					"theYear",
					(Integer.parseInt(clientsrc[0].replace("年", "")) + current)
							+ "年");
			editor.commit();
			minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

				@Override
				public void onSelect(String text) {
					SharedPreferences.Editor editor = preference.edit();
					editor.putString("theYear", text);

					editor.commit();
				}
			});
			tv_cancel.setOnClickListener(this);
			tv_sure.setOnClickListener(this);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}

	}

	/**
	 * Animates the circular bar from 0 to count_year over 2000 ms.
	 */
	public void setAnimotion() {
		mCircularBarPager.getCircularBar().animateProgress(0, count_year, 2000);
	}

	/**
	 * Sums payments for the five years from "ATime" minus 2 to "ATime" plus 2, giving ld and
	 * originalId exactly five entries in year order.
	 */
	private void compute() {
		ld = new ArrayList<Float>();
		originalId = new ArrayList<Float>();
		// The lists were just created empty, so these loops remove nothing.
		for (int k = 0; k < ld.size(); k++) {
			ld.remove(k);
		}
		for (int k = 0; k < originalId.size(); k++) {
			originalId.remove(k);
		}
		for (int i = 0; i < 5; i++) {
			Float a = 0f;
			Float aa = 0.0f;
			int currentyear = Integer.parseInt(preference.getString("ATime",
					""));
			Date date = StringUtil.longStrDate(currentyear + i - 2 + "-" + "1-"
					+ "1 00:00:00");
			Date dates = StringUtil.longStrDate(currentyear + i - 2 + "-"
					+ "12-" + "31 23:59:59");
			Dao dao2s = Dao.getInstance(getActivity());
			List<SaleMoney> lists = dao2s.getSaleMoneys(date, dates, userId);
			dao2s.closeDataBase();
			double decimals = 0;
			// Years with no payments contribute 0, which keeps each list index aligned with its
			// year.
			if (lists.size() != 0) {
				for (int j = 0; j < lists.size(); j++) {
					decimals += lists.get(j).getMoney();
				}
				a = (float) decimals;
				ld.add(a);
				originalId.add(a);

			} else {
				aa = Float.valueOf("0.0");
				ld.add(aa);
				originalId.add(aa);
			}
		}
	}

	/**
	 * Picks a divisor from the order of magnitude of the largest total, e.g. 250000 gives 100000.
	 * Zero or negative gives 1.
	 */
	private float zhuanhuan(Float aa) {
		float cc = 1.0f;
		if (aa > 0 && aa < 10000) {
			cc = 1.0f;
		} else if (aa >= 10000 && aa < 100000) {
			cc = 10000.0f;
		} else if (aa >= 100000 && aa < 1000000) {
			cc = 100000.0f;
		} else if (aa >= 1000000 && aa < 10000000) {
			cc = 1000000.0f;
		} else if (aa >= 10000000 && aa < 100000000) {
			cc = 10000000.0f;
		} else if (aa >= 100000000) {
			cc = 100000000.0f;
		}
		return cc;
	}

	/**
	 * Unit caption matching the zhuanhuan divisor, e.g. 250000 gives 单位: 十万/年度. Negative input
	 * matches no branch and gives an empty string.
	 */
	private String zhuxingzhi(float money) {
		String unit = "";
		if (money >= 0 && money < 10000) {
			unit = "单位: 元/年度";
		} else if (money >= 10000 && money < 100000) {
			unit = "单位: 万/年度";
		} else if (money >= 100000 && money < 1000000) {
			unit = "单位: 十万/年度";
		} else if (money >= 1000000 && money < 10000000) {
			unit = "单位: 百万/年度";
		} else if (money >= 10000000 && money < 100000000) {
			unit = "单位: 千万/年度";
		} else if (money >= 100000000) {
			unit = "单位: 亿/年度";
		}
		return unit;

	}

	/**
	 * Bar heights are totals divided by the divisor of the largest one, e.g. 250000 and 50000 over
	 * 100000 become 2.5 and 0.5. The cnt argument is not read.
	 */
	private BarData generateData(int cnt) {
		ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
		compute();

		float max = zhuanhuan(Collections.max(ld));
		for (int i = 0; i < 5; i++) {
			entries.add(new BarEntry(ld.get(i) / max, i));
		}
		BarDataSet d = new BarDataSet(entries, "");
		tv_danwei.setText(zhuxingzhi(Collections.max(originalId)));
		d.setBarSpacePercent(20f);// 设置柱形图之间的间距
		d.setDrawValues(false);// 不显示数字
		d.setBarShadowColor(Color.rgb(203, 203, 203));// 柱形图后面的阴影
		ArrayList<BarDataSet> sets = new ArrayList<BarDataSet>();
		sets.add(d);
		BarData cd = new BarData(getMonths(), sets);
		return cd;
	}

	@Override
	public void onStart() {
		super.onStart();
		ll_time.setVisibility(View.GONE);
		Dao dao = Dao.getInstance(getActivity());
		// Empty "year_position" means no pick has been confirmed since initView, so the current
		// year is used.
		if (preference.getString("year_position", "").equals("")) {
			select = false;
			Date date = new Date(System.currentTimeMillis());
			Date mdate = StringUtil.longStrDate(sdf.format(date) + "-" + "1-"
					+ "1 00:00:00");
			Date mdates = StringUtil.longStrDate(sdf.format(date) + "-" + "12-"
					+ "31 23:59:59");
			sales = dao.getSalePlaninfos(mdate, mdates, "1", userId);
			editor.putString("ATime", sdf.format(date));
			editor.commit();
		} else {
			select = true;
			Date mdate = StringUtil.longStrDate(preference.getString(
					"year_position", "") + "-" + "1-" + "1 00:00:00");
			Date mdates = StringUtil.longStrDate(preference.getString(
					"year_position", "") + "-" + "12-" + "31 23:59:59");
			sales = dao.getSalePlaninfos(mdate, mdates, "1", userId);
			editor.putString("ATime",
					preference.getString("year_position", ""));
			editor.commit();
		}
		if (sales.size() == 0) {
			theyear_jh.setText("0.00元");
			pString = "0%";
			count_year = 0;
			ref_title.setText("新增");
			isHave = false;
		} else {

			theyear_jh.setText(convert(sales.get(0).getPlanMoney()));
			double eps = 1.0e-10;
			double a = sales.get(0).getPlanMoney();
			if ((a - (int) a) < eps) {
				editor.putString("year_money", caozuo(String.valueOf(((int) a))));
				editor.commit();
			} else {
				editor.putString("year_money", caozuo(String.valueOf(sales.get(
						0).getPlanMoney())));
				editor.commit();
			}
			ref_title.setText("编辑");
			isHave = true;
			if (select) {
				// dd comes from the last select(); cc comes from function(). On the first start cc
				// may still be 0 while loading runs, giving "0%".
				complete = dd / sales.get(0).getPlanMoney();
			} else {
				complete = cc / sales.get(0).getPlanMoney();
			}
			if (complete >= 100) {
				pString = "超100倍";
				count_year = 100;
			} else {
				pString = (int) (complete * 100) + "%";
				if (complete > 1) {
					count_year = 100;
				} else {
					count_year = (int) (complete * 100);
				}
			}
		}
		if (isCreate) {
			progress.setText(pString);
		}
		setAnimotion();
	}

	/**
	 * Builds five labels from "ATime" minus 2 to plus 2, matching the order of compute().
	 */
	private ArrayList<String> getMonths() {
		ArrayList<String> m = new ArrayList<String>();
		int currentyear = Integer.parseInt(preference.getString("ATime", ""));
		for (int i = 0; i < year.length; i++) {
			year[i] = (currentyear - (2 - i)) + "";
		}
		for (int j = 0; j < year.length; j++) {
			m.add(year[j]);
		}
		return m;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			closePopwindow();
			break;

		case R.id.tv_sure:
			// select() must run first: it writes the picked year to "ATime", which getData() reads
			// to choose the chart years.
			select();
			getData();
			closePopwindow();

			break;

		case R.id.ll_year:
			showpopyear();
			break;

		case R.id.ll_tiao:
			Intent intent = new Intent(getActivity(),
					DetailsSalesPlanActivity.class);
			// Percentages are sent as strings; they hold whatever the last function() or select()
			// computed.
			intent.putExtra("Percent", count_years + "");
			intent.putExtra("Start_percent", start_count_years + "");
			intent.putExtra("win_percent", win_year + "");
			intent.putExtra("lost_percent", lost_year + "");
			startActivity(intent);
			break;
		}
	}

	/**
	 * Scales an amount into one of six units with two decimals, e.g. 25000 gives "2.50万" and
	 * 3200000 gives "3.20百万". Negative amounts match no branch and give an empty string.
	 */
	private String convert(Double money) {
		String moneys = "";
		if (money >= 0 && money < 10000) {
			if (money == 0.00) {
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
	 * Nulling the field lets showpopyear build the popup again next time.
	 */
	private void closePopwindow() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	/**
	 * Reloads all figures for the year stored in "theYear": label, picker index, plan, payments,
	 * commission, chance shares and completion.
	 */
	private void select() {
		theyear_yyyy.setText(preference.getString("theYear", ""));
		String year = preference.getString("theYear", "");
		String years = year.replace("年", "").trim();
		// Moves current to the picked year's index, so the picker preselects it next time.
		for (int i = 0; i < 11; i++) {
			if (years.equals((Integer.parseInt(clientsrc[0].replace("年", "")) + i) + "")) {
				current = i;
			}
		}

		SharedPreferences.Editor editors = preference.edit();
		// Saving the year as "year_position" makes onStart keep this year and use dd on later
		// starts.
		editors.putString("year_position",
				(year.replace("年", "").trim()));
		editors.commit();

		Date date = StringUtil
				.longStrDate(year.replace("年", "").trim() + "-" + "1-"
						+ "1 00:00:00");
		Date dates = StringUtil.longStrDate(year.replace("年", "").trim() + "-"
				+ "12-" + "31 23:59:59");

		Dao mdDao = Dao.getInstance(getActivity());
		List<SaleChance> chancestate = mdDao.getChanceStateBydate(userId);

		Dao dao = Dao.getInstance(getActivity());
		List<SalePlaninfo> list = dao.getSalePlaninfos(date, dates, "1", userId);
		// Moving "ATime" to the picked year recentres the chart built next by getData().
		editor.putString("ATime", year.replace("年", "").trim());
		editor.commit();
		if (list.size() == 0) {
			theyear_jh.setText("0.00元");
			ref_title.setText("新增");
			isHave = false;
		} else {
			theyear_jh.setText(convert(list.get(0).getPlanMoney()));
			double eps = 1.0e-10;
			double a = list.get(0).getPlanMoney();
			if ((a - (int) a) < eps) {
				editor.putString("year_money", caozuo(String.valueOf(((int) a))));
				editor.commit();
			} else {
				editor.putString("year_money", caozuo(String.valueOf(list.get(0)
						.getPlanMoney())));
				editor.commit();
			}
			ref_title.setText("编辑");
			isHave = true;
		}
		comm = 0.0f;
		project = 0.0f;
		win = 0.0f;
		lost = 0.0f;
		count_years = 0;
		start_count_years = 0;
		win_year = 0;
		lost_year = 0;
		if (chancestate.size() == 0) {
			comm = 0.0f;
			project = 0.0f;
			win = 0.0f;
			lost = 0.0f;
			count_years = 0;
			start_count_years = 0;
			win_year = 0;
			lost_year = 0;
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
		// With no payments the labels show 0.00元 and dd and ee are reset, so onStart sees 0
		// completion.
		if (lists.size() == 0) {
			theyear_ed.setText("0.00元");
			theyear_jhed.setText("0.00元");
			percents_year = "0%";
			count_year = 0;
			dd = 0.00;
			ee = 0.00;
		} else {
			dd = 0.00;
			ee = 0.00;
			for (int i = 0; i < lists.size(); i++) {
				Log.i("打印", lists.get(i) + "");
				dd += lists.get(i).getMoney();
				long chanceid = lists.get(i).getChanceId();
				Dao dao3 = Dao.getInstance(getActivity());
				List<SaleChance> chancelist = dao3.getCommissionRatio(chanceid
						+ "");
				if (chancelist.size() != 0) {
					double ratio = chancelist.get(0).getPayable() / 100.0;
					double profit = ratio * lists.get(i).getMoney();

					ee += profit;
				}
			}
		}
		theyear_ed.setText(convert(dd));
		theyear_jhed.setText(convert(ee));
		if (list.size() == 0) {
			percents_year = "0%";
			count_year = 0;
		} else {
			// Same completion rule as function(), e.g. 30000 / 20000 = 1.5 gives "150%" with the
			// bar capped at 100.
			double complete = dd / list.get(0).getPlanMoney();
			if (complete >= 100) {
				percents_year = "超100倍";
				count_year = 100;
			} else {
				percents_year = (int) (100 * complete) + "%";
				if (complete > 1) {
					count_year = 100;
				} else {
					count_year = (int) (100 * complete);
				}
			}
		}
		if (sum != 0) {
			sum = 0.0f;
		}
		sum = project + comm + win;
		// Same truncated shares as function(); a zero sum gives 0 for the three counted states.
		count_years = (int) ((project / sum) * 100);
		start_count_years = (int) ((comm / sum) * 100);
		win_year = (int) ((win / sum) * 100);
		lost_year = (int) ((lost / sum) * 100);

		progress.setText(percents_year);
		setAnimotion();
	}
}
