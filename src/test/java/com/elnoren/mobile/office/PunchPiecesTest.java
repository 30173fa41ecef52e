/*
 * Tests small pieces of the punch feature, each case on its own. The group timeline adapter is
 * shown in a RecyclerView hosted by MainTabActivity. The other cases cover the nearby-place
 * adapter, the per-user last-punch-time cache, receiver registration by the network detection
 * screen, and the parcel round trip of the attendance rules. JSON fixtures go through
 * HttpJsonClient.fromJson, so their field names must be the ones that parser maps onto the beans.
 */
package com.elnoren.mobile.office;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.net.wifi.WifiManager;
import android.os.Parcel;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.office.apiresponse.AttendanceRulesBean;
import com.elnoren.mobile.office.bean.PunchRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.util.Arrays;
import java.util.List;

import json.HttpJsonClient;

@RunWith(RobolectricTestRunner.class)
public class PunchPiecesTest {

    @Test
    public void theSlotTimelineMarksPunchesAndMissedSlots() {
        // try-with-resources closes the controller and tears down the host activity even when an
        // assertion fails.
        try (ActivityController<MainTabActivity> host = Robolectric.buildActivity(MainTabActivity.class).setup()) {
            // The first record has a clockinDate and valid 1; the second has status 1 and no
            // clockinDate, and the test expects it to render as a missed punch.
            List<PunchRecord> records = Arrays.asList(
                    HttpJsonClient.fromJson("{\"duty\":1,\"valid\":1,\"clockinDate\":1700000000000,\"punchName\":\"On\","
                            + "\"settingTime\":\"09:00\",\"punchLimitTimeBean\":{}}", PunchRecord.class),
                    HttpJsonClient.fromJson("{\"duty\":2,\"status\":1,\"punchName\":\"Off\",\"settingTime\":\"18:00\","
                            + "\"punchLimitTimeBean\":{}}", PunchRecord.class));
            PunchGroupAdapter adapter = new PunchGroupAdapter(records);
            adapter.setSelectedPosition(2);
            RecyclerView list = new RecyclerView(host.get());
            list.setLayoutManager(new LinearLayoutManager(host.get()));
            list.setAdapter(adapter);
            host.get().setContentView(list);
            // A RecyclerView creates view holders only during layout, so the list is measured at
            // 480 by 1600 and laid out by hand; without this, findViewHolderForAdapterPosition
            // returns null.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            TextView punched = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.clockDateTimeTv);
            TextView missed = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.clockDateTimeTv);
            // The punched row uses color_333333 and starts with "Punched at"; the missed row shows
            // the missing-punch string and hides the invalid-punch label.
            assertEquals(host.get().getColor(R.color.color_333333), punched.getCurrentTextColor());
            assertTrue(punched.getText().toString().startsWith("Punched at"));
            assertEquals(host.get().getString(R.string.missing_punch), missed.getText().toString());
            assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.inValidPunchTv).getVisibility());
        }
    }

    @Test
    public void theNearbyPlacesMarkTheChosenOne() {
        PoiInfo here = new PoiInfo();
        here.name = "Library";
        PoiInfo other = new PoiInfo();
        other.name = "Gate";
        other.address = "1 Road";
        // Both entries have a name, but only the second has an address.
        PoiInfoAdapter adapter = new PoiInfoAdapter(Arrays.asList(here, other));
        // Selection goes by the object passed in: only other's row shows the check mark, and the
        // first row's mark is INVISIBLE, not GONE.
        adapter.setSelectedItem(other);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);
        // The first entry is shown through the location_current_position format with its name.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.location_current_position, "Library"),
                ((TextView) first.findViewById(R.id.tvName)).getText().toString());
        assertEquals(View.INVISIBLE, first.findViewById(R.id.ivSelected).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.ivSelected).getVisibility());
        assertEquals("1 Road", ((TextView) second.findViewById(R.id.tvAddress)).getText().toString());
    }

    /**
     * The cache keeps the last punch time per signed-in user: a user with nothing stored reads 0.
     */
    @Test
    public void theLastPunchTimeIsKeptPerUser() {
        Application app = RuntimeEnvironment.getApplication();
        LastPunchTimeCache.getInstance().clear();
        SplashActivityTest.signIn(app, "42");
        LastPunchTimeCache.getInstance().updateLastPunchTime(42);
        // A later update replaces the earlier one: 42 then 43 reads back 43.
        LastPunchTimeCache.getInstance().updateLastPunchTime(43);
        assertEquals(43, LastPunchTimeCache.getInstance().getLastPunchTime());
        SplashActivityTest.signIn(app, "7");
        // Switching to user "7" reads 0, so the value stored for "42" is not shared.
        assertEquals(0, LastPunchTimeCache.getInstance().getLastPunchTime());
        SplashActivityTest.signIn(app, "42");
        // clear is checked while "42" is signed in, the user whose stored value was 43.
        LastPunchTimeCache.getInstance().clear();
        assertEquals(0, LastPunchTimeCache.getInstance().getLastPunchTime());
    }

    @Test
    public void theNetworkScreenListensUntilItCloses() {
        ActivityController<NetWorkDetectionActivity> controller = Robolectric.buildActivity(NetWorkDetectionActivity.class).setup();
        NetWorkDetectionActivity activity = controller.get();
        // registerReceivers is called directly after setup, and the receiver field is read right
        // after so the same instance can be looked up again after destroy.
        activity.registerReceivers();
        BroadcastReceiver receiver = activity.receiver;
        assertTrue(registered(receiver, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        controller.destroy();
        assertFalse(registered(receiver, WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
    }

    /**
     * Scans the application's registered receivers for this exact instance, compared by reference,
     * whose filter holds the action; returns false if none matches.
     */
    static boolean registered(BroadcastReceiver receiver, String action) {
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver == receiver && wrapper.intentFilter.hasAction(action)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theRulesTravelInAParcel() {
        // The JSON sets one field of each nested type, so every part the parcel carries can be
        // checked on the copy.
        AttendanceRulesBean rules = HttpJsonClient.fromJson("{\"attendSchedule\":{\"punchTimeStr\":\"09:00,18:00\"},"
                + "\"attendScheduleGroup\":[{\"groupName\":\"G1\"}],\"currentTime\":5,\"punchNameList\":[{\"startName\":\"A\"}],"
                + "\"punchOnOffTimeList\":[{},{}]}", AttendanceRulesBean.class);
        Parcel parcel = Parcel.obtain();
        rules.writeToParcel(parcel, 0);
        // Rewinds the parcel so CREATOR reads from the start of what writeToParcel wrote; without
        // it the read would begin at the end of the data.
        parcel.setDataPosition(0);
        AttendanceRulesBean copy = AttendanceRulesBean.CREATOR.createFromParcel(parcel);
        assertEquals(5, copy.getCurrentTime());
        assertEquals("09:00,18:00", copy.getAttendSchedule().getPunchTimeStr());
        assertEquals("G1", copy.getAttendScheduleGroup().get(0).getGroupName());
        assertEquals("A", copy.getPunchNameList().get(0).getStartName());
        // The two empty objects still come back as two list entries.
        assertEquals(2, copy.getPunchOnOffTimeList().size());
    }
}
