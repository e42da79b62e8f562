/*
 * Fills a ListView with one horizontal bar chart per row, each row taking a BarData from the
 * adapter's list plus a title, a count text, a touch flag and a unit string from four parallel
 * lists at the same position. getView inflates or reuses a row through the ViewHolder tag, then
 * sets every chart option again on each call, so a recycled chart gets the current row's setup.
 * After setData the chart's height is resized to its number of x-values. For counting units the
 * right axis also gets a label count tied to the largest value, and then the bars animate.
 */
package com.day.likecrm.analysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.analysis.utils.Utils;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.List;

public class ChartDataAdapter extends ArrayAdapter<BarData> {

	Context context;
	/**
	 * company, count, isTouch and unit are read with the same position as the BarData list, so
	 * each needs at least as many entries as that list or getView throws
	 * IndexOutOfBoundsException.
	 */
	List<String> company;
	List<String> count;
	List<Boolean> isTouch;
	List<String> unit;


	/**
	 * Holds the row's three views so a recycled row skips findViewById; it is stored as the row
	 * view's tag.
	 */
	private class ViewHolder {

		TextView company;
		TextView count;
		HorizontalBarChart hChart;


	}

	public ChartDataAdapter(Context context, List<BarData> objects, List<String> company, List<String> count, List<Boolean> isTouch, List<String> unit) {
		super(context, 0, objects);
		this.context = context;
		this.company = company;
		this.count = count;
		this.isTouch = isTouch;
		this.unit = unit;



	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		BarData data = getItem(position);

		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// holder attached as the tag; otherwise the holder set here earlier is read back.
		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.list_item_hbarchart, null);
			holder.hChart = (HorizontalBarChart) convertView.findViewById(R.id.hchart);
			holder.company = (TextView) convertView.findViewById(R.id.tv_company);
			holder.count = (TextView) convertView.findViewById(R.id.tv_count);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.company.setText(company.get(position));
		holder.count.setText(count.get(position));


		holder.hChart.setDrawBorders(false);
		holder.hChart.setDrawBarShadow(false);
		holder.hChart.setDrawValueAboveBar(true);
		holder.hChart.setDragEnabled(true);//设置可拖动
		holder.hChart.setScaleEnabled(false);//设置是否可以缩放
		// Touch is set per row; with touch off the chart ignores drags even though dragging is
		// enabled above.
		holder.hChart.setTouchEnabled(isTouch.get(position));
		holder.hChart.setDescription(unit.get(position));
		holder.hChart.setDescriptionTextSize(10f);
		holder.hChart.setNoDataTextDescription("没有数据");
		holder.hChart.setPinchZoom(false);
		holder.hChart.setDrawGridBackground(false);
		holder.hChart.setHighlightPerTapEnabled(false);
		holder.hChart.moveViewToY(100,YAxis.AxisDependency.LEFT);

		holder.hChart.setHighlightPerDragEnabled(false);
		XAxis xl = holder.hChart.getXAxis();
		xl.setPosition(XAxis.XAxisPosition.BOTTOM);
		xl.setDrawGridLines(false);
		xl.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
		xl.setTextColor(context.getResources().getColor(R.color.main_title_color));
		xl.setTextSize(12);
		xl.setDrawLabels(true);

		YAxis yl = holder.hChart.getAxisLeft();
		yl.setDrawAxisLine(false);
		yl.setDrawLabels(false);
		yl.setAxisMinValue(0f);
		yl.setDrawGridLines(false);


		YAxis yr = holder.hChart.getAxisRight();
		yr.setGridColor(context.getResources().getColor(R.color.line_bg_color));
		yr.setTextColor(context.getResources().getColor(R.color.main_title_color));
		yr.setAxisLineColor(context.getResources().getColor(R.color.line_bg_color));
		yr.setAxisMinValue(0f);

		// When the unit contains "个", counts are whole numbers, so the right axis shows labels
		// with no decimals, e.g. 3.0 shows as "3". Other units reset the formatter to the default,
		// so a recycled chart does not keep it.
		if (unit.get(position).contains("个")) {

			yr.setValueFormatter(new YAxisValueFormatter() {
				@Override
				public String getFormattedValue(float value, YAxis yAxis) {
					DecimalFormat mFormat = new DecimalFormat("###########");
					String format = mFormat.format(value);
					return format;
				}
			});

		} else {
			yr.setValueFormatter(null);
		}




		Legend l = holder.hChart.getLegend();
		l.setPosition(Legend.LegendPosition.PIECHART_CENTER);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);
		holder.hChart.getLegend().setEnabled(false);


		holder.hChart.setData(data);
		// fitScreen resets any zoom or scroll a recycled chart carried over from its previous row.
		holder.hChart.fitScreen();

		// Height follows the number of x-values: zero or one gives dip2px(context, 100), more
		// gives 50 per value, e.g. 4 values → dip2px(context, 200).
		int count = data.getXVals().size();
		ViewGroup.LayoutParams layoutParams = holder.hChart.getLayoutParams();

		if (count == 0) {
			layoutParams.height = Utils.dip2px(context, 100);
			holder.hChart.setLayoutParams(layoutParams);
		} else if (count == 1) {
			layoutParams.height = Utils.dip2px(context, 100);
			holder.hChart.setLayoutParams(layoutParams);
		}else {
			layoutParams.height = Utils.dip2px(context, count * 50);
			holder.hChart.setLayoutParams(layoutParams);
		}

		if (unit.get(position).contains("个")) {
			BarData barData = (BarData)holder.hChart.getData();
			// A truncated right-axis maximum from 1 to 5 sets a forced label count one higher,
			// e.g. yMax 3.7 → 3 → 4 labels; yMax 0 gives a single label, and a maximum of 6 or
			// more makes no call here.
			float yMax = barData.getYMax(YAxis.AxisDependency.RIGHT);
			if ((int)yMax == 1) {
				yr.setLabelCount(2,true);
			} else if ((int)yMax == 2) {
				yr.setLabelCount(3,true);
			} else if ((int)yMax == 3) {
				yr.setLabelCount(4,true);
			} else if ((int)yMax == 4) {
				yr.setLabelCount(5,true);
			}else if ((int)yMax == 5) {
				yr.setLabelCount(6,true);
			} else if ((int)yMax == 0) {
				yr.setLabelCount(1,true);
			}

		}

		// Animates the bars over 1000 ms on every bind, recycled rows included.
		holder.hChart.animateY(1000);

		return convertView;

	}
}
