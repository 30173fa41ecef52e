/*
 * Puts the activity_late_early_list layout on screen; onCreate does nothing beyond the base class
 * setup and that layout.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * The users who came late or left early; gets an ASLateEarlyParams as the extra "params". Only its entry is in this build.
 */
public class LateEarlyListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_early_list);
    }
}
