/*
 * Binds MsgCenterBean messages to rows that show the message text, a formatted time, an icon
 * chosen by message type, and a date header strip. The header appears only on the first row of
 * each calendar day. getView asks firstPositionOfDay for the getPosition() of the day's first bean
 * and caches it in map, so later rows of the same day skip the scan. setClienlist must be called
 * before the list is displayed, because getCount and getView read the list directly.
 */
package com.day.likecrm.contacts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.contacts.baen.MsgCenterBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgCenterAdapter extends BaseAdapter {
	/**
	 * Maps a day key in yyyyMMdd form to the getPosition() of the first row of that day in the
	 * current list; entries persist across getView calls and are cleared when the list is replaced.
	 */
	private Map<String, String> map = new HashMap<String, String>();

	public MsgCenterAdapter(Context context) {
		this.context = context;
	}

	private Context context;
	private List<MsgCenterBean> msgCenterlist;

	public List<MsgCenterBean> getClienlist() {
		return msgCenterlist;
	}

	/**
	 * Clearing the cache here matters because the cached positions refer to beans of the old list;
	 * stale entries would put headers on the wrong rows.
	 */
	public void setClienlist(List<MsgCenterBean> clienlist) {
		this.msgCenterlist = clienlist;
		map.clear();
	}

	/**
	 * Scans in list order and returns the bean's own getPosition() value, not its list index, so
	 * it only matches what getView compares against. For example, if rows 0 and 1 share a day and
	 * row 2 falls on the next day, the first two calls cache 0 for the first day and 2 for the
	 * next, and rows 0 and 2 get headers.
	 */
	private int firstPositionOfDay(String day) {
		for (MsgCenterBean bean : msgCenterlist) {
			if (day.equals(StringUtil.dateStr(bean.getRecordTime(), "yyyyMMdd"))) {
				return bean.getPosition();
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return msgCenterlist.size();
	}

	@Override
	public Object getItem(int position) {
		return msgCenterlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id.
		return position;
	}

	public class ViewHolder {
		TextView content;
		TextView time;
		LinearLayout lineTime;
		ImageView imageView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	  
		View view = null;
		ViewHolder viewHolder = null;
		// A fresh row is inflated and its views cached in a ViewHolder on the tag; recycled rows
		// reuse that holder instead of searching the layout again.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.activity_msgcenter_item, null);
			viewHolder = new ViewHolder();
			viewHolder.content = (TextView) view.findViewById(R.id.msgCentterContent);
			viewHolder.time = (TextView) view.findViewById(R.id.msgCentterTime);
			viewHolder.imageView = (ImageView) view.findViewById(R.id.msgCentterImage);
			viewHolder.lineTime=(LinearLayout) view.findViewById(R.id.lineTime);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		MsgCenterBean contactLocus = msgCenterlist.get(position);
		viewHolder.content.setText(contactLocus.getMessage());
		viewHolder.time.setText(StringUtil.getChDate(contactLocus.getRecordTime()));
		
		// the date header is shown only on the first item of each day
		if ( map.get(StringUtil.dateStr(contactLocus.getRecordTime(), "yyyyMMdd")) == null) {
			int first = firstPositionOfDay(StringUtil.dateStr(contactLocus.getRecordTime(), "yyyyMMdd"));
			map.put(StringUtil.dateStr(contactLocus.getRecordTime(), "yyyyMMdd"), first+"");
			
			// The header is shown when this bean is the day's first one, or hidden when no bean
			// matched and first is -1.
			viewHolder.lineTime.setVisibility(first == contactLocus.getPosition() ? View.VISIBLE : View.GONE);
		} else {
			int value=Integer.parseInt(map.get(StringUtil.dateStr(contactLocus.getRecordTime(), "yyyyMMdd")));
			if(value!=contactLocus.getPosition()){
				viewHolder.lineTime.setVisibility(View.GONE);
			} else {
				viewHolder.lineTime.setVisibility(View.VISIBLE);
			}
		}
		
		// Only type codes "1" to "4" set an icon; any other type keeps whatever image the recycled
		// view last showed.
		if (contactLocus.getType().equals("1")) {
			viewHolder.imageView.setImageResource(R.drawable.news_icon_incomplete_def);
		} else if (contactLocus.getType().equals("2")) {
			viewHolder.imageView.setImageResource(R.drawable.news_icon_update_def);
		} else if (contactLocus.getType().equals("3")) {
			viewHolder.imageView.setImageResource(R.drawable.news_icon_calender_def);
		} else if (contactLocus.getType().equals("4")) {
			viewHolder.imageView.setImageResource(R.drawable.news_icon_queren_def);
		}
		return view;
	}

}
