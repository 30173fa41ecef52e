/*
 * Removes only the label row by its sid through the shared store; a label whose sid is 0, as the
 * "none" entry has, matches no row.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;

/**
 * Deletes a label; schedules that carry it keep its name.
 */
public class ScheduleLabelDeleter {

    public static void delete(Context context, ScheduleLabelInfo label) {
        ScheduleLabelStore.getInstance(context).deleteLabel(label.getSid());
    }
}
