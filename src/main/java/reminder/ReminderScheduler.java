/*
 * Turns stored reminders into AlarmManager alarms. refresh loads the signed-in user's reminders
 * from RemindRepository and may mark the punch reminders done. Then, for each reminder, it builds
 * a broadcast PendingIntent keyed by the reminder's id and either sets it for nextRingTime or
 * cancels it. nextRingTime works from the reminder's remindTime and its comma-separated repeat
 * weekdays.
 */
package reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.office.RemindAlarmReceiver;
import com.elnoren.mobile.office.bean.RemindInfo;
import com.elnoren.mobile.office.utils.AttendanceSettings;
import com.elnoren.study.account.AccountManager;

import java.util.Calendar;

/**
 * Sets one alarm for each switched-on reminder of the signed-in account, at its next ring time;
 * RemindAlarmReceiver gets it as "com.elnoren.punch.remind" with the "remindId".
 */
public class ReminderScheduler {

    public static final String ACTION_REMIND = "com.elnoren.punch.remind";

    /**
     * punched: a punch was just made, so the punch reminders (type 1) are done until
     * AutoPunchManager resets them.
     */
    public void refresh(Context context, boolean punched) {
        // This runs before the login check, so it happens even when no one is signed in.
        AttendanceSettings.setLastLocationTime(context);
        if (AccountManager.getInstance().isNotLoggedIn()) {
            return;
        }
        RemindRepository repository = RemindRepository.getInstance(context);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        long now = System.currentTimeMillis();
        for (RemindInfo info : repository.queryByPuid(AccountManager.getInstance().getAccount().getPuid())) {
            // Only reminders not already at operation 3 are rewritten, so repeated punches cause
            // no extra database writes.
            if (punched && info.getRemindType() == 1 && info.getOperation() != 3) {
                info.setOperation(3);
                repository.update(info);
            }
            Intent intent = new Intent(context, RemindAlarmReceiver.class).setAction(ACTION_REMIND)
                    .putExtra("remindId", info.getId());
            // The request code is the reminder id cast to int, so each reminder maps to one
            // PendingIntent and FLAG_UPDATE_CURRENT reuses it; set then replaces that reminder's
            // earlier alarm, and cancel removes it.
            PendingIntent pending = PendingIntent.getBroadcast(context, (int) info.getId(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            long next = nextRingTime(info, now);
            // A switched-off reminder, or one with no next time (0), has any pending alarm
            // cancelled.
            if (info.getOpen() == 1 && next > 0) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, next, pending);
            } else {
                alarmManager.cancel(pending);
            }
        }
    }

    /**
     * remindTime while it is ahead; then, for a repeating reminder, its time of day on the next
     * weekday of repeat; else 0.
     */
    public static long nextRingTime(RemindInfo info, long now) {
        // Any reminder whose remindTime is still ahead rings at that exact time, whether it
        // repeats or not.
        if (info.getRemindTime() > now) {
            return info.getRemindTime();
        }
        // Past and not repeating: nothing is left to ring.
        if (info.getRepeat() == null || info.getRepeat().isEmpty()) {
            return 0;
        }
        Calendar ring = Calendar.getInstance();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(info.getRemindTime());
        ring.setTimeInMillis(now);
        // Only the hour and minute of remindTime are kept; the date starts from now.
        ring.set(Calendar.HOUR_OF_DAY, time.get(Calendar.HOUR_OF_DAY));
        ring.set(Calendar.MINUTE, time.get(Calendar.MINUTE));
        ring.set(Calendar.SECOND, 0);
        ring.set(Calendar.MILLISECOND, 0);
        // Eight tries cover today plus the next seven days, so if today's time has passed, today's
        // weekday is still reached a week later.
        for (int day = 0; day <= 7; day++) {
            // Calendar counts Sunday 1 to Saturday 7; the flags count Monday 1 to Sunday 7
            int weekFlag = (ring.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
            // For example, Sunday (1) gives (1 + 5) % 7 + 1 = 7 and Monday (2) gives 1. Commas are
            // added on both sides, so repeat "1,3,5" becomes ",1,3,5," and flag 1 doesn't match
            // inside "11". The test against now skips today when today's time has passed.
            if (ring.getTimeInMillis() > now && ("," + info.getRepeat() + ",").contains("," + weekFlag + ",")) {
                return ring.getTimeInMillis();
            }
            ring.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Reached only when repeat names no flag from 1 to 7, because days 1 to 7 of the loop
        // cover every weekday after now.
        return 0;
    }
}
