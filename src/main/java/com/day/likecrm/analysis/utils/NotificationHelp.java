/*
 * Drives one status-bar progress notification, posted under the fixed id 1000 so each call
 * replaces the previous notification instead of adding another. The constructor prepares a shared
 * builder with icon, time and a placeholder tap action. settingBuilder then posts it at 0%,
 * setNotify1 updates the progress out of 100, and downCom posts it at 100% with a tap action that
 * opens the given file as an APK install. cancelNotification removes it.
 */
package com.day.likecrm.analysis.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.day.likecrm.R;

import java.io.File;

/**
 * 通知栏帮助类
 */
public class NotificationHelp {

	private NotificationManager mNotificationManager;
	private int notifyId = 1000;
	int progress = 0;
	private Context context;
	private NotificationCompat.Builder mBuilder;

	public NotificationHelp(Context context) {
		this.context = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		initNotify();
	}

	public void settingBuilder(String title, String name, String ticker) {
		mBuilder.setContentTitle(title).setContentText(name)
				.setTicker(ticker).setProgress(100, 0, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	private void initNotify() {
		mBuilder.setWhen(System.currentTimeMillis())
				.setContentIntent(getDefaultIntent(0))
				.setPriority(Notification.PRIORITY_DEFAULT).setOngoing(false)
				.setSmallIcon(R.drawable.ic_launcher);
	}
	/**
	 * 下载完成
	 * */
	@SuppressWarnings("unused")
	public void downCom(String title,String name,String ticker,File file) {
		mBuilder.setContentTitle(title).setContentText(name)
		.setTicker(ticker).setProgress(100, 100, false);
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive"); 
		PendingIntent  pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	/**
	 * An empty Intent with request code 1 gives a tap action that targets nothing specific, used
	 * until downCom swaps in the install intent.
	 */
	private PendingIntent getDefaultIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 1,
				new Intent(), flags);
		return pendingIntent;
	}

	/**
	 * Progress is measured against a maximum of 100, e.g. 40 draws the bar 40% full; the value is
	 * passed through unchecked.
	 */
	public void setNotify1(int progress) {
		mBuilder.setProgress(100, progress, false);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}
	
	public void cancelNotification(){
		mNotificationManager.cancel(notifyId);
	}
}
