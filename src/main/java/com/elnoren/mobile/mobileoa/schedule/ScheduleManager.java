/*
 * A thin layer over the shared store: each getInstance makes a new manager, but all of them use
 * the one ScheduleLabelStore.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.content.Context;

/**
 * Saves schedules to the local store.
 */
public class ScheduleManager {

    private final ScheduleLabelStore store;

    private ScheduleManager(Context context) {
        store = ScheduleLabelStore.getInstance(context);
    }

    public static ScheduleManager getInstance(Context context) {
        return new ScheduleManager(context);
    }

    /**
     * The context parameter is not used; insertSchedule sets info.id to the new row id.
     */
    public void addSchedule(Context context, ScheduleInfo info) {
        store.insertSchedule(info);
    }

    public void updateSchedule(ScheduleInfo info) {
        store.updateSchedule(info);
    }
}
