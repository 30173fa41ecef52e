/*
 * On each broadcast, opens the anti-addiction warning screen when a logged-in user has the
 * reminder enabled and has studied for about as long as the configured duration.
 */
package com.elnoren.mobile.study.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnoren.study.account.AccountManager;

import java.util.concurrent.TimeUnit;

import qg.AntiAddictionManager;
import yj.StudyTimer;

/**
 * 防沉迷广播
 */
public class AntiAddictionStateReceive extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (AccountManager.getInstance().isNotLoggedIn()) return;
        if (!AntiAddictionManager.getInstance().isEnabled(context)) return;
        long studyDuration = StudyTimer.getInstance().getStudyDuration();
        long targetDuration = AntiAddictionManager.getInstance().getDuration(context);
        //到达目标时长
        if (studyDuration > 0 && targetDuration > 0 && Math.abs(studyDuration - targetDuration) <= TimeUnit.MINUTES.toMillis(1)) {
            Intent warningIntent = new Intent(context, AntiAddictionWarningActivity.class);
            // The receiver's Context is not an Activity, so starting one needs
            // FLAG_ACTIVITY_NEW_TASK.
            context.startActivity(warningIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }

    }
}
