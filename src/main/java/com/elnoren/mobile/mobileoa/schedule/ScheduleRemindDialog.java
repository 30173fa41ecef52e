/*
 * Builds one option row per entry of parallel duration and text tables; a tap reports whether a
 * reminder is wanted and the duration, then closes the dialog, and setRemindDuration marks the
 * matching row.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * Picks how long before a schedule's time its reminder comes; -1 is no reminder.
 */
public class ScheduleRemindDialog extends Dialog {

    public interface RemindSelectedListener {
        void onRemindSelected(boolean isSelected, long duringTime);
    }

    static final long MINUTE = 60 * 1000;
    /**
     * Milliseconds before the schedule's time, with MINUTE = 60,000; for example 30 * MINUTE is
     * 1,800,000. The -1 entry is the no-reminder choice and 0 is the scheduled time itself.
     */
    static final long[] DURATIONS = {-1, 0, 2 * MINUTE, 5 * MINUTE, 30 * MINUTE, 60 * MINUTE, 24 * 60 * MINUTE,
            2 * 24 * 60 * MINUTE};
    /**
     * Must stay the same length and order as DURATIONS, since option i takes TEXTS[i] and reports
     * DURATIONS[i].
     */
    static final int[] TEXTS = {R.string.schedule_set_reminder, R.string.schedule_remind_zhunshi,
            R.string.schedule_remind_2_min_advance, R.string.schedule_remind_5_min_advance,
            R.string.schedule_remind_30_min_advance, R.string.schedule_remind_1_hour_advance,
            R.string.schedule_remind_1_day_advance, R.string.schedule_remind_2_day_advance};

    private final LinearLayout options;
    private RemindSelectedListener listener;

    public ScheduleRemindDialog(Context context) {
        super(context);
        options = new LinearLayout(context);
        options.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < DURATIONS.length; i++) {
            final long duration = DURATIONS[i];
            TextView option = new TextView(context);
            option.setText(TEXTS[i]);
            // setPadding takes pixels, so these values do not scale with screen density.
            option.setPadding(40, 30, 40, 30);
            option.setOnClickListener(v -> {
                // Only -1 gives false; 0 counts as selected. The listener is not checked for null,
                // so set it before showing.
                listener.onRemindSelected(duration >= 0, duration);
                dismiss();
            });
            options.addView(option);
        }
        setContentView(options);
    }

    public void setRemindSelectedListener(RemindSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Child i is option i because they were added in table order; a duration not in the table
     * selects none.
     */
    public void setRemindDuration(long duration) {
        for (int i = 0; i < DURATIONS.length; i++) {
            options.getChildAt(i).setSelected(DURATIONS[i] == duration);
        }
    }
}
