/*
 * Inflates activity_add_attendance_wifi on creation and binds no views and loads no data itself.
 */
package com.elnoren.mobile.office;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Admin setup of the WiFi networks and places where punches count. Only its entry is in this build.
 */
public class AddAttendanceWiFiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attendance_wifi);
    }
}
