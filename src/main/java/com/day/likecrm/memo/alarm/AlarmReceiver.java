/*
 * Handles alarm broadcasts sent by AlarmHelper and turns each one into a notification. The
 * notification title and ticker come from the "content" extra. Tapping the notification opens
 * MemoMainActivity and dismisses it.
 */
package com.day.likecrm.memo.alarm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.day.likecrm.R;
import com.day.likecrm.memo.activity.MemoMainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra("content");
        // The id defaults to 0 when absent, so alarms without one share notification id 0 and
        // replace each other.
        int id = intent.getIntExtra("id", 0);

        Bundle bundle = intent.getExtras();
        if (null == content || "".equals(content)) {
            // Falls back to reading the same keys from the extras bundle when content is null or
            // empty.
            content = bundle.getString("content");
            id = bundle.getInt("id", 0);
        }

        Intent intent2 = new Intent(context, MemoMainActivity.class);
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and flags 0 mean every notification reuses one PendingIntent that
        // launches MemoMainActivity as a new task.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2,
                0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(content)
                        .setTicker(content);
        // DEFAULT_ALL enables the default sound, vibration and lights together.
        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setAutoCancel(true);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm id doubles as the notification id
        mNotificationManager.notify(id, mBuilder.build());
    }

}
