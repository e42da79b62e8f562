/*
 * Backs an expandable list where each group row shows a title, a count text and a toggle caption,
 * and each child row draws a horizontal bar chart. The company list sets the number of groups. The
 * group object, the child count and the chart come from the BarData list at the same index, and
 * count, isTouch and unit are read at that index too. A group has one child per data set in its
 * BarData, yet every child row charts the group's whole BarData rather than the single data set at
 * childPosition. Chart setup matches ChartDataAdapter, except that a right-axis maximum above 5
 * still sets six labels.
 */
package com.day.likecrm.analysis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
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

public class ExpandChartDataAdapter extends BaseExpandableListAdapter {

	Context context;
	/**
	 * These lists run parallel to objects: company sets the group count, so objects, count,
	 * isTouch and unit each need at least that many entries.
	 */
	List<String> company;
	List<String> count;
	List<Boolean> isTouch;
	List<String> unit;
	List<BarData> objects;
	private class ViewHolder {

		HorizontalBarChart hChart;
	}

	private class GroupHolder {

		TextView company;
		TextView count;
		TextView click;
	}

	public ExpandChartDataAdapter(Context context, List<BarData> objects, List<String> company, List<String> count, List<Boolean> isTouch, List<String> unit) {
		this.context = context;
		this.company = company;
		this.count = count;
		this.isTouch = isTouch;
		this.objects = objects;
		this.unit = unit;
	}
	@Override
	public int getGroupCount() {
		return company.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// There is one child per data set in the group's BarData, so a BarData with no data sets
		// gives a group that expands to nothing.
		BarData itemObj = objects.get(groupPosition);
		return itemObj.getDataSetCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return objects.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the data set at childPosition, though getChildView draws from the whole BarData
		// rather than from this object.
		BarData itemObj = objects.get(groupPosition);
		return itemObj.getDataSetByIndex(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder groupHolder = null;

		BarData data = objects.get(groupPosition);

		// Reuses the row's GroupHolder from its tag when one exists; otherwise it inflates the
		// group layout and stores a new holder.
		if (convertView == null) {

			groupHolder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.expandlistview_group_item, null);
			groupHolder.company = (TextView) convertView.findViewById(R.id.tv_company);
			groupHolder.count = (TextView) convertView.findViewById(R.id.tv_count);
			groupHolder.click = (TextView) convertView.findViewById(R.id.tv_click);
			convertView.setTag(groupHolder);

		} else {
			groupHolder = (GroupHolder)convertView.getTag();
		}

		groupHolder.company.setText(company.get(groupPosition));
		groupHolder.count.setText(count.get(groupPosition));
		// The caption follows the expanded state the list passes in, switching between the
		// collapse text and the view-details text each time the group is redrawn.
		if (isExpanded) {
			groupHolder.click.setText("收起详情");
		} else {
			groupHolder.click.setText("查看详情");
		}


		return convertView;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// childPosition is not read below, so the chart always gets the group's full BarData.
		BarData data = objects.get(groupPosition);

		if (convertView == null) {

			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_hbarchart, null);
			holder.hChart = (HorizontalBarChart) convertView.findViewById(R.id.hchart);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		holder.hChart.setDrawBorders(false);
		holder.hChart.setDrawBarShadow(false);
		holder.hChart.setDrawValueAboveBar(true);
		holder.hChart.setDragEnabled(true);//设置可拖动
		holder.hChart.setScaleEnabled(false);//设置是否可以缩放
		// Touch, description and the whole-number formatter are chosen by groupPosition, so all
		// children of a group share them.
		holder.hChart.setTouchEnabled(isTouch.get(groupPosition));
		holder.hChart.setDescription(unit.get(groupPosition));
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

		if (unit.get(groupPosition).contains("个")) {

			// A DecimalFormat with no fraction digits turns each right-axis value into
			// whole-number text, e.g. 2.0 → "2".
			yr.setValueFormatter(new YAxisValueFormatter() {
				@Override
				public String getFormattedValue(float value, YAxis yAxis) {
					DecimalFormat mFormat = new DecimalFormat("###########");
					String format = mFormat.format(value);
					return format;
				}
			});

		}


		Legend l = holder.hChart.getLegend();
		l.setPosition(Legend.LegendPosition.PIECHART_CENTER);
		l.setFormSize(8f);
		l.setXEntrySpace(4f);
		holder.hChart.getLegend().setEnabled(false);


		holder.hChart.setData(data);
		holder.hChart.fitScreen();

		// Chart height is dip2px(context, 100) for zero or one x-value and 50 per x-value
		// otherwise, e.g. 3 values → dip2px(context, 150).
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

		if (unit.get(groupPosition).contains("个")) {
			BarData barData = (BarData)holder.hChart.getData();
			// The truncated right-axis maximum sets a forced label count: 0 gives 1 label, 1 to 5
			// give one more than the value (yMax 4.2 → 5 labels), and anything higher gives 6.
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
			} else {
				yr.setLabelCount(6,true);
			}

		}

		holder.hChart.animateY(1000);





		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
