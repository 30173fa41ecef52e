/*
 * Shows the user header of the punch screen: avatar, name, attendance group name and a right-hand
 * text, all set up through chained setters. Tapping the avatar or name opens a profile, and
 * tapping the group name or its label opens the attendance rules. The right text opens the punch
 * record only after setRightTextClickListener has been called. setAttendanceRulesBean stores the
 * rules and at once shows or hides the group row, so a rules tap always uses the last bean that
 * was set.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.model.AttWifiCard;
import com.elnoren.mobile.office.UserPunchRecordActivity;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesBean;
import com.elnoren.mobile.office.utils.PunchNavigator;
import com.makeramen.roundedimageview.RoundedImageView;
import com.elnoren.study.account.AccountManager;

import app.media.CollectionUtils;

import person.PersonInfoLauncher;

import common.ImageLoader;
import util.StringUtils2;

import image.ImageUrlUtils;

public class PunchTopUserInfoLayout extends RelativeLayout implements View.OnClickListener {

    public RoundedImageView headerIcon;
    public TextView userNameView;
    public TextView attendanceNameView;
    public LinearLayout attInfoLayout;
    public TextView rightTextView;
    public TextView labelView;

    public AttendanceRulesBean attendanceRules;
    /**
     * Profile opened from the avatar or name; when empty, the signed-in account's puid is used
     * instead.
     */
    public String uid;
    /**
     * Type 1 blocks the punch record screen; any other value, including the default 0, opens it.
     */
    public int userType;

    public PunchTopUserInfoLayout(Context context) {
        this(context, null);
    }

    public PunchTopUserInfoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PunchTopUserInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    public TextView getRightTextView() {
        return rightTextView;
    }

    public final void initViews() {
        inflate(getContext(), R.layout.view_punch_top_userinfo, this);
        headerIcon = findViewById(R.id.userHeaderIcon);
        userNameView = findViewById(R.id.userNameTv);
        attendanceNameView = findViewById(R.id.attendanceNameTv);
        attInfoLayout = findViewById(R.id.attInfoLayout);
        labelView = findViewById(R.id.labelTv);
        rightTextView = findViewById(R.id.textTv);

        headerIcon.setOnClickListener(this);
        userNameView.setOnClickListener(this);
        attendanceNameView.setOnClickListener(this);
        labelView.setOnClickListener(this);
    }

    public void openPersonInfo(Context context, String uid) {
        // Guests get no profile page.
        if (AccountManager.getInstance().isGuest()) {
            return;
        }
        PersonInfoLauncher.launch(context, null, uid);
    }

    public PunchTopUserInfoLayout setHeaderSize(int dp) {
        LayoutParams layoutParams = (LayoutParams) headerIcon.getLayoutParams();
        // Converts dp to pixels and truncates, so 40 dp at density 2.5 gives 100 px; the icon's
        // params must be RelativeLayout params.
        layoutParams.height = (int) (dp * getContext().getResources().getDisplayMetrics().density);
        layoutParams.width = (int) (dp * getContext().getResources().getDisplayMetrics().density);
        headerIcon.setLayoutParams(layoutParams);
        return this;
    }

    public PunchTopUserInfoLayout setRightTextClickListener() {
        rightTextView.setOnClickListener(this::onRecordClick);
        return this;
    }

    public PunchTopUserInfoLayout setRightText(String rightText) {
        rightTextView.setText(rightText);
        return this;
    }

    public PunchTopUserInfoLayout setRightTextColor(int colorRes) {
        rightTextView.setTextColor(colorRes);
        return this;
    }

    public PunchTopUserInfoLayout setRightTextSize(int textSizeValue) {
        // TextView.setTextSize(float) reads the value as sp.
        rightTextView.setTextSize(textSizeValue);
        return this;
    }

    public PunchTopUserInfoLayout clearRightDrawables() {
        rightTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        return this;
    }

    public PunchTopUserInfoLayout setWifiCard(AttWifiCard wifiCard) {
        // A null card leaves the current uid unchanged.
        if (wifiCard != null) {
            this.uid = wifiCard.getUid();
        }
        return this;
    }

    public PunchTopUserInfoLayout setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public PunchTopUserInfoLayout setHeaderIcon(String url) {
        // Loads the URL as resized by ImageUrlUtils with 120, with the default head portrait
        // drawable as the placeholder.
        ImageLoader.displayImage(getContext(), ImageUrlUtils.getResizedUrl(url, 120), headerIcon, com.fanzhou.R.drawable.icon_user_head_portrait);
        return this;
    }

    public PunchTopUserInfoLayout setUserName(String name) {
        userNameView.setText(name);
        return this;
    }

    public PunchTopUserInfoLayout setUserType(int type) {
        userType = type;
        return this;
    }

    public void setAttendanceRulesBean(AttendanceRulesBean attendanceRules) {
        this.attendanceRules = attendanceRules;
        refreshAttendanceGroup();
    }

    @Override
    public void onClick(View v) {
        if (v == headerIcon || v == userNameView) {
            // Falls back to the account's puid when no uid was set, so by default the header opens
            // the user's own profile.
            openPersonInfo(getContext(), !StringUtils2.isEmpty(uid) ? uid :
                    AccountManager.getInstance().getAccount().getPuid());
        } else if (v == attendanceNameView || v == labelView) {
            // Passes the current bean, which is still null if setAttendanceRulesBean has never
            // been called.
            PunchNavigator.getInstance().openAttendanceRules(getContext(),
                    attendanceRules);
        }
    }

    public final void refreshAttendanceGroup() {
        // The group row is hidden when no rules are set or the schedule group list is empty;
        // otherwise only the first group's name is shown.
        if (attendanceRules == null || CollectionUtils.isEmpty(attendanceRules.getAttendScheduleGroup())) {
            attInfoLayout.setVisibility(GONE);
        } else {
            attInfoLayout.setVisibility(VISIBLE);
            attendanceNameView.setText(attendanceRules.getAttendScheduleGroup().get(0).getGroupName());
        }
    }

    private void onRecordClick(View view) {
        // Nothing happens for user type 1.
        if (userType != 1) {
            Intent intent = new Intent(getContext(), UserPunchRecordActivity.class);
            getContext().startActivity(intent);
        }
    }
}
