/*
 * Plays a ringtone and shows a reminder dialog when started with a "remindInfo" extra, and
 * finishes at once without one. Both dialog buttons dismiss the dialog, so the dismiss listener is
 * the one place that stops the ringtone and finishes the activity. The mediaPlayer field is shared
 * by playRingtone and stopRingtone, and onDestroy calls stopRingtone again; the null check makes
 * that second call do nothing.
 */
package com.elnoren.mobile.office;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.elnoren.android.log.AppLogger;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.RemindInfo;
import com.elnoren.mobile.office.utils.AttendanceUtils;

import statusbar.StatusBarHelper;

/**
 * @Title : ReminderDialogActivity
 * @Description: 提醒打卡专用的Activity，用于展示提醒弹窗并播放铃声
 */
public class ReminderDialogActivity extends BaseActivity {

    /**
     * Holds the player from playRingtone until stopRingtone releases it; null means nothing was
     * started or it was already released.
     */
    public MediaPlayer mediaPlayer;

    // 播放铃声
    public final void playRingtone() {
        mediaPlayer = MediaPlayer.create(this, R.raw.schedule_remind_ring);
        mediaPlayer.start();
    }

    // 停止并释放铃声
    public final void stopRingtone() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                // Clearing the reference lets the later call from onDestroy skip the stop and
                // release after onReminderDismissed has run.
                mediaPlayer = null;
            }
        } catch (Exception e) {
            AppLogger.getInstance().e(ReminderDialogActivity.class.getSimpleName(), null, e);
        }
    }

    // 弹提示语
    public void showReminderDialog(Context context, RemindInfo remindInfo) {
        CustomerDialog dialog = new CustomerDialog(context);
        dialog.setMessage(remindInfo.getTitle());
        dialog.setCancelable(false);
        dialog.setNegativeButton(getResources().getString(R.string.pcenter_contents_cancel), ReminderDialogActivity::dismissDialog);
        dialog.setPositiveButton(getResources().getString(R.string.go_to_punch_card), this::dismissAndGoToPunch).show();
        // Every close path (cancel, go to punch) dismisses the dialog, so this listener always
        // stops the ringtone and ends the activity.
        dialog.setOnDismissListener(this::onReminderDismissed);
    }

    public static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Dismissing first still fires onReminderDismissed, so the ringtone stops and this activity
     * finishes while the punch screen opens.
     */
    private void dismissAndGoToPunch(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        goToPunchCard();
    }

    public final void goToPunchCard() {
        AttendanceUtils.openPunchCard(getActivityContext());
    }

    private void onReminderDismissed(DialogInterface dialogInterface) {
        stopRingtone(); // 停止铃声
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemindInfo remindInfo = getIntent().getParcelableExtra("remindInfo");
        StatusBarHelper.with(this)
                .setLightStatusBar(false);
        if (remindInfo != null) {
            playRingtone(); // 播放铃声
            showReminderDialog(this, remindInfo);
        } else {
            // With no reminder nothing is played or shown, and the activity just finishes.
            onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers the activity being destroyed while the dialog is still up, so the player is still
        // released.
        stopRingtone(); // 确保在Activity销毁时停止铃声
    }

    public final Context getActivityContext() {
        return this;
    }
}
