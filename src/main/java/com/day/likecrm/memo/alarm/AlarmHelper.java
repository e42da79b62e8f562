/*
 * Schedules and cancels wake-up alarms for tasks, each alarm firing a broadcast to AlarmReceiver.
 * addAllAlarm first calls removeAllAlarm to cancel every alarm recorded through Dao. It then reads
 * each future task's comma-separated remind codes and asks Dao for a new alarm id per code. Each
 * id becomes the request code of an alarm set at the start time or a fixed offset before it.
 * closeAlarm works only because it rebuilds the same action, target class and request code that
 * openAlarm used, so the ids stored in Dao are the link between scheduling and removal.
 */
package com.day.likecrm.memo.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.day.likecrm.common.dao.Dao;
import com.day.likecrm.common.entity.SaleAlarm;
import com.day.likecrm.common.util.StringUtil;
import com.day.likecrm.memo.entity.TaskEntity;

import java.util.Calendar;
import java.util.List;

/**
 * 闹钟的帮助类
 *
 */
public class AlarmHelper {

	/**
	 * Used for system services, Dao access and as the package context for every alarm intent.
	 */
	private Context mContext;

	private AlarmManager mAlarmManager;

	public AlarmHelper(Context context) {

		this.mContext = context;
		mAlarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);

	}

	/**
	 * 单个打开闹钟
	 */
	private void openAlarm(int id, String content, long time) {

		// Times already in the past are dropped silently: a one-day-early reminder for a task
		// starting in two hours is never set.
		Calendar calendar = Calendar.getInstance();
		if (calendar.getTimeInMillis() <= time) {

			// Putting the id in the action keeps each alarm's intent distinct. With request code
			// id and FLAG_UPDATE_CURRENT, rescheduling the same id replaces the earlier extras.
			Intent intent = new Intent("MYALARMRECEIVER" + id);
			Bundle bundle = new Bundle();
			bundle.putString("content", content);
			bundle.putInt("id", id);
			intent.putExtras(bundle);
			intent.setClass(mContext, AlarmReceiver.class);
			PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mAlarmManager.set(AlarmManager.RTC_WAKEUP, time, pi);
		}
	}

	/**
	 * 关闭闹钟
	 */
	private void closeAlarm(int id) {

		// Extras are left out because PendingIntent matching compares action, class and request
		// code, not extras.
		Intent intent = new Intent("MYALARMRECEIVER" + id);
		intent.setClass(mContext, AlarmReceiver.class);
		PendingIntent pi = PendingIntent.getBroadcast(mContext, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		mAlarmManager.cancel(pi);
	}

	/**
	 * 批量打开闹钟
	 */
	public void addAllAlarm(List<TaskEntity> allTaskEntities) {

		// Clearing first keeps repeated calls from stacking duplicate alarms.
		removeAllAlarm();
		Dao dao = Dao.getInstance(mContext);
		// "Now" is captured once, so every task is compared against the same instant.
		Calendar endCalendar = Calendar.getInstance();
		int count = 0;
		for (TaskEntity backLog : allTaskEntities) {
			Calendar startCalendar = Calendar.getInstance();
			startCalendar.setTime(StringUtil.longStrDate(backLog.getStartTime()));

			if (startCalendar.before(endCalendar)) {
				continue;
			}

			// The cap is checked once per task, before its codes run. At count 49 a task with
			// three codes can push the total to 52. Count also rises when Dao returns an id but
			// openAlarm drops the time as past.
			if (count >= 50) {
				break;
			}

			if (null == backLog.getRemind()
					|| backLog.getRemind().equals("")) {
				continue;
			}

			// For example "1,3" gives alarms 5 and 30 minutes before start. Empty pieces such as
			// the middle of "1,,3" are skipped. Codes outside 0 to 5 schedule nothing, and a
			// non-numeric piece makes Integer.valueOf throw.
			String[] ids = backLog.getRemind().split(",");
			for (int i=0; i<ids.length; i++) {
				if (!ids[i].equals("")) {
					switch (Integer.valueOf(ids[i])) {
					case 0:
						// 日程开始时间
						int id = dao.addAlarmInfo(backLog.getId());
						// An id below 1 is treated as a failed insert. A valid id serves as both
						// the alarm request code and, in AlarmReceiver, the notification id.
						if (id >= 1) {
							this.openAlarm(
									id,
									backLog.getTaskName(),
									StringUtil.longStrDate(backLog.getStartTime()).getTime());
							count++;
						}
						break;
					case 1:
						// 提前5分钟
						int id2 = dao.addAlarmInfo(backLog.getId());
						if (id2 >= 1) {
							this.openAlarm(
									id2,
									backLog.getTaskName(),
									(StringUtil.longStrDate(backLog.getStartTime()).getTime() - 5 * 60 * 1000));
							count++;
						}
						break;
					case 2:
						// 提前15分钟
						int id3 = dao.addAlarmInfo(backLog.getId());
						if (id3 >= 1) {
							this.openAlarm(
									id3,
									backLog.getTaskName(),
									(StringUtil.longStrDate(backLog.getStartTime()).getTime() - 15 * 60 * 1000));
							count++;
						}
						break;
					case 3:
						// 提前30分钟
						int id4 = dao.addAlarmInfo(backLog.getId());
						if (id4 >= 1) {
							this.openAlarm(
									id4,
									backLog.getTaskName(),
									(StringUtil.longStrDate(backLog.getStartTime()).getTime() - 30 * 60 * 1000));
							count++;
						}
						break;
					case 4:
						int id5 = dao.addAlarmInfo(backLog.getId());
						if (id5 >= 1) {
							this.openAlarm(
									id5,
									backLog.getTaskName(),
									(StringUtil.longStrDate(backLog.getStartTime()).getTime() - 60 * 60 * 1000));
							count++;
						}
						break;
					case 5:
						// 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in an int before
						// subtraction from the long start time.
						int id6 = dao.addAlarmInfo(backLog.getId());
						if (id6 >= 1) {
							this.openAlarm(
									id6,
									backLog.getTaskName(),
									(StringUtil.longStrDate(backLog.getStartTime()).getTime() - 24 * 60 * 60 * 1000));
							count++;
						}
						break;
					}
				}
			}
		}

		dao.closeDataBase();
	}

	/**
	 * 关闭所有闹钟
	 */
	public void removeAllAlarm() {

		Dao dao = Dao.getInstance(mContext);
		// Each stored id is cancelled through closeAlarm, and the rows are deleted only when the
		// list was non-empty.
		List<SaleAlarm> list = dao.getAlarmList();
		for (SaleAlarm alarm : list) {
			this.closeAlarm(alarm.getAlarmId());
		}

		if (list.size() > 0) {
			Dao dao2 = Dao.getInstance(mContext);
			dao2.delAllAlarm();
		}

	}

}
