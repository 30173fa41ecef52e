/*
 * Reads five intent extras and passes them to DailyPunchPersonFragment.newInstance, whose fragment
 * fills R.id.dailyPunchContainer. The activity itself keeps no state.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Hosts the users who have or have not punched one slot of a day, opened from the daily statistics
 * tab. Extras: "dateTime" (ms, default now), "departmentId", "duty", "seq" and
 * "punchName".
 */
public class DailyPunchPersonActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_punch_person);
        // On recreation the FragmentManager restores the fragment with its arguments; replacing it
        // again would drop that restored instance and its state, so the extras are read only on
        // first creation.
        if (savedInstanceState == null) {
            // Missing extras fall back: dateTime to the current time, departmentId, duty and seq
            // to 0, and punchName to null, which getStringExtra returns for an absent key.
            getSupportFragmentManager().beginTransaction().replace(R.id.dailyPunchContainer, DailyPunchPersonFragment.newInstance(
                    getIntent().getLongExtra("dateTime", System.currentTimeMillis()), getIntent().getIntExtra("departmentId", 0),
                    getIntent().getIntExtra("duty", 0), getIntent().getIntExtra("seq", 0),
                    getIntent().getStringExtra("punchName"))).commit();
        }
    }
}
