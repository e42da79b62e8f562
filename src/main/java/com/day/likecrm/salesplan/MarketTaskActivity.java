/*
 * Shows how far sales reached their target for a chosen year, period (full year, half year or
 * quarter) and scope (own figures or including subordinates). The three choices live in the fields
 * current, currentmonth/currents and isInclude. Each change calls getData, which sends the choices
 * to SalesplanApi.finishSituation and fills three summary texts and a horizontal bar chart through
 * showBarChart and getBarData. The year and period pickers write the highlighted item to the
 * "config" SharedPreferences under "year" and "thetime", and the confirm buttons read it back
 * before fetching again.
 */
package com.day.likecrm.salesplan;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.day.likecrm.salesplan.bean.FinishSituationBean;
import com.day.likecrm.salesplan.bean.FinishSituationData;
import com.day.likecrm.salesplan.bean.FinishSituationList;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyBean;
import com.day.likecrm.view.PickerView;
import com.day.likecrm.view.PickerView.onSelectListener;
import com.day.likecrm.view.ShowRoundProcessDialog;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.AxisDependency;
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
 * 销售任务统计
 */
public class MarketTaskActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Progress dialog shown at the start of every getData call and cancelled in each of its
	 * response paths.
	 */
	private ShowRoundProcessDialog loginDiaog;
	
	// 头部year 和 time
	private View ll_year;
	/**
	 * Shows the chosen year label, taken from yearList at index current.
	 */
	private TextView theyear_yyyy;
	/**
	 * Eleven labels ending in "年", from five years before the current year to five years after it.
	 */
	private List<String> yearList;
	/**
	 * The current calendar year, used for the first request.
	 */
	private int currentyear;
	/**
	 * Index into yearList; 5 is the current year. The year picker's confirm button updates it, and
	 * every later request reads it.
	 */
	private int current = 0;
	
	/**
	 * Tapping this row opens the period picker.
	 */
	private View ll_time;
	/**
	 * Shows the chosen period label from timeList.
	 */
	private TextView theyear_time;
	private List<String> timeList;
	/**
	 * Index of the period highlighted in the picker. The period confirm button keeps it equal to
	 * currentmonth.
	 */
	private int currents = 0;
	/**
	 * Index into time and monthType used for requests and for the summary title.
	 */
	private int currentmonth = 0;
	
	/**
	 * Year picker popup. It is null while closed, and neither picker opens while either field is
	 * non-null.
	 */
	private PopupWindow popupWindow;
	private PickerView minute_pv;
	private TextView tv_cancel, tv_sure;
	
	/**
	 * Period picker popup, following the same null-while-closed rule as popupWindow.
	 */
	private PopupWindow popupWindowmonth;
	private PickerView minute_pv_time;
	private TextView tv_cancel_time, tv_sure_time;
	
	// sharedpreference
	private SharedPreferences preference;
	
	// 我的 / 包含下属
	private PopMenuSales popMenu;
	
	/**
	 * Shows the chosen scope, "我的" or "包含下属".
	 */
	private TextView tv_myself;
	
	/**
	 * Tapping this view drops down popMenu to choose the scope.
	 */
	private View theyear_myself;
	
	// 月份 - 本年的
	private String[] time = { "全年", "上半年", "下半年", "第一季度", "第二季度", "第三季度", "第四季度" };
	
	/**
	 * Server codes for the periods, in the same order as time, so one index picks both the label
	 * and the code sent.
	 */
	private String[] monthType = { "all", "firstHalfYear", "secondHalfYear", "1quarter", "2quarter", "3quarter",
			"4quarter" };
	// 是否包含下属
	private int isInclude = 0;

	// 筛选"我的"
	private String[] stateitems;
	
	// 头部
	private View top_lef;
	/**
	 * Header title, set in initView.
	 */
	private TextView top_title;
	
	// 本年完成
	private TextView tv_yearly_complete;
	
	// 目标
	private TextView tv_target;
	
	// 完成计划
	private TextView tv_complete_plan;
	
	// 本年销售完成
	private TextView tv_yearly_title;
	
	// 暂无数据
	private TextView tv_not_data;
	
	// 柱状图
	private HorizontalBarChart barchart;
	
	/**
	 * Handles message 100 with a FinishSituationBean much like onResponse, except that empty
	 * amount or rate strings leave the previous text in place. Message 200 resets to zero and
	 * shows a network error, like onError.
	 */
	private Handler handler = new Handler() {
		
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				FinishSituationBean bean = (FinishSituationBean) msg.obj;
				FinishSituationData data = bean.getReturnData();
				if (data != null) {

					// The amount is parsed only when it is non-empty. LikeUtils.convert then
					// formats the number for display.
					if (!TextUtils.isEmpty(data.getFinishAmount())) {
						tv_yearly_complete.setText(LikeUtils.convert(Double.valueOf(data.getFinishAmount())));
					}

					if (!TextUtils.isEmpty(data.getTargetAmount())) {
						tv_target.setText(LikeUtils.convert(Double.valueOf(data.getTargetAmount())));

					}

					if (!TextUtils.isEmpty(data.getFinishRate())) {
						tv_complete_plan.setText(data.getFinishRate() + "%");
					}
					
					// Non-empty rows redraw the chart with type 1. An empty or missing list shows
					// the "no data" label instead.
					if (data.getFslist() != null && data.getFslist().size() > 0) {
						
						showBarChart(barchart, data.getFslist(), 1);
						barchart.invalidate();
						barchart.notifyDataSetChanged();
					} else {
						
						showBarChart(barchart, null, 1);
					}
					
					// Picks the summary title from the period index, in the same order as the time
					// array. Any other index falls back to the full-year title.
					switch (currentmonth) {
					case 0:
						tv_yearly_title.setText("全年完成");
						break;
					case 1:
						tv_yearly_title.setText("上半年完成");
						break;
					case 2:
						tv_yearly_title.setText("下半年完成");
						break;
					case 3:
						tv_yearly_title.setText("一季度完成");
						break;
					case 4:
						tv_yearly_title.setText("二季度完成");
						break;
					case 5:
						tv_yearly_title.setText("三季度完成");
						break;
					case 6:
						tv_yearly_title.setText("四季度完成");
						break;
					default:
						tv_yearly_title.setText("全年完成");
						break;
					}
				} else {
					tv_yearly_complete.setText("0元");
					
					tv_target.setText("0元");
					
					tv_complete_plan.setText("0");
					
					showBarChart(barchart, null, 1);
				}
				// The dialog closes whichever branch ran.
				loginDiaog.cancel();
				
				break;
			// Failure path: zero the figures, clear the chart and tell the user.
			case 200:
				tv_yearly_complete.setText("0元");
				
				tv_target.setText("0元");
				
				tv_complete_plan.setText("0");
				
				showBarChart(barchart, null, 1);
				
				ToastUtil.showToast(MarketTaskActivity.this, "网络连接错误");
				
				loginDiaog.cancel();
				break;
			}
		};
	};

	/**
	 * The setup order matters. initView must create the dialog, text views and chart before
	 * initData calls getData, which uses them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_task);
        // Tints the status bar to match the header background.
        StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		
		initView();
		initData();
		initEvent();
	}

	/**
	 * Finds all views, builds the year and period lists, sets the default choices and draws an
	 * empty chart.
	 */
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		
		// Created here so that getData can show it from the first request on.
		loginDiaog = new ShowRoundProcessDialog(this);
		
		// 头部
		ll_year = findViewById(R.id.ll_year);
		// Label that shows the chosen year.
		theyear_yyyy = (TextView) findViewById(R.id.theyear_yyyy);
		ll_time = findViewById(R.id.ll_time);
		theyear_time = (TextView) findViewById(R.id.theyear_time);
		theyear_myself = findViewById(R.id.theyear_myself);
		tv_myself = (TextView) findViewById(R.id.tv_myself);
		
		top_lef = findViewById(R.id.top_lef);
		
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("销售任务统计");
		
		// 本年完成
		tv_yearly_complete = (TextView) findViewById(R.id.tv_yearly_complete);
		
		// 目标
		tv_target = (TextView) findViewById(R.id.tv_target);
		
		tv_complete_plan = (TextView) findViewById(R.id.tv_complete_plan);
		
		tv_not_data = (TextView) findViewById(R.id.tv_not_data);
		
		// 本年销售完成
		tv_yearly_title = (TextView) findViewById(R.id.tv_yearly_title);
		
		// The pickers use this private "config" store to pass the highlighted item to the confirm
		// buttons.
		preference = this.getSharedPreferences("config", MODE_PRIVATE);
		
		// Formats the current time with pattern "yyyy" and parses the result as the current year.
		SimpleDateFormat sdf_year = new SimpleDateFormat("yyyy");
		Date date = new Date(System.currentTimeMillis());
		currentyear = Integer.parseInt(sdf_year.format(date));

		yearList = new ArrayList<String>();
		// For a current year Y, i = 0 gives Y-5, i = 5 gives Y and i = 10 gives Y+5, each followed
		// by "年".
		for (int i = 0; i < 11; i++) {
			yearList.add(currentyear - (5 - i) + "年");
		}
		
		// 当前年
		current = 5;
		theyear_yyyy.setText(yearList.get(current));

		// Copies the period labels so the period picker can take a List.
		timeList = new ArrayList<String>();
		for (int i = 0; i < time.length; i++) {
			timeList.add(time[i]);
		}
		
		// 当前时间
		currents = 0;
		currentmonth = 0;
		// Starts on "全年", whose code "all" initData sends.
		theyear_time.setText(timeList.get(currents));

		// The order matters, because the popup menu's click position indexes this array.
		stateitems = new String[] { "我的", "包含下属" };
		
		popMenu = new PopMenuSales(this);
		popMenu.addItems(stateitems);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
		// The chart view that showBarChart and getBarData configure.
		barchart = (HorizontalBarChart) findViewById(R.id.barchart);
		
		// Type 0 draws an empty chart without showing the "no data" label, because nothing has
		// been fetched yet.
		showBarChart(barchart, null, 0);
	}
	
	private void initData() {
		// First request: the current year, monthType[0] ("all") and isInclude 0 (own figures
		// only).
		getData(currentyear + "", monthType[currents], isInclude);
	}

	private void initEvent() {
		ll_year.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		theyear_myself.setOnClickListener(this);
	}
	
	/**
	 * Fetches completion data for one year, period code and scope. The scope goes first as a
	 * string ("0" or "1"), then the year without "年", then the period code. The JSON reply is
	 * parsed into FinishSituationBean, and one of the two callbacks updates the screen.
	 */
	private void getData(String yearOption, String monthDate, int isMyself) {
		loginDiaog.show();
		SalesplanApi.finishSituation(isMyself + "", yearOption, monthDate).execute(
				MarketTaskActivity.this, new GenericsCallback<FinishSituationBean>(new JsonGenericsSerializator()) {
					
					// On failure the figures show zero and the chart is emptied with type 1, so
					// the "no data" label appears.
					@Override
					public void onError(Call call, Exception e, int id) {
						tv_yearly_complete.setText("0元");
						
						tv_target.setText("0元");
						
						tv_complete_plan.setText("0");
						
						showBarChart(barchart, null, 1);
						
						ToastUtil.showToast(MarketTaskActivity.this, "网络连接错误");
						
						loginDiaog.cancel();
					}
					
					// Unlike handler message 100, each empty field is reset here to "0元" or "0",
					// so no stale value from an earlier query is left.
					@Override
					public void onResponse(FinishSituationBean response, int id) {
						FinishSituationData data = response.getReturnData();
						if (data != null) {
							
							if (!TextUtils.isEmpty(data.getFinishAmount())) {
								tv_yearly_complete.setText(LikeUtils.convert(Double.valueOf(data.getFinishAmount())));
							} else {
								tv_yearly_complete.setText("0元");
							}

							if (!TextUtils.isEmpty(data.getTargetAmount())) {
								tv_target.setText(LikeUtils.convert(Double.valueOf(data.getTargetAmount())));
							} else {
								tv_target.setText("0元");
							}

							if (!TextUtils.isEmpty(data.getFinishRate())) {
								tv_complete_plan.setText(data.getFinishRate() + "%");
							} else {
								tv_complete_plan.setText("0");
							}

							// The bar list must be non-empty to draw; otherwise getBarData takes
							// the empty branch and shows the "no data" label.
							if (data.getFslist() != null && data.getFslist().size() > 0) {
								
								showBarChart(barchart, data.getFslist(), 1);
								barchart.invalidate();
								barchart.notifyDataSetChanged();
							} else {
								
								showBarChart(barchart, null, 1);
							}
							
							// The summary title follows currentmonth. It is set only when data was
							// returned.
							switch (currentmonth) {
							case 0:
								tv_yearly_title.setText("全年完成");
								break;
							case 1:
								tv_yearly_title.setText("上半年完成");
								break;
							case 2:
								tv_yearly_title.setText("下半年完成");
								break;
							case 3:
								tv_yearly_title.setText("一季度完成");
								break;
							case 4:
								tv_yearly_title.setText("二季度完成");
								break;
							case 5:
								tv_yearly_title.setText("三季度完成");
								break;
							case 6:
								tv_yearly_title.setText("四季度完成");
								break;
							default:
								tv_yearly_title.setText("全年完成");
								break;
							}
						} else {
							tv_yearly_complete.setText("0元");
							
							tv_target.setText("0元");
							
							tv_complete_plan.setText("0");
							
							showBarChart(barchart, null, 1);
						}
						// Closes the dialog opened in getData, whichever branch ran.
						loginDiaog.cancel();
					}
				});
	}
	
	/**
	 * Styles the chart, sets its data from getBarData and fits the visible value range to the
	 * number of bars. Type is passed through so getBarData knows whether to show the "no data"
	 * label (1) or keep it hidden (0).
	 */
	private void showBarChart(BarChart barChart, List<FinishSituationList> data, int type) {

		// barchart相值
		barChart.setDrawBorders(false);

		// Default unit text. getBarData overwrites it with the unit chosen for the converted
		// values.
		barChart.setDescription("单位  元");
		barChart.setDescriptionColor(getResources().getColor(R.color.main_title_color));
		barChart.setDescriptionTextSize(12);

		barChart.setDrawGridBackground(false);
		
		barChart.setTouchEnabled(true);
		barChart.setDragEnabled(true);
		
		// Dragging is allowed but zooming and tap highlights are not, so the user can pan a range
		// that is limited further below.
		barChart.setScaleEnabled(false);
		barChart.setPinchZoom(false);
		barChart.setHighlightPerTapEnabled(false);

		// The left axis is drawn invisibly. The right axis carries the value labels and grid.
		YAxis yAxisLeft = barChart.getAxisLeft();
		yAxisLeft.setDrawAxisLine(false);
		yAxisLeft.setDrawLabels(false);
		yAxisLeft.setDrawGridLines(false);
		yAxisLeft.setTextSize(12);

		// Bars start from zero on both value axes.
		yAxisLeft.setAxisMinValue(0f);

		YAxis yAxisRight = barChart.getAxisRight();

		yAxisRight.setGridColor(getResources().getColor(R.color.line_bg_color));
		yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
		yAxisRight.setTextColor(getResources().getColor(R.color.main_title_color));

		yAxisRight.setAxisMinValue(0f);
		yAxisRight.setDrawLabels(true);
		yAxisRight.setTextSize(12);

		XAxis xAxis = barChart.getXAxis();

		yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
		xAxis.setAxisLineColor(getResources().getColor(R.color.line_bg_color));
		xAxis.setTextColor(getResources().getColor(R.color.main_title_color));

        // Places the category (month) labels at the chart's bottom axis position.
        xAxis.setPosition(XAxisPosition.BOTTOM);

		xAxis.setDrawGridLines(false);
		xAxis.setTextSize(12);

		barChart.setHighlightPerTapEnabled(false);
		barChart.setHighlightPerDragEnabled(false);

		barChart.moveViewToY(100, AxisDependency.LEFT);

		barChart.getLegend().setEnabled(false);

		// The data must be set before the bar count and maximum are read on the next lines.
		barChart.setData(getBarData(data, type));

        barChart.fitScreen();
		// Number of category labels. An empty BarData gives 0, and none of the range branches run.
		int x = ((BarData) barChart.getData()).getXVals().size();
		// Largest value on the right axis, in the unit chosen by LikeUtils.convert.
		float max = ((BarData) barChart.getData()).getYMax(AxisDependency.RIGHT);

		// With 3 bars the whole range up to the maximum is visible. An all-zero series gets a
		// range of 1 so the axis keeps a nonzero span.
		if (x == 3) {

			if (max == 0) {
				barChart.setVisibleYRangeMaximum(1, AxisDependency.RIGHT);
			} else {
				barChart.setVisibleYRangeMaximum(((BarData) barChart.getData()).getYMax(AxisDependency.RIGHT),
						AxisDependency.RIGHT);
			}
		} else if (x == 6) {

			if (max == 0) {
				barChart.setVisibleYRangeMaximum(1, AxisDependency.RIGHT);
			} else {
				// With 6 bars the visible range is the maximum rounded half-up to two decimals.
				float visibleRange = ((BarData) barChart.getData()).getYMax(AxisDependency.RIGHT);

				float platform = new BigDecimal(visibleRange).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

				barChart.setVisibleYRangeMaximum(platform, AxisDependency.RIGHT);
			}
		} else if (x == 12) {

			if (max == 0) {
				barChart.setVisibleYRangeMaximum(0.5f, AxisDependency.RIGHT);

			} else {
				// With 12 bars only half the maximum is visible at once, and the rest is reached
				// by dragging. For example, a maximum of 9.0 gives 4.5, which rounds to 4.50.
				float visibleRange = max / 2;

				float platform = new BigDecimal(visibleRange).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

				barChart.setVisibleYRangeMaximum(platform, AxisDependency.RIGHT);
			}
		}

		// Moves the viewport after the range limit is set, against the left axis.
		barchart.moveViewTo(0f, 70, YAxis.AxisDependency.LEFT); 

		barChart.invalidate();
		barChart.notifyDataSetChanged();

		// Bars grow in over 2500 ms on each redraw.
		barChart.animateY(2500);
	}
	
	/**
	 * 返回BarData对象
	 */
	private BarData getBarData(List<FinishSituationList> data, int type) {
		
		if (data != null && data.size() > 0) {
			
			// Reverses the list in place, so the list held by the response is reordered as well.
			Collections.reverse(data);
			
			ArrayList<BarEntry> valueSet1 = new ArrayList<BarEntry>();
			
			ArrayList<String> xAxis = new ArrayList<String>();

			// All amounts are converted in one call, so every bar shares the single unit returned
			// in the MoneyBean.
			List<Double> convert = new ArrayList<Double>();
			for (FinishSituationList list : data) {
				convert.add(Double.valueOf(list.getFinishAmount()));
			}
			
			MoneyBean bean = LikeUtils.convert(convert);
			
			List<Float> moneys = bean.getMoneyList();
			
			for (int i = 0; i < moneys.size(); i++) {
				
				// The entry index i pairs each value with the label at the same index in xAxis,
				// built from the same rows.
				BarEntry entry = new BarEntry(moneys.get(i), i);
				valueSet1.add(entry);
			}

			for (int i = 0; i < data.size(); i++) {
				// Each label is the row's month followed by "月".
				xAxis.add(data.get(i).getMonth() + "月");
			}
			
			BarDataSet barDataSet1 = new BarDataSet(valueSet1, "");
			barDataSet1.setColor(getResources().getColor(R.color.cantrat_task));
			
			barDataSet1.setValueTextSize(12);

			int size = xAxis.size();
			
			// Bar spacing is a percentage chosen by bar count. Other counts keep the library
			// default.
			if (size == 3) {
				barDataSet1.setBarSpacePercent(81);
			} else if (size == 6) {
				barDataSet1.setBarSpacePercent(65);
			} else if (size == 12) {
				barDataSet1.setBarSpacePercent(68);
			}
			
			ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();

			barDataSet1.setValueFormatter(new ValueFormatter() {

				@Override
				public String getFormattedValue(float arg0, Entry arg1, int arg2, ViewPortHandler arg3) {

					// Prints two decimals with at least one integer digit; for example, 0.5
					// becomes "0.50".
					DecimalFormat format = new DecimalFormat("###########0.00");

					return format.format(arg0);
				}
			});

			dataSets.add(barDataSet1);

			BarData barData = new BarData(xAxis, dataSets);

			// Data exists, so the "no data" label is hidden and the unit from the conversion
			// replaces "元".
			tv_not_data.setVisibility(View.GONE);
			
			barchart.setDescription("单位  " + bean.getUnit());
            barchart.getAxisRight().setDrawLabels(true);

			barchart.setTouchEnabled(true);

			return barData;
		} else {
			// Only type 1 (after a request) shows the "no data" label. The initial draw (type 0)
			// leaves it as it is.
			if (type == 1) {

				tv_not_data.setVisibility(View.VISIBLE);
			}
			barchart.setDescription("单位  元");
			barchart.setTouchEnabled(false);
			
			// Returns an empty BarData rather than null, so showBarChart can still read its labels
			// (zero) and maximum.
			BarData barData = new BarData();

			barchart.getAxisRight().setDrawLabels(false);
			return barData;
		}
	}

	/**
	 * Handles the header rows and the picker buttons. The cancel and confirm buttons are wired up
	 * when their popup is created.
	 */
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

		// Reads the year saved by the picker and refetches for each label that matches. If nothing
		// matches, only the header text changes.
		case R.id.tv_sure:
			theyear_yyyy.setText(preference.getString("year", ""));
			for (int i = 0; i < yearList.size(); i++) {
				if (preference.getString("year", "").equals(yearList.get(i))) {
					current = i;
					
					// The year goes to the server without "年", together with the current period
					// code and scope.
					getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
				}
			}
			closePopwindow();
			break;
		// Same pattern for the period: the matched index updates currentmonth and currents
		// together, then data is fetched again.
		case R.id.tv_sure_time:
			theyear_time.setText(preference.getString("thetime", ""));
			for (int i = 0; i < time.length; i++) {
				if (preference.getString("thetime", "").equals(time[i])) {
					currentmonth = i;
					currents = i;
					getData(yearList.get(current).replace("年", ""), monthType[currentmonth], isInclude);
				}
			}
			closePopwindow();

			break;

		}
	}
	
	/**
	 * Opens the year picker only when neither popup is open. It seeds "year" with the current
	 * label, so confirming without scrolling keeps the same year.
	 */
	private void showpopwindowyear() {
		if (popupWindow == null && popupWindowmonth == null) {
			View view = this.getLayoutInflater().inflate(R.layout.activity_select, null);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_sure = (TextView) view.findViewById(R.id.tv_sure);
			minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
			LinearLayout ll_sale = (LinearLayout) view.findViewById(R.id.ll_sale);
			// 100 out of 255 makes the picker background semi-transparent.
			ll_sale.getBackground().setAlpha(100);
			minute_pv.setData(yearList, current);
			Editor edit = preference.edit();
			edit.putString("year", yearList.get(current));
			edit.commit();
			
			// Every scroll stop overwrites the saved year. tv_sure reads it back.
			minute_pv.setOnSelectListener(new onSelectListener() {
				@Override
				public void onSelect(String text) {
					Editor edit = preference.edit();
					edit.putString("year", text);
					edit.commit();
				}
			});
			tv_cancel.setOnClickListener(this);
			tv_sure.setOnClickListener(this);
			// A full-screen popup drawn at the top-left of the window.
			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
	}
	
	/**
	 * The period picker version of showpopwindowyear, using the "thetime" key and the currents
	 * index.
	 */
	private void showpopwindowmonth() {
		if (popupWindow == null && popupWindowmonth == null) {
			View view = this.getLayoutInflater().inflate(R.layout.activity_select_time, null);
			tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
			tv_sure_time = (TextView) view.findViewById(R.id.tv_sure_time);
			minute_pv_time = (PickerView) view.findViewById(R.id.minute_pv_time);
			LinearLayout ll_sale_time = (LinearLayout) view.findViewById(R.id.ll_sale_time);
			ll_sale_time.getBackground().setAlpha(100);

			// Starts the wheel on the current period and saves it, so confirming without scrolling
			// keeps it.
			minute_pv_time.setData(timeList, currents);
			Editor edit_time = preference.edit();
			edit_time.putString("thetime", timeList.get(currents));
			edit_time.commit();
			minute_pv_time.setOnSelectListener(new onSelectListener() {
				@Override
				public void onSelect(String text) {
					Editor edit = preference.edit();
					edit.putString("thetime", text);
					edit.commit();
				}
			});

			tv_cancel_time.setOnClickListener(this);
			tv_sure_time.setOnClickListener(this);

			popupWindowmonth = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindowmonth.setBackgroundDrawable(new BitmapDrawable());
			popupWindowmonth.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			popupWindowmonth.setOutsideTouchable(true);
			popupWindowmonth.setFocusable(true);
		}
	}
	
	/**
	 * Matches the clicked item by its label. The scope becomes 0 for "我的" and 1 otherwise, then
	 * data is fetched for the current year and period.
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

			// The menu closes after the request starts.
			popMenu.dismiss();
		}
	};
	
    /**
     * Dismisses whichever picker is open and resets its field to null, which lets either show
     * method open a picker again.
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
