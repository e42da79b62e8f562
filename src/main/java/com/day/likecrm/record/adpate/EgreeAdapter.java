/*
 * Groups field-visit records by day in an ExpandableListView. Each group is one day with a header,
 * and its children are that day's visits, showing customer, status, contact, address, time and a
 * normal or abnormal state. Data arrives in pages, first through setList and then addList. addList
 * joins a page whose first day continues the last shown day, so that day appears as a single
 * group. Group and child views reuse recycled rows through holders stored in the tag.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.FieldVisitBean;
import com.day.likecrm.util.TimeUtils;
import com.day.likecrm.util.bean.TimeBean;

import java.util.List;

/**
 * 按日程进行分组
 */

public class EgreeAdapter extends BaseExpandableListAdapter {
    private LayoutInflater inflater;
    /**
     * Null until setList is called, and getGroupCount reports 0 meanwhile.
     */
    private List<FieldVisitBean.ReturnDataBean> list;
    private Context context;

    public EgreeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Holds the given list itself, so addList later grows the caller's list.
     */
    public void setList(List<FieldVisitBean.ReturnDataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<FieldVisitBean.ReturnDataBean> getList() {
        return list;
    }

    /**
     * Only extends a list that already holds at least one day, and null arguments leave it as it
     * is. When the first incoming day equals the last held day, their visits are merged. For
     * example, held [D1, D2] plus page [D2, D3] gives [D1, D2, D3], with D2 holding both pages'
     * visits. The merged day is removed from the incoming list itself, so the caller's page is
     * changed.
     */
    public void addList(List<FieldVisitBean.ReturnDataBean> list) {
        if (list != null && this.list != null) {
            if (this.list.size() > 0 && list.size() > 0) {
                if (list.get(0).getDay().equals(this.list.get(this.list.size() - 1).getDay())) {
                    this.list.get(this.list.size() - 1).getDayList().addAll(list.get(0).getDayList());
                    list.remove(0);
                    this.list.addAll(list);
                } else {
                    this.list.addAll(list);
                }
            }
        }
        // The refresh runs even when nothing was added.
        this.notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return list == null || list.size() <= 0 ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group or a null day list counts as no children, so only the header shows.
        return list.get(groupPosition) == null || list.get(groupPosition).getDayList() == null ? 0 : list.get(groupPosition).getDayList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the position itself rather than the day's data.
        return groupPosition;
    }

    @Override
    public FieldVisitBean.ReturnDataBean.DayListBean getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getDayList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions, which shift when pages are merged, so they are not declared stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHodlerView groupHodlerView;
        if (null == convertView) {
            groupHodlerView = new GroupHodlerView();
            convertView = inflater.inflate(R.layout.item_visit_head, null);
            groupHodlerView.tv_head_time = (TextView) convertView.findViewById(R.id.tv_head_time);
            convertView.setTag(groupHodlerView);
        } else {
            groupHodlerView = (GroupHodlerView) convertView.getTag();
        }
        // Concatenating with "" turns the day into text whatever its type.
        groupHodlerView.tv_head_time.setText("" + list.get(groupPosition).getDay());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHodlerView childHodlerView;
        if (null == convertView) {
            childHodlerView = new ChildHodlerView();
            convertView = inflater.inflate(R.layout.item_visit_egrees, null);
            childHodlerView.view_time = (TextView) convertView.findViewById(R.id.tv_visit_time);
            childHodlerView.tv_visit_name = (TextView) convertView.findViewById(R.id.tv_visit_name);
            childHodlerView.tv_visit_type = (TextView) convertView.findViewById(R.id.tv_visit_type);
            childHodlerView.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
            childHodlerView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            childHodlerView.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
            convertView.setTag(childHodlerView);
        } else {
            childHodlerView = (ChildHodlerView) convertView.getTag();
        }
        FieldVisitBean.ReturnDataBean.DayListBean bean = list.get(groupPosition).getDayList().get(childPosition);
        childHodlerView.tv_visit_name.setText(bean.getCustomName());
        childHodlerView.tv_visit_type.setText(bean.getCustomStatusName());
        childHodlerView.tv_name.setText(bean.getContactName());
        childHodlerView.tv_address.setText(bean.getAddress());
        TimeBean timeBean = TimeUtils.getTime(bean.getLastFollowDate());
        childHodlerView.view_time.setText(timeBean.hour + ":" + timeBean.minute);
        // State 0 shows as normal in title_color. Any other value shows as abnormal in
        // memo_orange.
        if (bean.getPunchlineState() == 0) {
            childHodlerView.tv_state.setText("状态正常");
            childHodlerView.tv_state.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        } else {
            childHodlerView.tv_state.setText("状态异常");
            childHodlerView.tv_state.setTextColor(ContextCompat.getColor(context, R.color.memo_orange));
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class GroupHodlerView {
        TextView tv_head_time;
    }

    private class ChildHodlerView {
        TextView view_time, tv_visit_name, tv_visit_type, tv_address, tv_name, tv_state;
    }
}
