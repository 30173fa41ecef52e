/*
 * Drives the punch screens end to end under Robolectric. setUp signs in as "42", clears the
 * last-punch cache and the location helper singleton, and moves ClickUtils.lastClickTime far into
 * the past so the next click counts. It also starts a MockWebServer whose dispatcher records every
 * request and answers by path from the replies map, with {"success":false} for any path not set.
 * Tests fill replies before starting PunchActivity, use request to wait for a call and read its
 * query or form body, and poll fragment state with PunchViewModelTest.await. onOfficeWifi is
 * public and static, so other test classes can call it for the same WiFi, GPS fix and permission
 * setup.
 */
package com.elnoren.mobile.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.attachment.model.AttWifiCard;
import com.elnoren.mobile.office.bean.AttendanceRules;
import com.elnoren.mobile.office.utils.PunchLocationHelper;
import com.elnoren.mobile.office.widget.PunchStateLayout;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.ApiRequest;
import app.message.ClickUtils;
import json.HttpJsonClient;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class PunchScreensTest {

    /**
     * A fixed epoch-millisecond instant used as the server's punch time; replies use PUNCHED + 1
     * and + 2 so each row can be told apart.
     */
    static final long PUNCHED = 1700000000000L;

    Application app;
    MockWebServer server;
    /**
     * A concurrent map, because the dispatcher reads it on server threads while the test writes it
     * on the main thread.
     */
    final Map<String, String> replies = new ConcurrentHashMap<>();
    /**
     * Filled on server threads; the dispatcher and find both lock on the list itself.
     */
    final List<RecordedRequest> requests = new ArrayList<>();
    ActivityController<PunchActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
        LastPunchTimeCache.getInstance().clear();
        // Reset so the next screen creates a new helper that sees this test's location setup.
        PunchLocationHelper.instance = null;
        // Halving keeps now minus this value inside the long range, which Long.MIN_VALUE itself
        // would overflow, so any interval measured from it is very long.
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        // Every test gets result 1 for checkRange unless it replaces the reply, as the
        // place-picker test does with 4.
        replies.put("/apis/clockin/checkRange", "{\"success\":true,\"data\":{\"result\":1}}");
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (requests) {
                    requests.add(request);
                }
                // encodedPath leaves out the query string, so a reply is chosen by path alone,
                // whatever the parameters.
                String path = request.getRequestUrl().encodedPath();
                return new MockResponse().setBody(replies.getOrDefault(path, "{\"success\":false}"));
            }
        });
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // null when the test never started PunchActivity; close ends the activity's lifecycle so
        // none carries into the next test.
        if (controller != null) {
            controller.close();
        }
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /** On an office WiFi, with GPS on, the location permission and a fix at hand. */
    public static void onOfficeWifi(Application app) {
        // Grants the permission, makes WiFi the connected active network with SSID "Office" and a
        // BSSID, enables GPS and delivers a fix stamped now; the BSSID later appears in addClockin
        // as wifiMac.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Office");
        shadowOf(wifi).setBSSID("aa:bb:cc:dd:ee:ff");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
    }

    /**
     * Keeps the controller for tearDown, then idles the main looper so work posted during setup
     * runs before the test reads the screen.
     */
    PunchActivity start(Intent intent) {
        controller = Robolectric.buildActivity(PunchActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Waits until a request to the path has been recorded, then returns the earliest one, so an
     * earlier call to the same path wins unless requests was cleared.
     */
    RecordedRequest request(String path) throws InterruptedException {
        PunchViewModelTest.await(() -> find(path) != null);
        return find(path);
    }

    /**
     * Returns the first recorded request whose path matches exactly, ignoring query strings, or
     * null.
     */
    RecordedRequest find(String path) {
        synchronized (requests) {
            for (RecordedRequest request : requests) {
                if (request.getRequestUrl().encodedPath().equals(path)) {
                    return request;
                }
            }
        }
        return null;
    }

    /**
     * Lays the list out by hand at 480 by 1600 so view holders exist, then returns a view from the
     * given row; a row outside that area has no holder and this throws NullPointerException.
     */
    static TextView rowText(RecyclerView list, int position, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theSimplePunchShowsTheDaysSlotsAndAddsAPunch() throws Exception {
        onOfficeWifi(app);
        // Two slot times and one punch in slot 1; addClockin answers with slot 2 one millisecond
        // later.
        replies.put("/apis/clockin/getClockinList", "{\"success\":true,\"data\":{\"punchTimeStr\":\"09:00,18:00\","
                + "\"punchList\":[{\"seq\":1,\"duty\":1,\"clockinDate\":" + PUNCHED + ",\"wifiName\":\"Office\"}]}}");
        replies.put("/apis/clockin/addClockin", "{\"success\":true,\"data\":{\"punch\":{\"seq\":2,\"duty\":2,\"clockinDate\":"
                + (PUNCHED + 1) + "}}}");
        PunchActivity activity = start(new Intent(app, PunchActivity.class));
        PunchFragment fragment = (PunchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.punchContainer);
        // Waits for the range check to be sent before waiting on the list.
        request("/apis/clockin/checkRange");
        // The two slot times give two rows, and the WiFi must be recognised as the attendance WiFi
        // before the punch button is checked.
        PunchViewModelTest.await(() -> fragment.punchRecords.size() == 2 && fragment.stateLayout.isAttendanceWifi());
        assertEquals(app.getString(R.string.punch_time, "" + com.elnoren.mobile.office.utils.DateUtils.formatTime(PUNCHED)),
                rowText(fragment.recordRecyclerView, 0, R.id.punchTimeTv).getText().toString());
        assertTrue(fragment.operationPanel.getPunchLayout().isEnabled());

        // The click sends addClockin with the connected WiFi; the BSSID appears form-encoded, each
        // colon as %3A.
        fragment.operationPanel.getPunchLayout().performClick();
        String body = request("/apis/clockin/addClockin").getBody().readUtf8();
        assertTrue(body, body.contains("wifiMac=aa%3Abb%3Acc%3Add%3Aee%3Aff") && body.contains("wifiName=Office"));
        // The reply adds a row, so the list grows from 2 to 3, and its clockinDate becomes the
        // cached last punch time.
        PunchViewModelTest.await(() -> fragment.punchRecords.size() == 3);
        assertEquals(PUNCHED + 1, LastPunchTimeCache.getInstance().getLastPunchTime());
    }

    @Test
    public void anUpdatesReplyReplacesItsOwnRow() throws Exception {
        onOfficeWifi(app);
        // Four slot times give four rows; the single punch has id 900.
        replies.put("/apis/clockin/getClockinList", "{\"success\":true,\"data\":{\"punchTimeStr\":\"08:00,12:00,13:00,18:00\","
                + "\"punchList\":[{\"id\":900,\"seq\":1,\"duty\":1,\"clockinDate\":" + PUNCHED + "}]}}");
        replies.put("/apis/clockin/addClockin", "{\"success\":true,\"data\":{\"punch\":{\"id\":903,\"seq\":2,\"duty\":2,"
                + "\"clockinDate\":" + (PUNCHED + 1) + "}}}");
        replies.put("/apis/clockin/updateClockin", "{\"success\":true,\"data\":{\"punch\":{\"id\":501,\"seq\":1,\"duty\":1,"
                + "\"clockinDate\":" + (PUNCHED + 2) + "}}}");
        PunchFragment fragment = (PunchFragment) start(new Intent(app, PunchActivity.class)).getSupportFragmentManager()
                .findFragmentById(R.id.punchContainer);
        PunchViewModelTest.await(() -> fragment.punchRecords.size() == 4 && fragment.stateLayout.isAttendanceWifi());
        fragment.operationPanel.getPunchLayout().performClick();
        // The added punch (id 903) makes five rows.
        PunchViewModelTest.await(() -> fragment.punchRecords.size() == 5);

        // Reset again so this tap does not count as following too closely on the punch click.
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        // The update link on row 0 opens a confirmation dialog, and its tv_confirm sends
        // updateClockin.
        rowText(fragment.recordRecyclerView, 0, R.id.updatePunchTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        request("/apis/clockin/updateClockin");
        // The update reply (id 501, seq 1) replaces row 0 in place, while the added punch keeps
        // index 4: a reply replaces its own row, not the last one.
        PunchViewModelTest.await(() -> fragment.punchRecords.get(0).getId() == 501);
        assertEquals(903, fragment.punchRecords.get(4).getId());
    }

    /** A geocoder that finds one address for every place. */
    @Implements(Geocoder.class)
    public static class LakeRoadGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Lake Road");
            return Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = LakeRoadGeocoder.class)
    public void thePlaceLinkOpensThePickerAndPunchesAtThePickedPlace() throws Exception {
        onOfficeWifi(app);
        // Range result 4 leads the screen into the non-mobile punch state, whose refresh view
        // opens the place picker.
        replies.put("/apis/clockin/checkRange", "{\"success\":true,\"data\":{\"result\":4}}");
        PunchActivity activity = start(new Intent(app, PunchActivity.class));
        PunchFragment fragment = (PunchFragment) activity.getSupportFragmentManager().findFragmentById(R.id.punchContainer);
        PunchViewModelTest.await(() -> fragment.stateLayout.isNonMobilePunch());
        // The refresh view is expected to start WiFiLocationMapActivity for a result rather than
        // refresh in place.
        fragment.stateLayout.findViewById(PunchStateLayout.VIEW_ID_REFRESH).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WiFiLocationMapActivity.class.getName(), picker.intent.getComponent().getClassName());

        // A second fix at other coordinates, one second newer, is what the map screen will use;
        // requests are cleared so that request below finds the checkRange sent after the pick, not
        // the first one.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5);
        here.setLongitude(115.25);
        here.setTime(System.currentTimeMillis() + 1000);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        requests.clear();
        // Robolectric does not launch started activities, so the map screen is built from the
        // captured intent and its result is handed back to PunchActivity with receiveResult.
        try (ActivityController<WiFiLocationMapActivity> map = Robolectric.buildActivity(WiFiLocationMapActivity.class,
                picker.intent).setup()) {
            ListView places = map.get().findViewById(R.id.poiListView);
            View row = places.getAdapter().getView(0, null, places);
            assertEquals("1 Lake Road", ((TextView) row.findViewById(R.id.tvAddress)).getText().toString());
            // Picking the first place finishes the map screen with a result.
            places.performItemClick(row, 0, 0);
            assertTrue(map.get().isFinishing());
            shadowOf(activity).receiveResult(picker.intent, shadowOf(map.get()).getResultCode(), shadowOf(map.get()).getResultIntent());
        }
        // latLng is longitude first, then latitude: "115.25,31.5" from the second fix.
        assertEquals("115.25,31.5", request("/apis/clockin/checkRange").getRequestUrl().queryParameter("latLng"));
        PunchViewModelTest.await(() -> fragment.operationPanel.getPunchLayout().isEnabled());
        ClickUtils.lastClickTime = Long.MIN_VALUE / 2;
        fragment.operationPanel.getPunchLayout().performClick();
        String body = request("/apis/clockin/addClockin").getBody().readUtf8();
        // Either encoding of the space is accepted, and the trailing & shows that address is not
        // the last field.
        assertTrue(body, body.contains("address=1%20Lake%20Road&") || body.contains("address=1+Lake+Road&"));
    }

    @Test
    public void aSharedCardShowsOnlyItsRecords() throws Exception {
        // With viewRecord 1 but no wifiCard the activity finishes at once; its controller is
        // closed and requests cleared before the second start.
        PunchActivity none = start(new Intent(app, PunchActivity.class).putExtra("viewRecord", 1));
        assertTrue(none.isFinishing());
        controller.close();
        requests.clear();

        replies.put("/apis/clockin/getClockinList", "{\"success\":true,\"data\":{\"punchList\":[{\"seq\":1,\"clockinDate\":1},"
                + "{\"seq\":2,\"clockinDate\":2}]}}");
        // The card's uid and clockinDate are sent back as query parameters along with share=1.
        AttWifiCard card = HttpJsonClient.fromJson("{\"uid\":\"9\",\"deptId\":\"7\",\"clockinDate\":\"2026-01-02\"}",
                AttWifiCard.class);
        Intent intent = new Intent(app, PunchActivity.class).putExtra("viewRecord", 1).putExtra("wifiCard", card);
        PunchFragment fragment = (PunchFragment) start(intent).getSupportFragmentManager().findFragmentById(R.id.punchContainer);
        RecordedRequest query = request("/apis/clockin/getClockinList");
        assertEquals("9", query.getRequestUrl().queryParameter("uid"));
        assertEquals("1", query.getRequestUrl().queryParameter("share"));
        assertEquals("2026-01-02", query.getRequestUrl().queryParameter("clockinDate"));
        PunchViewModelTest.await(() -> fragment.punchRecords.size() == 2);
        // In record-viewing mode the state layout is hidden and only the list shows.
        assertEquals(View.GONE, fragment.stateLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.recordRecyclerView.getVisibility());
    }

    @Test
    public void anEarlyGroupPunchAsksForARemarkAndSendsTheNextSlot() throws Exception {
        onOfficeWifi(app);
        // This reply puts the punch under clockinList, not punchList as in the simple-screen
        // tests.
        replies.put("/apis/clockin/getClockinList", "{\"success\":true,\"data\":{\"clockinList\":[{\"seq\":1,\"duty\":1,"
                + "\"clockinDate\":" + PUNCHED + "}]}}");
        replies.put("/apis/clockin/addClockin", "{\"success\":true,\"data\":{\"punch\":{\"seq\":2,\"duty\":2,\"clockinDate\":"
                + (PUNCHED + 1) + "}}}");
        // Rules covering the whole day with punchShowStatus 1 and one on/off entry; passing them
        // in the intent makes PunchActivity show PunchGroupFragment.
        AttendanceRules rules = HttpJsonClient.fromJson("{\"punchTimeStr\":\"00:00,23:59\",\"punchShowStatus\":1,"
                + "\"punchOnOffTimeList\":[{}]}", AttendanceRules.class);
        PunchActivity activity = start(new Intent(app, PunchActivity.class).putExtra(PunchGroupFragment.ATTENDANCE_RULES_KEY, rules));
        PunchGroupFragment fragment = (PunchGroupFragment) activity.getSupportFragmentManager().findFragmentById(R.id.punchContainer);
        request("/apis/clockin/checkRange");
        PunchViewModelTest.await(() -> fragment.punchRecords.get(0).getClockinDate() == PUNCHED
                && fragment.punchStateLayout.isAttendanceWifi());
        // With slot 1 punched, the adapter selects position 1, the next slot.
        assertEquals(1, fragment.punchGroupAdapter.getSelectedPosition());
        assertEquals(app.getString(R.string.punch_time, com.elnoren.mobile.office.utils.DateUtils.formatTime(PUNCHED)),
                rowText(fragment.punchRecordRecyclerView, 0, R.id.clockDateTimeTv).getText().toString());

        // This punch opens a remark dialog instead of sending at once; the remark goes into the
        // body with duty 2 and seq 2 of the next slot.
        fragment.punchOperationPanel.getPunchLayout().performClick();
        assertTrue(fragment.punchDialog.isShowing());
        fragment.punchDialog.remarkInput.setText("x");
        fragment.punchDialog.findViewById(R.id.tv_confirm).performClick();
        String body = request("/apis/clockin/addClockin").getBody().readUtf8();
        assertTrue(body, body.contains("duty=2") && body.contains("seq=2") && body.contains("remark=x"));
        // The reply fills row 1 with clockinDate PUNCHED + 1.
        PunchViewModelTest.await(() -> fragment.punchRecords.get(1).getClockinDate() == PUNCHED + 1);
    }

    @Test
    public void refusingTheLocationPermissionClosesThePunchScreen() {
        // No permission is granted here, so starting the screen asks for fine location.
        PunchActivity activity = start(new Intent(app, PunchActivity.class));
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);

        // a network change asks again
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elnoren.office.statechange"));
        ShadowLooper.idleMainLooper();
        ShadowActivity.PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotEquals(asked.requestCode, again.requestCode);

        // The denial is answered to the latest request code; the screen then shows an AlertDialog
        // and stays open until the negative button finishes it.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        assertFalse(activity.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }
}
