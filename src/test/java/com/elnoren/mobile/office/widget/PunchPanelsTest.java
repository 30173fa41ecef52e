/*
 * Drives the punch widgets inside a live MainTabActivity. A PunchStateLayout is linked to a
 * PunchOperationPanel so that its range, Wi-Fi and network state turn the panel's punch button on
 * and off. The panel switches between two duty names and shows an auto-punch state. tearDown stops
 * the panel's timer and resets the static AttendanceUtils.autoPunching flag, because that flag is
 * global and would carry into later tests.
 */
package com.elnoren.mobile.office.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.office.bean.PunchNameBean;
import com.elnoren.mobile.office.utils.AttendanceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PunchPanelsTest {

    ActivityController<MainTabActivity> host;
    MainTabActivity activity;
    PunchOperationPanel panel;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(MainTabActivity.class).setup();
        activity = host.get();
        panel = new PunchOperationPanel(activity);
    }

    @After
    public void tearDown() {
        panel.stopTimer();
        AttendanceUtils.autoPunching = false;
        host.close();
    }

    @Test
    public void theStatePanelClosesPunchingOutOfRangeAndShowsAMissingNetwork() {
        PunchStateLayout state = new PunchStateLayout(activity);
        // The panel has to be linked before the status changes, because those changes are what
        // enable or disable its punch layout.
        state.setRangeRestriction(1).setupPunchOperationPanel(panel);
        state.resetPunchRecordState();
        // With range restriction 1 and status 2, the layout reports the restriction as closed,
        // disables punching and shows the out-of-range toast.
        state.setStatus(2);
        assertTrue(state.isRangeRestrictionClosed());
        assertFalse(panel.getPunchLayout().isEnabled());
        assertFalse(state.canPunch());
        assertEquals(activity.getString(R.string.not_enter_attendance_range1), ShadowToast.getTextOfLatestToast());

        // With the restriction cleared, status 1 counts as being on attendance Wi-Fi, which
        // enables the punch layout again.
        state.setRangeRestriction(0);
        state.setStatus(1);
        assertTrue(state.isAttendanceWifi());
        assertTrue(panel.getPunchLayout().isEnabled());

        // A null active network makes checkNetwork report no network and write the no-connection
        // text into the location message view.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        state.checkNetwork();
        assertTrue(state.isNoNetwork());
        TextView message = state.stateViewLayout.findViewById(PunchStateLayout.VIEW_ID_LOCATION_TEXT);
        assertEquals(activity.getString(R.string.no_network_connect), message.getText().toString());
    }

    @Test
    public void theButtonPanelSwitchesDutyAndShowsTheAutoPunch() {
        // A single name pair gives the first name for duty 1 and the second name after the switch
        // to duty 2, as the asserts below check.
        panel.setPunchNameList(Collections.singletonList(new PunchNameBean("A", "B")));
        panel.setStartPunch(true);
        panel.enableWifiPunch();
        assertEquals(View.VISIBLE, panel.mobilePunchFlagView.getVisibility());
        assertTrue(panel.punchCardView.getText().toString().contains("A"));
        panel.switchView.performClick();
        assertEquals(2, panel.getDuty());
        assertTrue(panel.punchCardView.getText().toString().contains("B"));

        // refreshState reads the static flag, so setting the flag first is what changes the label
        // to auto punching and shows the progress bar.
        AttendanceUtils.autoPunching = true;
        panel.refreshState();
        assertEquals(activity.getString(R.string.auto_punching), panel.punchCardView.getText().toString());
        assertEquals(View.VISIBLE, panel.autoPunchProgress.getVisibility());
    }
}
