/*
 * Shows toasts, hint dialogs and the punch-success dialog for the punch screens through one shared
 * instance. Every hint goes through show, which closes the hint held in hintDialog before storing
 * and showing the new one. A later hint therefore replaces an earlier one instead of stacking on
 * it. openAttendanceRules builds its text from the rules bean and shows it as such a hint.
 */
package com.elnoren.mobile.office.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesBean;

import punch.dialog.HintDialog;
import punch.dialog.PunchSuccessDialog;

/**
 * The messages and dialogs of the punch screens. One hint dialog shows at a time.
 */
public class PunchNavigator {

    private static final PunchNavigator instance = new PunchNavigator();

    public HintDialog hintDialog;

    public static PunchNavigator getInstance() {
        return instance;
    }

    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * A hint whose button runs the listener; the listener dismisses it.
     */
    public void showAction(Context context, String message, View.OnClickListener listener) {
        // Because the listener does the closing, it can call dismiss on this instance, which also
        // clears hintDialog.
        show(new HintDialog.Builder(context).setMessage(message).setConfirm(true).setListener(listener).build());
    }

    /**
     * A hint that its button closes.
     */
    public void showFailure(Context context, String message) {
        show(new HintDialog.Builder(context).setMessage(message).build());
    }

    private void show(HintDialog dialog) {
        // Closing the previous hint first keeps a single hint on screen.
        dismiss();
        hintDialog = dialog;
        hintDialog.show();
    }

    public void dismiss() {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        }
        // The field is cleared even when the hint had already closed, so a stale reference is
        // never reused.
        hintDialog = null;
    }

    /**
     * On duty: blue time and location icon; off duty: yellow time and after-work icon.
     */
    public void showPunchSuccess(Context context, int duty, long clockinDate, String punchName) {
        new PunchSuccessDialog.Builder(context)
                .setTime(DateUtils.formatTime(clockinDate))
                .setPunchCard(duty == 1)
                .setPunchName(punchName)
                .build()
                .show();
    }

    /**
     * The user's attendance group and its punch times.
     */
    public void openAttendanceRules(Context context, AttendanceRulesBean rules) {
        // Without rules or a schedule, nothing is shown.
        if (rules == null || rules.getAttendSchedule() == null) {
            return;
        }
        // Only the first group's name is used; a null or empty group list gives an empty name.
        String group = rules.getAttendScheduleGroup() == null || rules.getAttendScheduleGroup().isEmpty() ? ""
                : rules.getAttendScheduleGroup().get(0).getGroupName();
        // Shown through showFailure, so any other hint closes first.
        showFailure(context, context.getString(R.string.attendance_rules_message, group,
                rules.getAttendSchedule().getPunchTimeStr()));
    }
}
