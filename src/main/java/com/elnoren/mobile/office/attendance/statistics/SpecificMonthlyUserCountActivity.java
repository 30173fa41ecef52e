/*
 * Puts the activity_specific_monthly_user_count layout on screen; onCreate does nothing beyond the
 * base class setup and that layout.
 */
package com.elnoren.mobile.office.attendance.statistics;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * The users behind one monthly count; gets a StatisticsParams as the extra "params". Only its entry is in this build.
 */
public class SpecificMonthlyUserCountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specific_monthly_user_count);
    }
}
