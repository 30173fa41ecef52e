/*
 * Reads the rules flag from the intent and passes it to two PunchTimeSettingLayout views. The
 * on-duty view gets setAutoPunchCard(false) and its on-duty refresh. The off-duty view gets
 * setAutoPunchCard(true) and its off-duty refresh.
 */
package com.elnoren.mobile.office;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.widget.PunchTimeSettingLayout;

/**
 * Automatic punch settings: the on-duty and the off-duty switch with their windows. The boolean
 * extra "attendanceRules" says whether the user's attendance group has rules.
 */
public class AutoPunchSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_punch_setting);
        // The extra key comes from RemindSettingActivity, and a missing extra counts as no rules.
        boolean hasAttendanceRules = getIntent().getBooleanExtra(RemindSettingActivity.ATTENDANCE_RULES_KEY, false);
        ((PunchTimeSettingLayout) findViewById(R.id.atWorkLayout)).setHasAttendanceRules(hasAttendanceRules)
                .setAutoPunchCard(false).refreshAtWorkState();
        ((PunchTimeSettingLayout) findViewById(R.id.outOfWorkLayout)).setHasAttendanceRules(hasAttendanceRules)
                .setAutoPunchCard(true).refreshOutOfWorkState();
    }
}
