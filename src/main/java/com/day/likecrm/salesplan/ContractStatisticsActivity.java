/*
 * Shows contract statistics comparing money received with money signed. The user picks a year, a
 * period within that year and whether subordinates are included, and a confirmed choice calls
 * getData, which requests SalesplanApi.receivingRate. The response fills two summary TextViews and
 * a horizontal bar chart. The year and period pickers are PopupWindows whose PickerView writes the
 * highlighted text into the "config" SharedPreferences under "year" or "thetime"; the confirm
 * buttons read that text back, map it to an index and refetch. current, currentmonth and isInclude
 * hold the selection that every fetch reuses, and showBarChart relies on getBarData to build the
 * bars and the unit label.
 */
package com.day.likecrm.salesplan;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.day.likecrm.salesplan.bean.ReceivingRateBean;
import com.day.likecrm.salesplan.bean.ReceivingRateData;
import com.day.likecrm.salesplan.bean.ReceivingRateList;
import com.day.likecrm.util.LikeUtils;
import com.day.likecrm.util.MoneyMultitermBean;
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
 * 合同回款统计
 */
public class ContractStatisticsActivity extends BaseActivity implements
		OnClickListener {

	private View ll_year, ll_time;
	private TextView theyear_yyyy, theyear_time;
	/**
	 * The calendar year at start-up, parsed from the device clock; it sits in the middle of
	 * yearList and is the year of the first fetch.
	 */
	private int currentyear;

	// 选择年份
	private List<String> yearList;
	// 每年时间段
	private List<String> timeList;
	/**
	 * Index into yearList of the selected year; every refetch reads the year from here.
	 */
	private int current = 0;
	/**
	 * Set to 0 in initView and not changed afterwards, so the period picker always opens at its
	 * first entry.
	 */
	private int currents = 0;

	/**
	 * Year picker popup, non-null only while shown; both show methods refuse to open while either
	 * popup field is non-null.
	 */
	private PopupWindow popupWindow;
	private TextView tv_cancel, tv_sure;
	private PickerView minute_pv;
	/**
	 * The "config" preferences hand the picker's highlighted text to the confirm handlers in
	 * onClick.
	 */
	private SharedPreferences preference;

	private PopupWindow popupWindowmonth;
	private TextView tv_cancel_time, tv_sure_time;
	private PickerView minute_pv_time;

	/**
	 * Index of the selected period, shared by time and monthType.
	 */
	private int currentmonth = 0;
	private TextView top_title,tv_not_data;
	private HorizontalBarChart barchart;
	private View theyear_myself;
	private TextView tv_myself;
	// 是否包含下属 个人=0包含下属=1
	private int isInclude = 0;
	
	private PopMenuSales popMenu;
	private String[] stateitems;
	private TextView tv_returned_money,tv_contract_money;
	private ShowRoundProcessDialog loginDiaog;// 请稍后
	// 季度状态;依次为全年、上半年、下半年、第一季度、第二季度、第三季度、第四季度
	private String[] time = { "全年", "上半年", "下半年", "第一季度", "第二季度", "第三季度",
			"第四季度" };
	/**
	 * Period codes sent to the server, aligned by index with time, so index 3 shows "第一季度" and
	 * sends "1quarter".
	 */
	private String[] monthType = { "all", "firstHalfYear", "secondHalfYear",
			"1quarter", "2quarter", "3quarter", "4quarter" };
	/**
	 * Message 100 expects a ReceivingRateBean in obj and mirrors getData's success path; message
	 * 200 mirrors its error path.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				ReceivingRateBean bean=(ReceivingRateBean) msg.obj;
				ReceivingRateData data = bean.getReturnData();
				if (data!=null) {
					// Amounts go through Double.valueOf and then LikeUtils.convert for display.
					tv_returned_money.setText("已回款   "+LikeUtils.convert(Double.valueOf(data.getReceivingAmount()))); 
					tv_contract_money.setText("签约金额   "+LikeUtils.convert(Double.valueOf(data.getContractAmount())));
					// Here the chart is redrawn only for a non-empty list; with an empty list the
					// previous bars stay on screen.
					if (data.getReturnData()!=null&&data.getReturnData().size()>0) {
						showBarChart(barchart, data.getReturnData(), 1);
					}
				} else {
					tv_returned_money.setText("已回款   0"+"元"); 
					tv_contract_money.setText("签约金额   0"+"元");
					showBarChart(barchart, null, 1);
				}
				// The progress dialog is cancelled in both branches so it cannot stay open.
				loginDiaog.cancel();
				break;
			case 200:
				tv_returned_money.setText("已回款   0"+"元"); 
				tv_contract_money.setText("签约金额   0"+"元");
				showBarChart(barchart, null, 1);
				ToastUtil.showToast(ContractStatisticsActivity.this, "网络连接错误");
				loginDiaog.cancel();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract_statistics);
		StatusBarUtil.setSystemStatusColor(this, getResources().getColor(R.color.top_bg_color));
		// initView must run first, because getData uses the dialog and views that it assigns.
		initView();
		initData();
		initEvent();

	}

	/**
	 * 初始化控件
	 */
	@SuppressLint("SimpleDateFormat")
	private void initView() {
		loginDiaog = new ShowRoundProcessDialog(this);
		// 选择年份
		ll_year = findViewById(R.id.ll_year);
		theyear_yyyy = ((TextView) findViewById(R.id.theyear_yyyy));

		// 选择时间段
		ll_time = findViewById(R.id.ll_time);
		theyear_time = ((TextView) findViewById(R.id.theyear_time));

		// 我的
		theyear_myself = findViewById(R.id.theyear_myself);
		tv_myself = (TextView) findViewById(R.id.tv_myself);
		
		tv_returned_money = (TextView) findViewById(R.id.tv_returned_money);
		tv_contract_money=(TextView) findViewById(R.id.tv_contract_money);

		preference = getSharedPreferences("config", Context.MODE_PRIVATE);
		barchart = (HorizontalBarChart) findViewById(R.id.barchart);
		// Draws an empty chart with type 0 so the "no data" text stays hidden until a request has
		// answered.
		showBarChart(barchart, null, 0);
		top_title = (TextView) findViewById(R.id.top_title);
		top_title.setText("合同回款统计");
		tv_not_data=(TextView) findViewById(R.id.tv_not_data);
		// 获取当前年份
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		Date date = new Date(System.currentTimeMillis());
		// Only the four-digit year is kept, for example "2024" becomes 2024.
		currentyear = Integer.parseInt(sdf.format(date));

		yearList = new ArrayList<String>();
		// Builds 11 labels for a current year Y, from "Y-5年" at index 0 up to "Y+5年" at index 10,
		// so index 5 is the current year.
		for (int i = 0; i < 11; i++) {
			yearList.add((currentyear - (5 - i)) + "年");
		}
		current = 5;
		theyear_yyyy.setText(yearList.get(current));

		timeList = new ArrayList<String>();
		// 添加时间段
		for (int i = 0; i < time.length; i++) {
			timeList.add(time[i]);
		}
		currents = 0;
		currentmonth = 0;
		theyear_time.setText(timeList.get(currents));
		// The order matches isInclude: position 0 is "我的" (0) and position 1 is "包含下属" (1).
		stateitems = new String[] { "我的", "包含下属" };
		popMenu = new PopMenuSales(this);// 状态选择
		popMenu.addItems(stateitems);
		popMenu.setOnItemClickListener(popmenuItemClickListener);
	}

	/**
	 * 初始化控件数据
	 */
	private void initData() {
		// First load uses the current year, monthType[0] "all" and personal scope 0.
		getData(currentyear + "", monthType[currents], isInclude);
	}

	/**
	 * 初始化控件事件
	 */
	private void initEvent() {
		ll_year.setOnClickListener(this);
		ll_time.setOnClickListener(this);
		theyear_myself.setOnClickListener(this);
	}

	/**
	 * 获取统计数据
	 * 
	 * @param currentyear 年份
	 * @param monthType 时间段类型
	 */
	private void getData(String currentyear, String monthType, int isInclude) {
		// Shown here and cancelled by both callbacks, so each request opens exactly one dialog.
		loginDiaog.show();
		// isInclude is sent as the string "0" or "1" together with the year digits and the period
		// code.
		SalesplanApi.receivingRate(isInclude + "", currentyear,
				monthType).execute(this,
				new GenericsCallback<ReceivingRateBean>(
						new JsonGenericsSerializator()) {

					@Override
					public void onError(Call call, Exception e, int id) {
						tv_returned_money.setText("已回款   0"+"元"); 
						tv_contract_money.setText("签约金额   0"+"元");
						showBarChart(barchart, null, 1);
						ToastUtil.showToast(ContractStatisticsActivity.this, "网络连接错误");
						loginDiaog.cancel();
					}

					@Override
					public void onResponse(ReceivingRateBean response, int id) {
						// The dialog is closed before the views are updated, so even an exception
						// in parsing below leaves it closed.
						loginDiaog.cancel();
						ReceivingRateData data = response.getReturnData();
						if (data!=null) {
							tv_returned_money.setText("已回款   "+LikeUtils.convert(Double.valueOf(data.getReceivingAmount()))); 
							tv_contract_money.setText("签约金额   "+LikeUtils.convert(Double.valueOf(data.getContractAmount())));
							// Unlike the handler, an empty list here clears the chart and shows
							// the "no data" text.
							if (data.getReturnData()!=null&&data.getReturnData().size()>0) {
								showBarChart(barchart, data.getReturnData(), 1);
							} else {
								showBarChart(barchart, null, 1);
							}
						} else {
							tv_returned_money.setText("已回款   0"+"元"); 
							tv_contract_money.setText("签约金额   0"+"元");
							showBarChart(barchart, null, 1);
						}
					}
				});

	}

	/**
	 * type 1 means the chart shows a request's result and may show the "no data" text; type 0 is
	 * the initial placeholder. All chart settings are reapplied on every call.
	 */
	private void showBarChart(BarChart barChart,List<ReceivingRateList> data,int type) {
		barChart.setDrawBorders(false); // 不绘制边框
		barChart.setDescriptionTextSize(12);// 数据描述文字大小

		barChart.setDescriptionColor(getResources().getColor(R.color.main_title_color));//数据描述文字颜色
		barChart.setDrawGridBackground(false);
		barChart.setDragEnabled(true);
		barChart.setScaleEnabled(false);
		barChart.setPinchZoom(false);
		barChart.setDrawBarShadow(false);
		barChart.setHighlightPerTapEnabled(false);
		barChart.setHighlightPerDragEnabled(false);
		// Scrolls the view to the value 100 on the left axis.
		barChart.moveViewToY(100, AxisDependency.LEFT);
		YAxis yAxisLeft = barChart.getAxisLeft();
		yAxisLeft.setGridColor(getResources().getColor(R.color.line_bg_color)); // 背景网格色
		yAxisLeft.setDrawAxisLine(false);// 不绘制轴线
		yAxisLeft.setDrawLabels(false);
		yAxisLeft.setDrawGridLines(false);// 不绘制网格线
		yAxisLeft.setAxisMinValue(0); // 坐标轴开始值
		// The right axis carries the value labels; the left axis is hidden, and both start at 0.
		YAxis yAxisRight = barChart.getAxisRight();
		yAxisRight.setGridColor(getResources().getColor(R.color.line_bg_color)); // 背景网格色
		yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color)); // 轴线颜色
		yAxisRight.setTextColor(getResources().getColor(R.color.main_title_color)); // 标签文字颜色
		yAxisRight.setDrawLabels(true); // 显示标签
		yAxisRight.setAxisMinValue(0); // 坐标轴开始值
		yAxisRight.setTextSize(12); // 标签字体大小
		XAxis xAxis = barChart.getXAxis();
		yAxisRight.setAxisLineColor(getResources().getColor(R.color.line_bg_color)); // 轴线颜色
		xAxis.setPosition(XAxisPosition.BOTTOM);
		xAxis.setDrawGridLines(false);
		xAxis.setTextSize(12);
		xAxis.setTextColor(getResources().getColor(R.color.main_title_color));
		
		barChart.setMinimumHeight(100);//设置最小高度值
		
		barChart.getLegend().setEnabled(false);// 设置是否显示图例

		// getBarData also sets the description, touch handling and right-label visibility as side
		// effects, so this call must come before the range logic below.
		barChart.setData(getBarData(data,type));
		barChart.fitScreen(); // 把x轴缩小到view一样的大小

		// x is the number of month labels; only 3, 6 or 12 get a custom visible range, and any
		// other count, including 0 for an empty chart, keeps the library default.
		int x = ((BarData) barChart.getData()).getXValCount();
		float max = ((BarData) barChart.getData()).getYMax(AxisDependency.RIGHT);

		// With 3 bars the whole maximum is visible; a maximum of 0 uses 1 so the range is never
		// zero wide.
		if (x == 3) {
			if (max == 0) {
				barChart.setVisibleYRangeMaximum(1,
						YAxis.AxisDependency.RIGHT);
			} else {
				barChart.setVisibleYRangeMaximum(
						((BarData) barChart.getData())
								.getYMax(YAxis.AxisDependency.RIGHT),
						YAxis.AxisDependency.RIGHT);
			}
		} else if (x == 6) {
			if (max == 0) {
				barChart.setVisibleYRangeMaximum(1,
						YAxis.AxisDependency.RIGHT);
			} else {
				// With 6 bars only half the maximum is visible, rounded half-up to two decimals,
				// e.g. a max of 8.5 gives 4.25; dragging is enabled and scaling is not, so the
				// user drags to see the rest.
				float inti = ((BarData) barChart.getData())
						.getYMax(AxisDependency.RIGHT) / 2;
				BigDecimal b  =   new  BigDecimal(inti);
				float f3  =  b.setScale(2,  BigDecimal.ROUND_HALF_UP).floatValue();
				barChart.setVisibleYRangeMaximum(f3,
						YAxis.AxisDependency.RIGHT);
			}
		} else if (x == 12) {
			if (max == 0) {
				// With 12 bars and all values 0 the visible range is 0.5.
				barChart.setVisibleYRangeMaximum(0.5f,
						YAxis.AxisDependency.RIGHT);
			} else {
				float inti = ((BarData) barChart.getData())
						.getYMax(AxisDependency.RIGHT) / 2;
				BigDecimal b  =   new  BigDecimal(inti);
				float f3  =  b.setScale(2,  BigDecimal.ROUND_HALF_UP).floatValue();
				barChart.setVisibleYRangeMaximum(f3,
						YAxis.AxisDependency.RIGHT);
			}
		}
		// Bars grow along the value axis over 2.5 seconds on every redraw.
		barChart.animateY(2500);
	}

	/**
	 * Reverses the caller's list in place before building the bars, so passing the same list twice
	 * restores its original order.
	 */
	private BarData getBarData(List<ReceivingRateList> data,int type) {
		BarData mBarData;
		if (data!=null&&data.size()>0) {
			// y轴的数据
			Collections.reverse(data); // 倒序排列数据生成坐标轴
			ArrayList<BarEntry> yValues1 = new ArrayList<BarEntry>(); // y1轴的数据
			ArrayList<BarEntry> yValues2 = new ArrayList<BarEntry>(); // y2轴的数据
			List<String> monthList = new ArrayList<String>();//月份文案
			List<Double> yValues11 = new ArrayList<Double>();
			List<Double> yValues12 = new ArrayList<Double>();
			for (int i = 0; i < data.size(); i++) {
				yValues11.add(data.get(i).getReceivingAmount());
				yValues12.add(data.get(i).getContractAmount());
				monthList.add(data.get(i).getMonth()+"月");
			}
			List<List<Double>> multiterm = new ArrayList<List<Double>>();
			multiterm.add(yValues11);
			multiterm.add(yValues12);
			// convertMultiterm scales both series together and returns one unit, so received and
			// signed bars share a scale and the description shows that unit.
			MoneyMultitermBean convertMultiterm = LikeUtils.convertMultiterm(multiterm);
			List<List<Float>> moneyList = convertMultiterm.getMoneyList();
			//多项数据
			List<Float> yValsMultiterm1 = moneyList.get(0);
			List<Float> yValsMultiterm2 = moneyList.get(1);
			
			for (int i = 0; i < yValsMultiterm1.size(); i++) {
				// Entry i takes x index i, which lines it up with monthList.get(i).
				BarEntry entry = new BarEntry(yValsMultiterm1.get(i), i);
				yValues1.add(entry);
			}
			for (int i = 0; i < yValsMultiterm2.size(); i++) {
				BarEntry entry = new BarEntry(yValsMultiterm2.get(i), i);
				yValues2.add(entry);
			}
			
			// y轴数据集合
			BarDataSet barDataSet = new BarDataSet(yValues1,"");
			barDataSet.setValueTextColor(getResources().getColor(R.color.main_title_color));
			// Shows each bar value with two decimals and at least one integer digit, e.g. 12.5
			// becomes "12.50" and 0 becomes "0.00".
			ValueFormatter valueFormatter = new ValueFormatter() {
				@Override
				public String getFormattedValue(float arg0, Entry arg1, int arg2, ViewPortHandler arg3) {
					DecimalFormat decimalFormat = new DecimalFormat("###########0.00");  
					return decimalFormat.format(arg0);
				}
			};
			barDataSet.setColor(getResources().getColor(R.color.cantract_returned)); // 设置Bar的颜色
			barDataSet.setValueTextSize(12);
			barDataSet.setValueFormatter(valueFormatter);
			
			BarDataSet barDataSet2 = new BarDataSet(yValues2,"");
			barDataSet2.setColor(getResources().getColor(R.color.cantract_sign)); // 设置Bar的颜色
			barDataSet2.setValueTextColor(getResources().getColor(R.color.main_title_color));
			barDataSet2.setValueTextSize(12);
			barDataSet2.setValueFormatter(valueFormatter);
			
			// Bar spacing is tuned for 3, 6 or 12 months; other counts keep the data set default.
			int List_lenght=monthList.size();
			// 条目间距百分比
			if(List_lenght==3){
				barDataSet.setBarSpacePercent(45f);
				barDataSet2.setBarSpacePercent(45f);
			}else if(List_lenght==6){  
				barDataSet.setBarSpacePercent(53f);
				barDataSet2.setBarSpacePercent(53f);
			}else if(List_lenght==12){
				barDataSet.setBarSpacePercent(35f);
				barDataSet2.setBarSpacePercent(35f);
			}
			
			// The signed set is added before the received set, so in each month group the signed
			// bar comes first.
			List<IBarDataSet> barDataSets = new ArrayList<IBarDataSet>(); // y轴要显示的数据
			barDataSets.add(barDataSet2);
			barDataSets.add(barDataSet);
			
			// Two data sets sharing one label list make grouped bars, one pair per month.
			mBarData = new BarData(monthList, barDataSets);
			tv_not_data.setVisibility(View.GONE);
			barchart.setDescription("单位  " + convertMultiterm.getUnit());//数据描述文字
			barchart.getAxisRight().setDrawLabels(true);
			barchart.setTouchEnabled(true);
		}else {
			// The "no data" text is shown only for a request's result; the initial placeholder
			// call leaves it hidden.
			if (type==1) {
				tv_not_data.setVisibility(View.VISIBLE);
			}
			barchart.setDescription("单位  "+"元");
			barchart.setTouchEnabled(false);
			// An empty BarData has no x values, so showBarChart skips its range branches.
			mBarData=new BarData();
			barchart.getAxisRight().setDrawLabels(false);
		}
		return mBarData;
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
		// Cancelling only closes the popup; the text left in preferences is overwritten the next
		// time a picker opens.
		case R.id.tv_cancel:// 年取消
			closePopwindow();
			break;
		case R.id.tv_cancel_time:// 月取消
			closePopwindow();
			break;
		case R.id.tv_sure:// 年确定
			// The label takes the stored text even if it matches no year; in that case the loop
			// finds no index and no fetch is made.
			theyear_yyyy.setText(preference.getString("year", ""));
			// yearList entries are distinct, so at most one getData call happens here.
			for (int i = 0; i < yearList.size(); i++) {
				if (preference.getString("year", "").equals(yearList.get(i))) {
					current = i;
					// The "年" suffix is stripped so the server receives only the year digits.
					getData(yearList.get(current).replace("年", ""),monthType[currentmonth],isInclude);
				}
			}
			closePopwindow();
			break;
		case R.id.tv_sure_time:// 月确定
			theyear_time.setText(preference.getString("thetime", ""));
			for (int i = 0; i < time.length; i++) {
				// Matching against time gives the index that also selects the period code in
				// monthType.
				if (preference.getString("thetime", "").equals(time[i])) {
					currentmonth = i;
					// Refetches with the year index already chosen and the new period.
					getData(yearList.get(current).replace("年", ""),monthType[currentmonth],isInclude);
				}
			}
			closePopwindow();
			break;

		default:
			break;
		}

	}

	/**
	 * 显示年选择框
	 */
	private void showpopwindowyear() {
		// A new popup is built on each open; the stored "year" is seeded with the current year so
		// confirming without scrolling keeps the same selection.
		if (popupWindow == null && popupWindowmonth == null) {
			View view = getLayoutInflater().inflate(R.layout.activity_select,
					null);
			tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
			tv_sure = (TextView) view.findViewById(R.id.tv_sure);

			minute_pv = (PickerView) view.findViewById(R.id.minute_pv);
			LinearLayout ll_sale = (LinearLayout) view
					.findViewById(R.id.ll_sale);
			// Alpha 100 of 255 makes the popup's background translucent.
			ll_sale.getBackground().setAlpha(100);

			minute_pv.setData(yearList, current);

			Editor edit = preference.edit();
			edit.putString("year", yearList.get(current));
			edit.commit();

			// Each scroll writes the highlighted text immediately; nothing is fetched until the
			// confirm button is pressed.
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

			popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setFocusable(true);
		}
	}

	/**
	 * 显示月选择框
	 */
	private void showpopwindowmonth() {
		// Same guard as the year picker, so only one picker can be open at a time.
		if (popupWindow == null && popupWindowmonth == null) {
			View view = getLayoutInflater().inflate(
					R.layout.activity_select_time, null);

			tv_cancel_time = (TextView) view.findViewById(R.id.tv_cancel_time);
			tv_sure_time = (TextView) view.findViewById(R.id.tv_sure_time);

			minute_pv_time = (PickerView) view.findViewById(R.id.minute_pv_time);
			LinearLayout ll_sale_time = (LinearLayout) view.findViewById(R.id.ll_sale_time);
			ll_sale_time.getBackground().setAlpha(100);

			// The picker opens at currents rather than currentmonth, so it starts on "全年" even
			// after another period was confirmed.
			minute_pv_time.setData(timeList, currents);

			Editor edit = preference.edit();
			// Seeds "thetime" so confirming without scrolling still finds a valid period.
			edit.putString("thetime", timeList.get(currents));
			edit.commit();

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

	// listview item选择监听
	AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Chooses the scope by comparing the item text, then refetches with the current year
			// and period.
			if (stateitems[position].equals("我的")) {
				tv_myself.setText("我的");
				isInclude=0;
				getData(yearList.get(current).replace("年", ""),monthType[currentmonth],isInclude);
			} else {
				isInclude=1;
				tv_myself.setText("包含下属");
				getData(yearList.get(current).replace("年", ""),monthType[currentmonth],isInclude);
			}
			// The menu is dismissed after the refetch has been started.
			popMenu.dismiss();
		}
	};

	/**
	 * 关闭弹窗
	 */
	private void closePopwindow() {
		// Fields are cleared after dismissing so that the show methods' null checks allow a picker
		// to open again.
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
