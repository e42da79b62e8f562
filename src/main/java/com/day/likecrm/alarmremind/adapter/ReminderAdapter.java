/*
 * A plain ListView adapter that shows the same reminder rows as AlarmReminderAdapter but handles
 * clicks itself. getView inflates or reuses a row, closes its swipe, and wires two listeners that
 * report back through OnItemOperationListener. It then fills in the content, schedule, creator and
 * participant text. Swiping a row reveals a delete pane, and tapping that pane opens a
 * confirmation dialog. Only the dialog's confirm button passes the item to onItemDel, so removing
 * it from data and refreshing the list are up to the listener.
 */
package com.day.likecrm.alarmremind.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.day.likecrm.R;
import com.day.likecrm.alarmremind.bean.Person;
import com.day.likecrm.alarmremind.bean.TimedReminder;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.memo.view.swipe.SwipeLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class ReminderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Starts as an empty list. setData swaps the reference without calling notifyDataSetChanged,
	 * so the caller must refresh afterwards.
	 */
	private List<TimedReminder> data;

	public List<TimedReminder> getData() {
		return data;
	}

	public void setData(List<TimedReminder> data) {
		this.data = data;
	}

	public ReminderAdapter(Context context) {
		this.context = context;
		data = new ArrayList<TimedReminder>();
	}

	/**
	 * 提醒列表项上的点击、删除
	 */
	public interface OnItemOperationListener {
		void onItemClicked(TimedReminder item);

		void onItemDel(TimedReminder item);
	}

	/**
	 * Optional; while it is null, taps and confirmed deletes do nothing beyond closing the dialog.
	 */
	private OnItemOperationListener onItemOperationListener;

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView can be shown before any data is set.
		return (data == null || data.size() == 0) ? 0 : data.size();
	}

	@Override
	public TimedReminder getItem(int i) {
		return data.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Item ids are just positions, so they do not stay stable when data changes.
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder = null;

		// A new row is inflated and its views cached in the tag only the first time; recycled rows
		// reuse the stored holder.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.alarm_reminder_list_item, null);
			holder.tvReminderContent = (TextView) convertView
					.findViewById(R.id.tv_reminder_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_reminder_time);
			holder.tvParticipant = (TextView) convertView
					.findViewById(R.id.tv_reminder_participant);
			holder.swipeLayout=(SwipeLayout) convertView.findViewById(R.id.swipelayout);
			holder.linearDel = (LinearLayout) convertView
					.findViewById(R.id.linear_del);
          
            
            // Both swipe directions are enabled, and the delete pane is pulled out from the right
            // edge.
            holder.swipeLayout.setLeftSwipeEnabled(true);
            holder.swipeLayout.setRightSwipeEnabled(true);
            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.linearDel);
			holder.tvReminderCreator=(TextView) convertView.findViewById(R.id.tv_reminder_creator);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TimedReminder item = data.get(i);
		
		// Closes any swipe left open when this recycled row showed another item.
		holder.swipeLayout.close(true);
		// The listeners are replaced on every bind, so each one looks up the position this row now
		// shows rather than an older one.
		holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (onItemOperationListener != null) {
					onItemOperationListener.onItemClicked(data.get(i));
				}
				
			}
		});
		//设置删除点击事件
		holder.linearDel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				View viewd = LayoutInflater.from(context).inflate(R.layout.delete_item, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(viewd).setPositiveButton(
						"确定", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// The dialog closes before the listener runs, and the item is read
								// from data at click time.
								dialog.dismiss();
								if (onItemOperationListener != null) {
									onItemOperationListener.onItemDel(data.get(i));
								}
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {

								dialog.dismiss();
								// Redrawing the list runs getView again, and its close call shuts
								// the swipe that was opened to reach the delete pane.
								notifyDataSetChanged();
							}
						});
				builder.show();
				
			}
		});
		
			
		// Text color, the schedule line and the participant summary follow the same rules as
		// AlarmReminderAdapter. A parse failure or an empty person list ends in the catch, leaving
		// the rest of the recycled row's text unchanged.
		if (item.getReminderStatus() == 0) {
			holder.tvReminderContent.setTextColor(Color.parseColor("#373737"));
		} else {
			holder.tvReminderContent.setTextColor(Color.parseColor("#999999"));
		}
		try {
			holder.tvReminderContent.setText(item.getContent());
			int period = item.getPeriod();
			StringBuffer stringBuffer = new StringBuffer();
			SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			DateTime dt = new DateTime(sf.parse(item.getActualDate()));
			SimpleDateFormat dformat = new SimpleDateFormat("HH:mm");
			switch (period) {
			// 单次提醒
			case 0:
				stringBuffer.append(TimeUtil.getTime(item.getActualDate()));
				break;
			// 每天提醒
			case 1:
				stringBuffer.append("每天").append(" ")
						.append(dformat.format(dt.toDate()));
				break;
			// 每周提醒
			case 2:
				stringBuffer.append("每周").append(TimeUtil.getWeek(dt.getDayOfWeek()))
						.append(" ").append(dformat.format(dt.toDate()));
				break;
			// 每月提醒
			case 3:
				stringBuffer.append("每月").append(dt.getDayOfMonth()).append("日")
						.append(" ").append(dformat.format(dt.toDate()));
				break;
			// 每年提醒
			case 4:
				SimpleDateFormat format = new SimpleDateFormat("MM月dd日 HH:mm");
				stringBuffer.append("每年").append(format.format(dt.toDate()));
				break;
			default:
				break;
			}
			stringBuffer.append("提醒");
			holder.tvTime.setText(stringBuffer.toString());
			StringBuffer strBufCreatror=new StringBuffer("由").append(item.getInitiatorName()).append("创建");
			holder.tvReminderCreator.setText(strBufCreatror.toString());

			List<Person> personList = item.getPersonList();

			StringBuffer strBuf = new StringBuffer("提醒给");
			strBuf.append(personList.get(0).getPersonName());
			if (personList.size() != 1) {
				strBuf.append("、");
				strBuf.append(personList.get(1).getPersonName());
				strBuf.append("等");
				strBuf.append(personList.size());
				strBuf.append("人");
			}
			holder.tvParticipant.setText(strBuf.toString());

		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public void setOnItemOperationListener(
			OnItemOperationListener onItemOperationListener) {
		this.onItemOperationListener = onItemOperationListener;
	}

	/**
	 * Cached views for one row, kept in the row's tag.
	 */
	public class ViewHolder {
		TextView tvReminderContent;
		TextView tvTime;
		TextView tvParticipant;
		SwipeLayout swipeLayout;
		LinearLayout linearDel;
		TextView tvReminderCreator;
	}

}
