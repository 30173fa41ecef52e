/*
 * Handles the punch-reminder alarm broadcast. For any logged-in user it first runs the
 * automatic-punch check. Then, for an open reminder whose operation is not 3, it posts a
 * notification and a login prompt when the app is in the background, or opens
 * ReminderDialogActivity in the foreground. Afterwards it reschedules alarms through
 * ReminderScheduler and logs the reminder's times and title.
 */
package com.elnoren.mobile.office;

import reminder.ReminderScheduler;
import reminder.RemindRepository;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnoren.android.log.AppLogger;
import com.elnoren.mobile.office.bean.RemindInfo;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.AutoPunchManager;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.mobile.office.utils.LoginPromptHelper;
import com.elnoren.mobile.office.utils.ReminderNotifier;
import com.elnoren.study.account.AccountManager;

import util.StringUtils2;

public class RemindAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringUtils2.isEmpty(intent.getAction())) {
            return;
        }
        // Broadcasts with a missing, empty or different action (compared ignoring case) are
        // ignored.
        if (!intent.getAction().equalsIgnoreCase("com.elnoren.punch.remind")) {
            return;
        }
        // A missing extra reads as id 0. The lookup result may be null and is only checked after
        // the auto-punch step.
        long remindId = intent.getLongExtra("remindId", 0);
        RemindInfo remindInfo = RemindRepository.getInstance(context).getRemindInfo(remindId);
        if (AccountManager.getInstance().isNotLoggedIn()) {
            return;
        }
        // A reminder is also when the automatic punch looks for a punch to make.
        AutoPunchManager.getInstance(context).checkAutoPunch();

        // The auto-punch check above has already run even when this test stops the reminder
        // itself.
        if (remindInfo == null || remindInfo.getOpen() == 0 || remindInfo.getOperation() == 3) {
            return;
        }

        boolean inBackground = AttendanceUtils.isAppInBackground(context.getApplicationContext());
        if (inBackground) {
            showLoginPrompt(context);
            ReminderNotifier.notifyReminder(context, remindInfo);
        } else {
            startReminderDialog(context, remindInfo);
        }
        refreshAlarms(context);
        // 记录日志
        AppLogger.getInstance().log("remindTime:" + DateUtils.formatDateTime(remindInfo.getRemindTime()) + " happenTime:" + DateUtils.formatDateTime(remindInfo.getHappenTime()) + " title:" + remindInfo.getTitle());
    }

    public final void refreshAlarms(Context context) {
        ReminderScheduler scheduler = new ReminderScheduler();
        scheduler.refresh(context, false);
    }

    public final void startReminderDialog(Context context, RemindInfo remindInfo) {
        Intent intent = new Intent(context, ReminderDialogActivity.class);
        intent.putExtra("remindInfo", remindInfo);
        // NEW_TASK is required to start an activity from a receiver's non-activity context.
        // CLEAR_TOP removes activities above an existing ReminderDialogActivity in its task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public final void showLoginPrompt(Context context) {
        if (!AccountManager.getInstance().isNotLoggedIn()) {
            LoginPromptHelper.show(context);
        }
    }
}
