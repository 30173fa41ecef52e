/*
 * Posts a tappable notification for one punch reminder on its own channel.
 */
package com.elnoren.mobile.office.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.RemindInfo;

/**
 * The notification of a punch reminder; a tap opens the punch screen.
 */
public class ReminderNotifier {

    public static final String CHANNEL_ID = "punch_remind";

    public static void notifyReminder(Context context, RemindInfo remindInfo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android O a notification needs its channel to exist, so the channel is created with
        // high importance before posting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.punch_reminders), NotificationManager.IMPORTANCE_HIGH));
        }
        // The reminder id, cast to int, is both the request code and the notification id. Each
        // reminder therefore keeps its own pending intent, and a new notice for the same id
        // replaces the earlier one. FLAG_UPDATE_CURRENT refreshes the extras of a matching intent,
        // and FLAG_IMMUTABLE keeps the receiving side from changing it.
        PendingIntent open = PendingIntent.getActivity(context, (int) remindInfo.getId(),
                AttendanceUtils.getPunchCardIntent(context), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        manager.notify((int) remindInfo.getId(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentTitle(context.getString(R.string.punch_reminders))
                .setContentText(remindInfo.getTitle())
                .setContentIntent(open)
                .setAutoCancel(true)
                .build());
    }
}
