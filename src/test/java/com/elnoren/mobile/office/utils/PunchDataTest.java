/*
 * Robolectric tests for building and signing punch records, the one-time move of old punch
 * preferences into the per-user settings, and PunchLocationHelper delivering one location or error
 * to its listener. setUp signs in user "42", whose ids show up in records and preference keys.
 * tearDown clears the signing property and the helper singleton so later tests start over.
 */
package com.elnoren.mobile.office.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.office.bean.PunchParams;
import com.elnoren.mobile.office.bean.PunchRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import tr.Md5Utils;

@RunWith(RobolectricTestRunner.class)
public class PunchDataTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
    }

    @After
    public void tearDown() {
        System.clearProperty(AttendanceUtils.SIGN_SECRET_PROPERTY);
        PunchLocationHelper.instance = null;
    }

    @Test
    public void aPunchRecordIsSignedOverTheValuesItCarries() {
        // The signing value is read when the record is built, so it must be set before
        // createPunchRecord.
        System.setProperty(AttendanceUtils.SIGN_SECRET_PROPERTY, "s3");
        PoiInfo poi = new PoiInfo();
        poi.address = "A";
        poi.name = "B";
        poi.location = new LatLng(30.5, 114.25);
        PunchParams params = new PunchParams();
        params.setPoiInfo(poi);
        params.setDuty(1);
        params.setRemark("r");
        PunchRecord record = PunchRecordFactory.createPunchRecord(params, app);
        // The address is the POI address followed by its name, and the coordinates are written
        // longitude first.
        assertEquals("AB", record.getClockinAddress());
        assertEquals("114.25,30.5", record.getClockinLngLat());
        assertEquals(0, record.getCode());
        assertEquals("7", record.getDeptId());
        assertEquals("42", record.getUid());
        // The signed text is every field as [key=value] in alphabetical key order, with null
        // written as "null" and empty Wi-Fi fields left blank, followed by the property value. For
        // example remark "r" gives [remark=r].
        String signed = "[address=AB][automatic=0][code=0][datetime=" + record.datetime + "][deptId=7][device="
                + record.getDevice() + "][duty=1][lngLat=114.25,30.5][msign=" + record.getMsign()
                + "][objectId=null][remark=r][seq=0][sign=officeApp][uid=42][wifiMac=][wifiName=]s3";
        assertEquals(Md5Utils.md5(signed), record.getEnc());

        // showIcon set to true gives code -1, and createPunchRecordWithSeq keeps the chosen seq 3
        // where createPunchRecord gave 0.
        params.setShowIcon(true);
        params.setSeq(3);
        assertEquals(-1, PunchRecordFactory.createPunchRecordWithSeq(params, app).getCode());
        assertEquals(3, PunchRecordFactory.createPunchRecordWithSeq(params, app).getSeq());
    }

    @Test
    public void theOldPunchPreferencesMoveOnceToTheSettings() {
        // Migration copies the old values to keys ending in the user id and then empties the old
        // preference file; the start time lands under both morning_start_option_42 and
        // quick_punch_time_start_42.
        PunchSharedPreferences.setQuickPunch(app, true);
        PunchSharedPreferences.setQuickPunchTimeStart(app, "08:00");
        PunchSharedPreferences.migrateData(app);
        SharedPreferences settings = AttendanceSettings.getPreferences(app);
        assertTrue(settings.getBoolean("quick_punch_42", false));
        assertEquals("08:00", settings.getString("morning_start_option_42", null));
        assertTrue(app.getSharedPreferences(PunchSharedPreferences.PREFS_NAME, Context.MODE_PRIVATE).getAll().isEmpty());

        // A second migration leaves the copied "08:00" as it is, so the move happens only once.
        PunchSharedPreferences.setQuickPunchTimeStart(app, "09:00");
        PunchSharedPreferences.migrateData(app);
        assertEquals("08:00", settings.getString("quick_punch_time_start_42", null));
    }

    @Test
    public void aLocationFixReachesTheListenerOnce() {
        List<String> heard = new ArrayList<>();
        // shouldStop returning true makes the helper drop the listener after a single delivery.
        PunchLocationHelper.LocatedListener listener = new PunchLocationHelper.LocatedListener() {
            @Override
            public void onLocationReceived(BDLocation location) {
                heard.add("fix " + location.getLocType() + " " + location.getLatitude());
            }

            @Override
            public boolean shouldStop() {
                return true;
            }

            @Override
            public void onCachedLocation(BDLocation location, boolean isGpsNotOpen) {
                heard.add("cached");
            }

            @Override
            public void onLocationError(BDLocation location) {
                heard.add("error " + location.getLocType());
            }
        };
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled but the fine-location permission is not granted, which yields the error
        // with type 167 and clears the listener.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PunchLocationHelper helper = PunchLocationHelper.getInstance(app);
        helper.setLocatedListener(listener);
        helper.startLocation();
        assertEquals(List.of("error 167"), heard);
        assertNull(helper.locatedListener);

        // With the permission granted, a simulated GPS location arrives as type 61. Idling the
        // main looper is needed for the update to reach the listener.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        helper.setLocatedListener(listener);
        helper.startLocation();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("error 167", "fix 61 30.5"), heard);
        assertNull(helper.locatedListener);
    }
}
