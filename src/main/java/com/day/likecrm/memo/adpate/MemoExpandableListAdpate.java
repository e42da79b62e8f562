/*
 * Feeds an ExpandableListView in which each group is one day (a CalendarItem) and each child is
 * one task (TaskEntity) of that day. Groups come first from the caller's calendarList, then from
 * seven extra days built after its last day by matching allTaskEntities against each date. So
 * setAllTaskEntities must run before setCalendarList if those extra days are to get tasks. Each
 * child row is a SwipeLayout whose finish and delete buttons post to the server on a new thread.
 * That thread reports back through the handler field, which refreshes the list and closes the
 * loading dialog opened at click time.
 */
package com.day.likecrm.memo.adpate;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.day.likecrm.R;
import com.day.likecrm.common.dao.SharedPreferencesConfig;
import com.day.likecrm.common.util.HttpClientUtil;
import com.day.likecrm.common.util.StrUtil;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.common.util.TimeUtil;
import com.day.likecrm.common.view.CircularBar;
import com.day.likecrm.memo.activity.MemoMainActivity;
import com.day.likecrm.memo.entity.TaskEntity;
import com.day.likecrm.memo.view.calendar.CalendarItem;
import com.day.likecrm.memo.view.swipe.SwipeLayout;
import com.day.likecrm.view.ShowRoundProcessDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MemoExpandableListAdpate extends BaseExpandableListAdapter {
	private Context context;
	private List<CalendarItem> calendarList;
	/**
	 * Seven generated days that follow the last entry of calendarList; any group index past
	 * calendarList's end is read from this list.
	 */
	private List<CalendarItem> moreCalendarList;
	/**
	 * Source the generated days are filled from; it is read only when setCalendarList builds
	 * moreCalendarList, so later changes do not reach days already built.
	 */
	private List<TaskEntity> allTaskEntities;
	private ClickBackLogItem mClickBackLogItem;
	// 网络访问异常
	public static final int EXCEPTION_HTTP = 500;
	// 完成标志
	public static final int FINISH = 2000;
	// 删除标志
	public static final int DEL = 2001;
	/**
	 * Employee id read from SharedPreferences under EMPID; it is compared with finisher ids and
	 * with a task's creator id, and it is written as the finisher after a successful finish.
	 */
	private String userId;
	/**
	 * When true, child rows cannot be swiped and their finish and delete buttons get no new
	 * listeners.
	 */
	private boolean isNotEdit = false;
	// loading框
	private ShowRoundProcessDialog lodingDiaog;

	/**
	 * The handler field is created during construction, so the adapter must be built on a thread
	 * with a Looper, normally the UI thread, for background results to be delivered.
	 */
	public MemoExpandableListAdpate(Context context,
			ClickBackLogItem mClickBackLogItem) {
		this.context = context;
		calendarList = new ArrayList<CalendarItem>();
		moreCalendarList = new ArrayList<CalendarItem>();
		this.mClickBackLogItem = mClickBackLogItem;
		userId = (String) (SharedPreferencesConfig.config(context)
				.get("EMPID"));
		lodingDiaog = new ShowRoundProcessDialog(context);
		allTaskEntities = new ArrayList<TaskEntity>();
	}

	public void setNotEdit(boolean isNotEdit) {
		this.isNotEdit = isNotEdit;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Empties and redraws before switching: the list object from the previous call is cleared in
	 * place, because the field holds the caller's list, not a copy. An empty new list leaves
	 * moreCalendarList empty, so getGroupCount returns 0.
	 */
	public void setCalendarList(List<CalendarItem> calendarList) {
		this.calendarList.clear();
		moreCalendarList.clear();
		notifyDataSetChanged();
		this.calendarList = calendarList;
		int max = this.calendarList.size();
		if (max > 0) {
			moreCalendarList = getShowMoreCalendarItem(calendarList.get(max - 1).calendar);
		}
	}

	public void setAllTaskEntities(List<TaskEntity> allTaskEntities) {
		this.allTaskEntities = allTaskEntities;
	}

	/**
	 * Implemented by the host: clickBackLogItem receives the tapped task, and delBackItem is
	 * called after the server confirms a delete.
	 */
	public interface ClickBackLogItem {
		void clickBackLogItem(TaskEntity saleBackLog);

		void delBackItem();

	}

	public static class ChildViewHolder {
		TextView nameTV;
		TextView dateTV;
		CircularBar pressBar;
		SwipeLayout sample1;
	}

	public static class GroupViewHolder {
		TextView textView;
		TextView weatherTV;
	}

	/**
	 * Groups at or past calendarList.size() map into moreCalendarList, and an index beyond it is
	 * clamped to its last day. Example: with 5 listed days and 7 extra, group 6 reads extra day 1;
	 * group 13 gives 8, which is clamped to 6.
	 */
	@Override
	public TaskEntity getChild(int groupPosition, int childPosition) {
		TaskEntity item = null;
		if (groupPosition > calendarList.size() - 1) {
			int position = groupPosition - calendarList.size();
			if (position >= moreCalendarList.size() && moreCalendarList.size() > 0) {
				position = moreCalendarList.size() - 1;
			}
			item = moreCalendarList.get(position).saleBackLobList
					.get(childPosition);
		} else {
			item = calendarList.get(groupPosition).saleBackLobList
					.get(childPosition);
		}
		return item;
	}

	/**
	 * Every child and group id is 0; hasStableIds returns false, so the list does not rely on
	 * these ids.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	/**
	 * Views are recycled, so each branch below resets the text, colours, swipe flags and listeners
	 * that an earlier binding may have set.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ChildViewHolder();
			viewHolder.sample1 = (SwipeLayout) LayoutInflater.from(context)
					.inflate(R.layout.memo_list_item, null);
			viewHolder.sample1.setLeftSwipeEnabled(false);
			viewHolder.sample1.setRightSwipeEnabled(false);
			viewHolder.sample1.setShowMode(SwipeLayout.ShowMode.PullOut);
			// Both drag edges are registered once per inflated row; whether each edge can be
			// dragged is decided on every binding further down.
			viewHolder.sample1.addDrag(SwipeLayout.DragEdge.Left,
					viewHolder.sample1.findViewById(R.id.bottom_wrapper));
			viewHolder.sample1.addDrag(SwipeLayout.DragEdge.Right,
					viewHolder.sample1.findViewById(R.id.bottom_wrapper_2));
			convertView = viewHolder.sample1;
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.memo_list_item_name);
			viewHolder.dateTV = (TextView) convertView
					.findViewById(R.id.memo_list_item_date);
			viewHolder.pressBar = (CircularBar) convertView
					.findViewById(R.id.progressBar1);
			// Progress runs on a 0 to 100 scale to match the percentage computed from getPercent.
			viewHolder.pressBar.setMax(100);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		List<TaskEntity> saleBackLobList = null;
		if (groupPosition > calendarList.size() - 1) {
			int position = groupPosition - calendarList.size();
			if (position >= moreCalendarList.size() && moreCalendarList.size() > 0) {
				position = moreCalendarList.size() - 1;
			}
			saleBackLobList = moreCalendarList.get(position).saleBackLobList;
		} else {
			saleBackLobList = calendarList.get(groupPosition).saleBackLobList;
		}
		// A day without tasks still has one child (see getChildrenCount). That row becomes a
		// centred grey placeholder with its swipe, clicks and delete button disabled.
		if (saleBackLobList.size() == 0) {
			viewHolder.nameTV.setText("无任务");
			viewHolder.nameTV.setGravity(Gravity.CENTER);
			viewHolder.nameTV.setTextColor(0xffe1e1e1);
			viewHolder.dateTV.setText("");
			viewHolder.pressBar.setVisibility(View.INVISIBLE);
			viewHolder.sample1.close(true);
			viewHolder.sample1.setLeftSwipeEnabled(false);
			viewHolder.sample1.setRightSwipeEnabled(false);
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			viewHolder.sample1.removeAllSwipeListener();
			viewHolder.sample1.getSurfaceView().setOnClickListener(null);
			viewHolder.sample1.findViewById(R.id.over).setOnClickListener(null);
			viewHolder.sample1.findViewById(R.id.delete).setOnClickListener(null);
			viewHolder.sample1.findViewById(R.id.delete).setVisibility(View.GONE);
		} else {
			// Closing first keeps a recycled row from showing the open swipe state of a previous
			// task.
			viewHolder.sample1.close(true);
			final TaskEntity saleBackLog = saleBackLobList.get(childPosition);
			viewHolder.sample1.findViewById(R.id.delete).setVisibility(View.VISIBLE);
			viewHolder.nameTV.setText(saleBackLog.getTaskName());
			viewHolder.nameTV.setGravity(Gravity.LEFT);
			viewHolder.pressBar.setVisibility(View.VISIBLE);
			// Percent is a fraction: 0.456 becomes (int) 45.6 = 45, shown as 45% and animated from
			// 0 to 45.
			viewHolder.pressBar.setmText((int) (saleBackLog.getPercent() * 100) + "%");
			viewHolder.pressBar.animateProgress(0, (int) (saleBackLog.getPercent() * 100),	2000);
			// One-off tasks (period 0) show characters 11 to 15 of the start time; any repeating
			// task shows the all-day label instead.
			if (saleBackLog.getRepetitionPeriod() == 0) {
				viewHolder.dateTV.setText(saleBackLog.getStartTime().toString()
						.substring(11, 16));
			} else {
				viewHolder.dateTV.setText("全天");
			}
			// Example for the check below: finisher ids 3,12 with user 12 give ,3,12, which
			// contains ,12, so the row is drawn finished; user 2 does not match.
			Drawable drawable = null;
			// Finished means the current user id is one of the comma-separated finisher ids; an id
			// that is only contained in another user's id does not match.
			if (saleBackLog.getFinName() != null && ("," + saleBackLog.getFinName() + ",").contains("," + userId + ",")) {
				drawable = context.getResources().getDrawable(
						R.drawable.home_list_finished_icon_note_nor);
				viewHolder.nameTV.setTextColor(0xffe1e1e1);
				viewHolder.dateTV.setTextColor(0xffe1e1e1);
				// Finished rows lose the left drag edge; unfinished ones get it back in the else
				// branch.
				viewHolder.sample1.setLeftSwipeEnabled(false);
			} else {
				drawable = context.getResources().getDrawable(
						R.drawable.home_list_unfinished_icon_note_nor);
				viewHolder.nameTV.setTextColor(0xff303030);
				viewHolder.dateTV.setTextColor(0xff303030);
				viewHolder.sample1.setLeftSwipeEnabled(true);
			}
			// Bounds come from the drawable's minimum size before it is attached as the name's
			// left icon.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			viewHolder.nameTV.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
			viewHolder.nameTV.setCompoundDrawablePadding(StrUtil.dip2px(context, 20));
			// The right edge is turned on for every task row; read-only mode then switches both
			// edges off, so it overrides the flags above.
			viewHolder.sample1.setRightSwipeEnabled(true);
			if (isNotEdit) {
				viewHolder.sample1.close(true);
				viewHolder.sample1.setLeftSwipeEnabled(false);
				viewHolder.sample1.setRightSwipeEnabled(false);
			} else {
				// Handlers look the task up again with getChild at click time rather than using
				// the task bound here.
				viewHolder.sample1.findViewById(R.id.over).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TaskEntity saleBackLog = getChild(
										groupPosition, childPosition);
								// The request runs off the UI thread; the dialog shown next is
								// cancelled by the handler whatever the outcome.
								new Thread(new FinishRunnable(saleBackLog))
										.start();
								lodingDiaog.show();
							}
						});
				viewHolder.sample1.findViewById(R.id.delete)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TaskEntity saleBackLog = getChild(
										groupPosition, childPosition);
								// Only the task's creator may delete; other users get a toast and
								// no dialog.
								if (userId.equals(saleBackLog.getCreateId())) {
									LayoutInflater layoutInflater = LayoutInflater.from(context);
									View dialogRootView = layoutInflater.inflate(R.layout.delete_item, null);
									AlertDialog.Builder alertDialog = new AlertDialog.Builder(context).setView(dialogRootView);
	
									// The negative button carries the confirm label and starts the
									// delete; the positive one only dismisses.
									alertDialog.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,	int paramInt) {
													dialog.dismiss();
													TaskEntity saleBackLog = getChild(groupPosition, childPosition);
													new Thread(new DelRunnable(saleBackLog)).start();
													lodingDiaog.show();
												}
											});
									alertDialog.setPositiveButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,	int flag) {
													dialog.dismiss();
												}
											});
									alertDialog.show();
								} else {
									Toast.makeText(context, "只有创建人可以操作！", Toast.LENGTH_SHORT).show();
								}
							}
						});
			}
			// A surface tap passes the task to the host whatever the edit mode.
			viewHolder.sample1.getSurfaceView().setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mClickBackLogItem.clickBackLogItem(getChild(
									groupPosition, childPosition));
						}
					});
		}
		return convertView;
	}

	/**
	 * Returns at least 1 so an empty day still gets its placeholder row; the group index is mapped
	 * and clamped as in getChild.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (groupPosition > calendarList.size() - 1) {
			int position = groupPosition - calendarList.size();
			if (position >= moreCalendarList.size() && moreCalendarList.size() > 0) {
				position = moreCalendarList.size() - 1;
			}
			return moreCalendarList.get(position).saleBackLobList.size() == 0 ? 1
					: moreCalendarList.get(position).saleBackLobList.size();
		} else {
			return calendarList.get(groupPosition).saleBackLobList.size() == 0 ? 1
					: calendarList.get(groupPosition).saleBackLobList.size();
		}
	}

	@Override
	public Object getGroup(int groupPosition) {
		CalendarItem calendarItem = null;
		if (groupPosition > calendarList.size() - 1) {
			int position = groupPosition - calendarList.size();
			if (position >= moreCalendarList.size() && moreCalendarList.size() > 0) {
				position = moreCalendarList.size() - 1;
			}
			calendarItem = moreCalendarList.get(position);
		} else {
			calendarItem = calendarList.get(groupPosition);
		}
		return calendarItem;
	}

	/**
	 * Listed days plus the seven generated ones, or only the listed days while moreCalendarList is
	 * empty.
	 */
	@Override
	public int getGroupCount() {
		return calendarList.size() + moreCalendarList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new GroupViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.memo_group_item, null);
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.group);
			viewHolder.weatherTV = (TextView) convertView
					.findViewById(R.id.weather);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		CalendarItem calendarItem = null;
		if (groupPosition > calendarList.size() - 1) {
			int position = groupPosition - calendarList.size();
			if (position >= moreCalendarList.size() && moreCalendarList.size() > 0) {
				position = moreCalendarList.size() - 1;
			}
			calendarItem = moreCalendarList.get(position);
		} else {
			calendarItem = calendarList.get(groupPosition);
		}
		// The header reads month and day, then the weekday, and is prefixed with today, yesterday
		// or tomorrow when that flag is set.
		String group = new SimpleDateFormat("MM月dd日").format(calendarItem.calendar.getTime());
		group = group + "  " + TimeUtil.getWeek(StringUtil.longdateStr(calendarItem.calendar.getTime()));
		// Weather comes from static MemoMainActivity fields for today, tomorrow and the day after.
		// Every other day clears the text so a recycled header keeps no old weather. The day after
		// gets weather but no prefix.
		if (calendarItem.isToday) {
			group = "今天" + "  " + group;
			viewHolder.weatherTV.setText(MemoMainActivity.todayWeather);
		} else if (calendarItem.isYesterday) {
			group = "昨天" + "  " + group;
			viewHolder.weatherTV.setText("");
		} else if (calendarItem.isTomorrow) {
			group = "明天" + "  " + group;
			viewHolder.weatherTV.setText(MemoMainActivity.tomorrowWeather);
		} else if (calendarItem.isNextDay) {
			viewHolder.weatherTV.setText(MemoMainActivity.nextDayWeather);
		} else {
			viewHolder.weatherTV.setText("");
		}
		viewHolder.textView.setText(group);
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Children are not selectable; taps are handled by the surface listener set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * Receives the what code from the two runnables on the thread that created the adapter. A
	 * server returnCode other than 0 leaves what at its default 0, which matches no case, so only
	 * the loading dialog is closed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EXCEPTION_HTTP:
				Toast.makeText(context, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case DEL:
				// The adapter removes nothing from its own lists here; removal is left to the
				// callback before the redraw.
				mClickBackLogItem.delBackItem();
				notifyDataSetChanged();
				break;
			case FINISH:
				notifyDataSetChanged();
				break;
			}
			lodingDiaog.cancel();
		};
	};

	/**
	 * Marks one task done on the server by id. On returnCode 0 it updates the shared entity in
	 * place, with the percent from returnData and the user id as finisher, so the redraw triggered
	 * by FINISH shows it finished.
	 */
	private class FinishRunnable implements Runnable {
		private TaskEntity saleBackLog;

		public FinishRunnable(TaskEntity saleBackLog) {
			this.saleBackLog = saleBackLog;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			HttpClientUtil oNetUtil = new HttpClientUtil(context);
			String url = "task/doFinish.do";
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("id", saleBackLog.getId() + ""));
				String result = oNetUtil.post_session(url, nvps);
				// Any failure, including an unreadable response or a non-numeric returnData, lands
				// in the catch and is reported as a network error.
				JSONObject jsonObject = new JSONObject(result);
				int returnCode = jsonObject.getInt("returnCode");
				if (returnCode == 0) {
					msg.what = FINISH;
					saleBackLog.setPercent(Float.valueOf(jsonObject
							.getString("returnData")));
					saleBackLog.setFinName(userId);
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = EXCEPTION_HTTP;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * Deletes by the task's group id, not its own id, passing mark 0; the list update is left to
	 * the DEL message.
	 */
	private class DelRunnable implements Runnable {
		private TaskEntity saleBackLog;

		public DelRunnable(TaskEntity saleBackLog) {
			this.saleBackLog = saleBackLog;
		}

		@Override
		public void run() {
			Message msg = handler.obtainMessage();
			HttpClientUtil oNetUtil = new HttpClientUtil(context);
			String url = "task/delTaskByGroup.do";
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("groupId", saleBackLog
						.getGroupId() + ""));
				nvps.add(new BasicNameValuePair("mark", "0"));
				String result = oNetUtil.post_session(url, nvps);
				JSONObject jsonObject = new JSONObject(result);
				int returnCode = jsonObject.getInt("returnCode");
				if (returnCode == 0) {
					msg.what = DEL;
				}
			} catch (Exception e) {
				e.printStackTrace();
				msg.what = EXCEPTION_HTTP;
			}
			handler.sendMessage(msg);
		}
	}
	
	//取得给定日期之后七天的日程及任务
	private List<CalendarItem> getShowMoreCalendarItem(Calendar calendar) {
		List<CalendarItem> calendarItems = new ArrayList<CalendarItem>();
		for (int dayOffset = 1; dayOffset < 8; dayOffset++) {
			CalendarItem calendarItem = new CalendarItem();
			// Each day starts from a clone, so the caller's Calendar is never shifted. Offsets 1
			// to 7 give the seven days after it; a Friday, for example, yields Saturday through
			// the next Friday.
			Calendar calendar2 = (Calendar) calendar.clone();
			calendar2.add(Calendar.DATE, dayOffset);
			calendarItem.calendar = calendar2;
			// These flags are computed against the current time and drive the header prefixes and
			// weather in getGroupView.
			calendarItem.isToday = TimeUtil.isToday(calendar2.getTimeInMillis());
			calendarItem.isYesterday = TimeUtil.isYesterday(calendar2.getTimeInMillis());
			calendarItem.isTomorrow = TimeUtil.isTomorrow(calendar2.getTimeInMillis());
			calendarItem.isNextDay = TimeUtil.isNextDay(calendar2.getTimeInMillis());
			calendarItem.monthPos = 0;
			calendarItem.saleBackLobList = getSaleBackLog(calendar2);
			calendarItems.add(calendarItem);
		}
		return calendarItems;
	}

	/**
	 * Picks tasks whose start-time text contains the day's date string, in allTaskEntities order.
	 * An empty source gives an empty list and so a placeholder row.
	 */
	private List<TaskEntity> getSaleBackLog(Calendar calendar) {
		List<TaskEntity> saleBackLogs = new ArrayList<TaskEntity>();
		String dateStr = StringUtil.dateStr(calendar.getTime());
		for (TaskEntity saleBackLog : allTaskEntities) {
			if (saleBackLog.getStartTime().contains(dateStr)) {
				saleBackLogs.add(saleBackLog);
			}
		}
		return saleBackLogs;
	}

}
