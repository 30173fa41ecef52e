/*
 * Puts the activity_leave_type_ranking layout on screen; onCreate does nothing beyond the base
 * class setup and that layout.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Leave counts of a month by leave type; gets an ASBundleParams as the extra "params". Only its entry is in this build.
 */
public class LeaveTypeRankingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_type_ranking);
    }
}
