/*
 * Settings screen that links to the reminder settings and the automatic-punch settings, and
 * manages a red dot marker. The attendanceRules flag from the launching intent is passed unchanged
 * to AutoPunchSettingActivity. The red dot stays hidden when AttendanceSettings reports it hidden
 * or already dismissed. Pausing the screen records it as dismissed.
 */
package com.elnoren.mobile.office;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.office.utils.AttendanceSettings;
import com.elnoren.pickerview.TimePickerView;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * 提醒设置
 */
public class RemindSettingActivity extends BaseActivity implements TimePickerView.OnTimeSelectListener {

    /**
     * The same key reads the flag here and passes it on, so both screens must agree on it.
     */
    public static final String ATTENDANCE_RULES_KEY = "attendanceRules";

    public boolean hasAttendanceRules;
    public ImageView redDotView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_settings);
        initViews();
        bindClickListeners();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The dismissal written here is what initViews later reads through isRedDotDismissed on a
        // new visit.
        redDotView.setVisibility(View.GONE);
        AttendanceSettings.setRedDotDismissed(getActivityContext(), true);
    }

    /**
     * 初始化View
     */
    public final void initViews() {
        Intent intent = getIntent();
        // Defaults to false when the launcher omits the extra.
        hasAttendanceRules = intent.getBooleanExtra(ATTENDANCE_RULES_KEY, false);

        redDotView = findViewById(R.id.redDotIv);
        ((TextView) findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.setting));

        if (AttendanceSettings.isRedDotHidden(this)) {
            redDotView.setVisibility(View.GONE);
        } else {
            boolean dismissed = AttendanceSettings.isRedDotDismissed(getApplicationContext());
            redDotView.setVisibility(dismissed ? View.GONE : View.VISIBLE);
        }

        checkRedDotDelayed();
    }

    /**
     * 点击事件
     */
    public final void bindClickListeners() {
        findViewById(R.id.btnLeft).setOnClickListener(this::onBackClick);
        findViewById(R.id.remindSettingLayout).setOnClickListener(this::onRemindSettingClick);
        findViewById(R.id.autoPunchSettingLayout).setOnClickListener(this::onAutoPunchSettingClick);
    }

    /**
     * 返回
     */
    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * 提醒设置
     */
    private void onRemindSettingClick(View view) {
        Intent intent = new Intent(getActivityContext(), WiFiRemindActivity.class);
        startActivity(intent);
    }

    /**
     * 自动打卡设置
     */
    private void onAutoPunchSettingClick(View view) {
        Intent intent = new Intent(getActivityContext(), AutoPunchSettingActivity.class);
        intent.putExtra(ATTENDANCE_RULES_KEY, hasAttendanceRules);
        startActivity(intent);
    }

    @Override
    public void onTimeSelect(Date date, View v) {

    }

    public final Context getActivityContext() {
        return this;
    }

    public final void checkRedDotDelayed() {
        if (!AttendanceSettings.isRefreshDelayNeeded(this)) {
            // Runs only when AttendanceSettings reports that no refresh delay is needed. The
            // no-argument Handler uses the looper of the thread calling onCreate. The static
            // method reference holds no reference to this activity during the 500 ms wait.
            new Handler().postDelayed(RemindSettingActivity::notifyRefresh, 500);
        }
    }

    public static void notifyRefresh() {
        EventBus.getDefault().post(new RemindRefreshEvent(true));
    }
}
