/*
 * Backs an ExpandableListView with statistics grouped by period. Each StatisticsData is a group
 * headed by its log time, and each entry of its getLogList is a child row showing a person's
 * outstanding report counts. Group counts, child counts and views are all read from the same list,
 * so it should be replaced or extended through setList or addList, which call
 * notifyDataSetChanged. Group and child views are recycled through holder objects kept in each
 * row's tag.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.StatisticsData;
import com.day.likecrm.record.entity.StatisticsList;

import java.util.List;

public class RecordStatisticsAdapter extends BaseExpandableListAdapter {

	private List<StatisticsData> list;
	private Context context;
	private LayoutInflater inflater;

	public RecordStatisticsAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setList(List<StatisticsData> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	public List<StatisticsData> getList() {
		return list;
	}

	public void addList(List<StatisticsData> list) {
		// Appends only when both lists exist. If no list has been set yet, nothing is added, but
		// observers are still notified.
		if (list != null && this.list != null) {
			this.list.addAll(list);
		}

		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null list and an empty list both give 0 groups.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null group or a null log list counts as having no children.
		return list.get(groupPosition) != null
				&& list.get(groupPosition).getLogList() != null ? list.get(
				groupPosition).getLogList().size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself rather than the StatisticsData.
		return groupPosition;
	}

	@Override
	public StatisticsList getChild(int groupPosition, int childPosition) {
		// Each log list entry is cast to StatisticsList; getChildView does the same cast.
		return (StatisticsList) list.get(groupPosition).getLogList().get(childPosition);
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
		// Ids are positions, so they do not stay stable when the data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHodlerView groupHodlerView = null;
		if (convertView == null) {
			groupHodlerView = new GroupHodlerView();
			convertView = inflater.inflate(R.layout.item_record_statistics_head,
					null);
			groupHodlerView.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			convertView.setTag(groupHodlerView);
		} else {
			groupHodlerView = (GroupHodlerView) convertView.getTag();
		}
		// logTime is split on "-" and its first two parts form the title, so "A-B-C" becomes
		// "A年B月". An empty logTime leaves the title text as it was.
		if (!TextUtils.isEmpty(list.get(groupPosition).getLogTime())) {
			String[] times = list.get(groupPosition).getLogTime().split("-");
			groupHodlerView.tv_title.setText(times[0] + "年" + times[1] + "月");
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHodlerView childHodlerView = null;
		if (convertView == null) {
			childHodlerView = new ChildHodlerView();
			convertView = inflater.inflate(R.layout.item_record_statistics, null);
			childHodlerView.im_head_show = (ImageView) convertView.findViewById(R.id.im_head_show);
			childHodlerView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			childHodlerView.tv_total = (TextView) convertView.findViewById(R.id.tv_total);
			childHodlerView.tv_month_num = (TextView) convertView.findViewById(R.id.tv_month_num);
			childHodlerView.tv_week_num = (TextView) convertView.findViewById(R.id.tv_week_num);
			childHodlerView.tv_day_num = (TextView) convertView.findViewById(R.id.tv_day_num);
			convertView.setTag(childHodlerView);
		} else {
			childHodlerView = (ChildHodlerView) convertView.getTag();
		}
		StatisticsList bean = (StatisticsList) list.get(groupPosition).getLogList().get(childPosition);
		childHodlerView.tv_name.setText(bean.getPersonName());
		// Each line puts a label before its count: total, monthly, weekly and daily reports not
		// handed in ("未交").
		childHodlerView.tv_total.setText("总计未交 " + bean.getTotalNum());
		childHodlerView.tv_month_num.setText("月报未交 " + bean.getMonthlyNum());
		childHodlerView.tv_week_num.setText("周报未交 " + bean.getWeeklyNum());
		childHodlerView.tv_day_num.setText("日报未交 " + bean.getDailyNum());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are selectable, so the list delivers child clicks.
		return true;
	}

	private class GroupHodlerView{
        TextView tv_title;
    }

	private class ChildHodlerView {
		ImageView im_head_show;
        TextView tv_name,tv_total,tv_month_num,tv_week_num,tv_day_num;
    }
}
