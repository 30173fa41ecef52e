/*
 * Chooses one fragment from the intent extras and places it in punchContainer on first creation
 * only. The base class's other hooks do nothing here.
 */
package com.elnoren.mobile.office;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.bean.AttendanceRules;

/**
 * Hosts the punch screen: with "attendanceRules", the attendance-group punch; otherwise the simple
 * punch, or with a shared "wifiCard" and "viewRecord" 1, that card's records.
 */
public class PunchActivity extends PunchBaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_punch;
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would throw away the restored state.
        if (savedInstanceState != null) {
            return;
        }
        AttendanceRules rules = getIntent().getParcelableExtra(PunchGroupFragment.ATTENDANCE_RULES_KEY);
        // The simple punch gets viewRecord, wifiCard, rangeRestriction and facePunch, each 0 or
        // null when absent, plus a null last argument.
        Fragment fragment = rules != null ? PunchGroupFragment.newInstance(rules)
                : PunchFragment.newInstance(getIntent().getIntExtra("viewRecord", 0), getIntent().getParcelableExtra("wifiCard"),
                getIntent().getIntExtra("rangeRestriction", 0), getIntent().getIntExtra("facePunch", 0), null);
        getSupportFragmentManager().beginTransaction().replace(R.id.punchContainer, fragment).commit();
    }

    @Override
    public void initViews() {
    }

    @Override
    public void bindEvents() {
    }

    @Override
    public void initData() {
    }
}
