/*
 * Lists reminder entries in an AbsListView, one row per RecordRemindBean showing its log type,
 * send time and title. getView inflates record_remind_adapter_layout only when no recycled view is
 * offered; otherwise it reuses the holder stored in the view's tag.
 */
package com.day.likecrm.record.adpate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.record.entity.RecordRemindBean;

import java.util.ArrayList;
import java.util.List;

public class RecordRemindAdapter extends BaseAdapter {

	private Context context;
	private List<RecordRemindBean> alist;
	
	public RecordRemindAdapter(Context context) {
		super();
		this.context=context;
		alist=new ArrayList<RecordRemindBean>();
	}

	/**
	 * Keeps the caller's list reference. Neither this method nor addReceivedLogList calls
	 * notifyDataSetChanged.
	 */
	public void setReceivedLogList(List<RecordRemindBean> logList) {
		alist=logList;
	}
	public void addReceivedLogList(List<RecordRemindBean> logList){
		alist.addAll(logList);
	}



	@Override
	public int getCount() {
		return alist.size();
	}

	@Override
	public Object getItem(int position) {
		return alist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change when rows are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.record_remind_adapter_layout, null);
			viewHolder.logType = (TextView) convertView
					.findViewById(R.id.logtype);
			viewHolder.timeSend = (TextView) convertView
					.findViewById(R.id.timesend);
			viewHolder.titleName = (TextView) convertView
					.findViewById(R.id.titlename);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.logType.setText(alist.get(position).getLogType());
		viewHolder.timeSend.setText(alist.get(position).getTimeSend());
		viewHolder.titleName.setText(alist.get(position).getTitleName());
		return convertView;
	}

	/**
	 * Caches the row's TextViews as the view's tag, so findViewById runs only once per inflated
	 * row.
	 */
	private static class ViewHolder {
		TextView logType;
		TextView timeSend;
		TextView titleName;
	}
	
	
	
	
}
