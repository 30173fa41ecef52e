/*
 * Robolectric tests for the auto-punch settings screen and the automatic punch that a reminder
 * broadcast starts, run against a MockWebServer that answers the rules, punch-list and range
 * endpoints by URL path. setUp stores a signed-in account, resets the shared singletons and
 * in-progress flags, and points ApiRequest at the server through a system property. The test
 * instance registers on the default EventBus, so each RemindSetDialog event is recorded as a
 * "punching refresh" string. Every request is recorded too, so the last one can be inspected.
 * Before the broadcast the on-duty window must be switched on and saved and office Wi-Fi set up,
 * or the chain has nothing to act on.
 */
package com.elnoren.mobile.office.utils;

import com.elnoren.mobile.office.PunchScreensTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.office.AutoPunchSettingActivity;
import com.elnoren.mobile.office.RemindSetDialog;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.mobile.office.widget.PunchTimeSettingLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import reminder.RemindRepository;

@RunWith(RobolectricTestRunner.class)
public class AutoPunchTest {

    Application app;
    MockWebServer server;
    /**
     * Synchronized because the dispatcher appends from MockWebServer's own threads while the test
     * thread polls and reads these lists.
     */
    final List<String> events = Collections.synchronizedList(new ArrayList<>());
    final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<>());
    ActivityController<AutoPunchSettingActivity> controller;
    /**
     * Read by the dispatcher on the server thread and changed by the test between punches, hence
     * volatile; the "null" set later makes checkRange reply with null data.
     */
    volatile String rangeData = "{\"result\":1}";

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", 0).edit().putString("account", "{\"puid\":\"42\",\"fid\":\"7\"}").commit();
        // Clearing the static instances and the autoPunching and rulesQuerying flags makes each
        // test start with fresh helpers and no punch or rule query marked as running.
        AutoPunchManager.instance = null;
        PunchLocationHelper.instance = null;
        RemindRepository.instance = null;
        AttendanceUtils.autoPunching = false;
        AttendanceUtils.rulesQuerying = false;
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String path = request.getRequestUrl().encodedPath();
                // getRules returns the current time, no schedule groups and one name pair whose
                // start name "Morning" is what the success toast shows; any unmatched path gets an
                // empty object.
                String data = path.endsWith("getRules") ? "{\"currentTime\":" + System.currentTimeMillis() + ",\"attendScheduleGroup\":[],"
                        + "\"punchNameList\":[{\"startName\":\"Morning\",\"endName\":\"Evening\"}]}"
                        : path.endsWith("getClockinList") ? "{\"clockinList\":[]}"
                        : path.endsWith("checkRange") ? rangeData : "{}";
                // Every reply uses the same envelope, success true with the chosen payload under
                // data.
                return new MockResponse().setBody("{\"success\":true,\"data\":" + data + "}");
            }
        });
        server.start();
        // Must be set before any request is made, since it carries the base URL the API client
        // uses for the mock server.
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() throws Exception {
        // Unregister before closing the activity so events from later tests never reach this
        // instance.
        EventBus.getDefault().unregister(this);
        if (controller != null) {
            controller.close();
        }
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    @Subscribe
    public void onAutoPunch(RemindSetDialog event) {
        events.add(event.punching + " " + event.refresh);
    }

    /**
     * The attendanceRules extra chooses the screen's mode: false gives free hour:minute windows,
     * true gives minute options around the rule times, as the second test shows. The controller is
     * kept so tearDown can close it.
     */
    PunchTimeSettingLayout settings(boolean rules, int layoutId) {
        Intent intent = new Intent(app, AutoPunchSettingActivity.class).putExtra("attendanceRules", rules);
        controller = Robolectric.buildActivity(AutoPunchSettingActivity.class, intent).setup();
        return controller.get().findViewById(layoutId);
    }

    @Test
    public void onOfficeWifiInTheOnDutyWindowPunchesOnDutyByItself() throws Exception {
        PunchTimeSettingLayout onDuty = settings(false, R.id.atWorkLayout);
        onDuty.switchButton.setChecked(true);
        // A 0:00 to 23:59 window holds the current time at any minute except the last minute of
        // the day.
        onDuty.parseTime("0,0", true);
        onDuty.parseTime("23,59", false);
        onDuty.saveTimeSelection(onDuty.startHourMin, 0);
        onDuty.saveTimeValue(onDuty.endHourMin, 0);
        // The Wi-Fi name, MAC and coordinates asserted in the punch body below are the ones this
        // helper leaves in place.
        PunchScreensTest.onOfficeWifi(app);

        // a reminder alarm starts the check
        app.sendBroadcast(new Intent("com.elnoren.punch.remind"));
        // "true false" marks that punching has started without a refresh.
        PunchViewModelTest.await(() -> events.contains("true false"));
        // the fix is asked for 100 ms after the punch starts
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // "false true" marks that the punch ended and a refresh was asked for.
        PunchViewModelTest.await(() -> events.contains("false true"));

        // The punch is the last call of the chain, so it is the final recorded request.
        RecordedRequest punch = requests.get(requests.size() - 1);
        assertEquals("/apis/clockin/addClockin", punch.getRequestUrl().encodedPath());
        String body = punch.getBody().readUtf8();
        // duty=1 with seq=0 is the on-duty punch of the first slot.
        assertTrue(body, body.contains("duty=1&seq=0"));
        // The body is form-encoded: the comma in the coordinates becomes %2C and each colon of the
        // MAC becomes %3A.
        assertTrue(body, body.contains("automatic=1&lngLat=114.25%2C30.5&wifiName=Office&wifiMac=aa%3Abb%3Acc%3Add%3Aee%3Aff"));
        assertTrue(body, body.contains("sign=officeApp&enc="));
        // Exactly two events, so the punch was neither repeated nor refreshed twice.
        assertEquals("[true false, false true]", events.toString());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        // the on-duty punch is named by the first pair's on-duty name
        assertEquals(app.getString(R.string.auto_punch_success, "Morning"), toast.getText().toString());

        // a range reply without data ends the next auto punch as a failure
        rangeData = "null";
        // The second reminder runs the same chain, adding events three and four.
        app.sendBroadcast(new Intent("com.elnoren.punch.remind"));
        PunchViewModelTest.await(() -> events.size() == 3);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        PunchViewModelTest.await(() -> events.size() == 4);
        // "false false" ends this punch without a refresh request.
        assertEquals("false false", events.get(3));
    }

    @Test
    public void switchingAWindowOnFillsItsDefaultTimesOrRuleOptions() {
        // Without rules, switching the off-duty window on stores the enabled flag and the default
        // start "6,0" and end "18,0" at once.
        PunchTimeSettingLayout offDuty = settings(false, R.id.outOfWorkLayout);
        offDuty.switchButton.setChecked(true);
        assertTrue(AttendanceSettings.getOffDutyEnabled(app));
        assertEquals("6,0", AttendanceSettings.getAutoStart(app));
        assertEquals("18,0", AttendanceSettings.getAutoEnd(app));
        // Tapping the start row opens a picker dialog.
        offDuty.startTimeLayout.performClick();
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());

        // with rules the window is picked from minute options around the punch times
        PunchTimeSettingLayout onDuty = settings(true, R.id.atWorkLayout);
        // With rules, switching on stores 60 minutes before and 0 minutes after the on-duty time
        // as defaults.
        onDuty.switchButton.setChecked(true);
        assertEquals("60", AttendanceSettings.getOnDutyBeforeMinutes(app));
        assertEquals("0", AttendanceSettings.getOnDutyAfterMinutes(app));
        onDuty.startTimeLayout.performClick();
        android.app.Dialog picker = ShadowAlertDialog.getLatestDialog();
        // The positive button's grandparent is the dialog content that holds the NumberPickers.
        android.view.ViewGroup content = (android.view.ViewGroup) picker.findViewById(android.R.id.button1).getParent().getParent();
        // Every NumberPicker is set to index 1, which the assertions below map to the 30-minute
        // option.
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof android.widget.NumberPicker) {
                ((android.widget.NumberPicker) content.getChildAt(i)).setValue(1);
            }
        }
        picker.findViewById(android.R.id.button1).performClick();
        // Runs the work the positive click posted, so the new value is saved before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("30", AttendanceSettings.getOnDutyBeforeMinutes(app));
        assertEquals(app.getString(R.string.minutes_before_punch, "30"), onDuty.startTimeTextView.getText().toString());
    }
}
