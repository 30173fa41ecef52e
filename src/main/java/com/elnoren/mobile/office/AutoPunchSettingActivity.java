package com.elnoren.mobile.office;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Automatic punch settings; gets the boolean extra "attendanceRules". Only its entry is in this build.
 */
public class AutoPunchSettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_punch_setting);
    }
}
