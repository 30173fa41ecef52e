/*
 * Draws the punch screen's title bar: a back button, a title, and a right icon that opens a popup
 * menu with settings, share, reminder and statistics entries. Callers set it up through chained
 * setters. isAdmin, isLoaded and hasAttendanceRules should be set before the menu opens, because
 * each showing reads them. The back button only reacts after setLeftClickListener, while the right
 * icon is wired when the views are inflated. Each menu entry closes the popup and then starts an
 * activity or a share, except the reminder entry, which does nothing until the data is marked
 * loaded.
 */
package com.elnoren.mobile.office.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.AddAttendanceWiFiActivity;
import com.elnoren.mobile.office.RemindSettingActivity;
import com.elnoren.mobile.office.attendance.statistics.AttendanceStatisticsActivity;
import com.elnoren.mobile.office.utils.AttendanceSettings;
import com.elnoren.mobile.office.utils.AttendanceUtils;
import com.elnoren.mobile.office.utils.DateUtils;
import com.elnoren.study.account.AccountManager;

import display.DensityUtils;

public class PunchTopTitleLayout extends RelativeLayout implements View.OnClickListener {

    public Button leftButton;
    public TextView titleTextView;
    public ImageView rightImageView;
    public ImageView redDotView;

    /**
     * Passed on to the reminder screen as the "attendanceRules" extra.
     */
    public boolean hasAttendanceRules;
    /**
     * Until this is true, the reminder entry in the menu ignores taps.
     */
    public boolean isLoaded;
    /**
     * Admins get a wider popup and the settings entry.
     */
    public boolean isAdmin;


    public PunchTopTitleLayout(Context context) {
        this(context, null);
    }

    public PunchTopTitleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchTopTitleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        inflate(getContext(), R.layout.view_punch_top_title, this);
        leftButton = findViewById(R.id.btnLeft);
        titleTextView = findViewById(R.id.tvTitle);
        rightImageView = findViewById(R.id.ivRight);
        redDotView = findViewById(R.id.redDotIv);
        // Only the right icon is wired here; the back button waits for setLeftClickListener.
        rightImageView.setOnClickListener(this);
    }
    public View getLeftView(){
        return leftButton;
    }
    public View getRightView(){
        return rightImageView;
    }
    public PunchTopTitleLayout setLeftClickListener() {
        leftButton.setOnClickListener(this);
        return this;
    }

    public PunchTopTitleLayout setRightVisibility(int visibility) {
        rightImageView.setVisibility(visibility);
        return this;
    }

    public PunchTopTitleLayout setTitleRes(int textRes) {
        titleTextView.setText(getContext().getResources().getString(textRes));
        return this;
    }

    public PunchTopTitleLayout setTitle(String text) {
        titleTextView.setText(text);
        return this;
    }

    public PunchTopTitleLayout setLoaded(boolean loaded) {
        isLoaded = loaded;
        return this;
    }

    public PunchTopTitleLayout setAdmin(boolean admin) {
        isAdmin = admin;
        return this;
    }

    public PunchTopTitleLayout setRedDotVisibility(int visibility) {
        redDotView.setVisibility(visibility);
        return this;
    }

    public PunchTopTitleLayout setRightImageResource(int res) {
        rightImageView.setImageResource(res);
        return this;
    }

    public PunchTopTitleLayout setRightImageSize(int dp) {
        // The cast requires the icon's layout params to be RelativeLayout params.
        LayoutParams layoutParams = (LayoutParams) rightImageView.getLayoutParams();
        // A positive size is converted from dp to pixels and truncated, so 24 dp at density 2.75
        // gives 66 px. Zero or a negative value restores wrap_content.
        if (dp > 0) {
            layoutParams.height = (int) (dp * getContext().getResources().getDisplayMetrics().density);
            layoutParams.width = (int) (dp * getContext().getResources().getDisplayMetrics().density);
        } else {
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        }
        rightImageView.setLayoutParams(layoutParams);
        return this;
    }

    @Override
    public void onClick(View v) {
        // The back press casts the context, so this view must be created with an Activity context
        // or a ClassCastException is thrown.
        if (v == leftButton) {
            ((Activity) getContext()).onBackPressed();
        } else if (v == rightImageView) {
            showMenu();
        }
    }

    public void showMenu() {
        // 加载popupWindow 布局
        View viewPop = View.inflate(getContext(), R.layout.wifi_punch_menu_popupwindow, null);
        // The popup is built again on every tap. Its width is 119 dp for admins and 110 dp
        // otherwise, and its height wraps the content.
        PopupWindow popupWindow = new PopupWindow(viewPop, DensityUtils.dpToPx(getContext(), isAdmin ? 119f : 110f), ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView settingTextView = viewPop.findViewById(R.id.settingTv);
        TextView shareTextView = viewPop.findViewById(R.id.shareTv);
        RelativeLayout remindLayout = viewPop.findViewById(R.id.remindLayout);
        ImageView settingDividerView = viewPop.findViewById(R.id.settingDividerIv);
        ImageView redDotImage = viewPop.findViewById(R.id.redDotIv);
        TextView statisticsTextView = viewPop.findViewById(R.id.entry_attendance);

        // The menu's red dot shows until AttendanceSettings reports it read; nothing here marks it
        // read.
        redDotImage.setVisibility(AttendanceSettings.isRedDotRead(getContext()) ? View.GONE : View.VISIBLE);
        // Only admins have the settings entry and its divider made visible; otherwise they keep
        // the visibility given in the layout.
        if (isAdmin) {
            settingTextView.setVisibility(View.VISIBLE);
            settingDividerView.setVisibility(View.VISIBLE);
        }
        settingTextView.setOnClickListener(v -> onSettingClick(popupWindow, v));
        shareTextView.setOnClickListener(v -> onShareClick(popupWindow, v));
        remindLayout.setOnClickListener(v -> onRemindClick(popupWindow, v));
        statisticsTextView.setOnClickListener(v -> onStatisticsClick(popupWindow, v));

        // A transparent background together with outside touch lets a tap outside close the popup.
        // Because the popup is not focusable, the window beneath keeps focus.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Placed at the window's top-end corner, 70 dp down, rather than directly under the icon.
        popupWindow.showAtLocation(rightImageView, Gravity.END | Gravity.TOP, 0, DensityUtils.dpToPx(getContext(), 70));
    }

    private void onSettingClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        Intent intent = new Intent(getContext(), AddAttendanceWiFiActivity.class);
        getContext().startActivity(intent);
    }

    private void onShareClick(PopupWindow popupWindow, View v) {
        popupWindow.dismiss();
        // Shares today's attendance for the signed-in account.
        AttendanceUtils.shareAttendance(getContext(), AccountManager.getInstance().getAccount(), DateUtils.getToday());
    }

    private void onRemindClick(PopupWindow popupWindow, View v) {
        // Before setLoaded(true), the tap is ignored and the popup stays open.
        if (isLoaded) {
            popupWindow.dismiss();
            Intent intent = new Intent(getContext(), RemindSettingActivity.class);
            intent.putExtra("attendanceRules", hasAttendanceRules);
            getContext().startActivity(intent);
        }
    }

    public void setHasAttendanceRules(boolean hasAttendanceRules) {
        this.hasAttendanceRules = hasAttendanceRules;
    }

    private void onStatisticsClick(PopupWindow popupWindow, View view) {
        popupWindow.dismiss();
        Intent intent = new Intent(getContext(), AttendanceStatisticsActivity.class);
        getContext().startActivity(intent);
    }
}
