/*
 * Feeds an expandable list of call follow-up records grouped by day. Each group is one
 * ReturnDataBean whose day text becomes the header row. The entries of its day list become child
 * rows showing time, customer name, status name and contact name. setList replaces the whole data
 * set, while addList appends a further batch and folds it into the last day when both share the
 * same day. Both end with notifyDataSetChanged, and every row view is recycled through a holder
 * kept in the view's tag.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.PhoneCallBean;
import com.day.likecrm.util.TimeUtils;
import com.day.likecrm.util.bean.TimeBean;

import java.util.List;

/**
 * 回访记录适配器
 */
public class PhoneAdapter extends BaseExpandableListAdapter{
  private Context context;
  private List<PhoneCallBean.ReturnDataBean> list;

  private LayoutInflater inflater;

  public PhoneAdapter(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);

  }
  
  /**
   * Stores the given list by reference, so later appends through addList change the caller's list
   * object too, then refreshes the view.
   */
  public void setList(List<PhoneCallBean.ReturnDataBean> list) {
    this.list = list;
    notifyDataSetChanged();
  }

  public List<PhoneCallBean.ReturnDataBean> getList() {
    return list;
  }
  
  /**
   * Appends only when the current list and the incoming batch each hold at least one group;
   * otherwise the data stays as it is, but the view is still refreshed. Example: current days [A,
   * B] and batch [B, C] give [A, B, C], with the batch's B children added after the existing B
   * children.
   */
  public void addList(List<PhoneCallBean.ReturnDataBean> list) {
    if (list != null) {
      if (this.list != null && this.list.size() > 0 && list.size() > 0){
        //新数据的第一组与已有的最后一组是同一天时合并到该组
        if (list.get(0).getDay().equals(this.list.get(this.list.size() - 1).getDay())) {
          this.list.get(this.list.size() - 1).getDayList().addAll(list.get(0).getDayList());
          // The merged group is taken out of the incoming list so its day is not appended a second
          // time; this also removes it from the caller's list object.
          list.remove(0);
          this.list.addAll(list);
        } else {
          this.list.addAll(list);
        }
      }
    }
    notifyDataSetChanged();
  }

//获取组的个数
  @Override
  public int getGroupCount() {
    // Reports zero groups while no list has been set.
    return list != null&&list.size()>0?list.size():0;
  }

//获取指定组中的子元素个数
  @Override
  public int getChildrenCount(int groupPosition) {
    // A missing group or a missing day list counts as zero children.
    return list.get(groupPosition) == null || list.get(groupPosition).getDayList() == null ? 0 : list.get(groupPosition).getDayList().size();
  }
//获取指定组中的数据
  @Override
  public Object getGroup(int groupPosition) {
    // Returns the position itself rather than the group bean.
    return groupPosition;
  }
//获取指定组中的指定子元素数据
  @Override
  public PhoneCallBean.ReturnDataBean.DayListBean getChild(int groupPosition, int childPosition) {
    return list.get(groupPosition).getDayList().get(childPosition);
  }
//获取指定组的ID,这个组ID必须是唯一的
  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

//获取子元素的ID,这个ID必须是唯一的

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Child ids are positions within a group, so the same id appears in every group.
    return childPosition;
  }

//是否具有稳定的id
  @Override
  public boolean hasStableIds() {
    return false;
  }
//获取显示指定组的视图对象


  @Override
  public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    GroupHodlerView groupHodlerView;
    if (convertView == null) {
      groupHodlerView = new GroupHodlerView();
      convertView = inflater.inflate(R.layout.item_visit_head,null);
      groupHodlerView.tv_head_time=(TextView)convertView.findViewById(R.id.tv_head_time);
      convertView.setTag(groupHodlerView);
    }else {
      groupHodlerView = (GroupHodlerView) convertView.getTag();
    }
    groupHodlerView.tv_head_time.setText("" + list.get(groupPosition).getDay());
    return convertView;
  }

  /**
   * “显示指定子元素的数据”
   *    每个组的子条目对应的数据
   */
  @Override
  public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                           ViewGroup parent) {
    ChildHodlerView childHodlerView;
    if (convertView == null){
      childHodlerView = new ChildHodlerView();
      convertView = inflater.inflate(R.layout.item_visit_phone,null);
      childHodlerView.tv_examine_time=(TextView)convertView.findViewById(R.id.tv_examine_time);
      childHodlerView.tv_visit_name = (TextView)convertView.findViewById(R.id.tv_visit_name);
      childHodlerView.tv_visit_type = (TextView)convertView.findViewById(R.id.tv_visit_type);
      childHodlerView.tv_name = (TextView)convertView.findViewById(R.id.tv_name);

      convertView.setTag(childHodlerView);
    }else {
      childHodlerView = (ChildHodlerView) convertView.getTag();
    }

    PhoneCallBean.ReturnDataBean.DayListBean bean = list.get(groupPosition).getDayList().get(childPosition);
    TimeBean timeBean = TimeUtils.getTime(bean.getLastFollowDate());

    // Hour and minute come straight from the TimeBean parsed from the last follow-up date and are
    // joined with a colon, with no further formatting here.
    childHodlerView.tv_examine_time.setText(timeBean.hour + ":" + timeBean.minute);

    childHodlerView.tv_visit_name.setText(bean.getCustomName());
    childHodlerView.tv_visit_type.setText(bean.getCustomStatusName());
    childHodlerView.tv_name.setText(bean.getContactName());

    return convertView;
  }
//是否指定位置上的子元素可选中，是的话返回true，否则返回false

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  /**
   * Holds the header TextView so a recycled group view skips findViewById.
   */
  private class GroupHodlerView{
    //日期
    TextView tv_head_time;
  }
  private class ChildHodlerView{
    //时间
    TextView tv_examine_time;

    //客户名称
    TextView tv_visit_name;

    //状态
    TextView tv_visit_type;

    //联系人姓名
    TextView tv_name;


      }
}
