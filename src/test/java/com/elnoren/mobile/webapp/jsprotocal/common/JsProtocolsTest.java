/*
 * Tests JS bridge protocols that a web page calls through WebClient: DeviceIdProtocol,
 * CustomLocationProtocol on both its granted and denied permission paths, and ChangeCodeProtocol.
 * Each test hosts a headless Fragment in a resumed AppCompatActivity and wraps a WebView in a
 * WebClient. Protocols answer the page by evaluating JavaScript on that WebView, and answer()
 * reads the script back through Robolectric's shadow. dispatch takes a name, a callback id and
 * JSON params and returns whether the protocol handled the name; execute takes the params only.
 */
package com.elnoren.mobile.webapp.jsprotocal.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.chat.ui.MyLocationMapActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.office.viewmodel.PunchViewModelTest;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.ui.WebClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import api.ApiRequest;
import device.DeviceUtils;
import event.MainRefreshEvent;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class JsProtocolsTest {

    ActivityController<AppCompatActivity> screen;
    AppCompatActivity activity;
    WebView webView;
    WebClient client;

    @Before
    public void setUp() {
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = screen.get();
        Fragment page = new Fragment();
        // commitNow attaches the fragment synchronously, so it already has a host when WebClient
        // receives it.
        activity.getSupportFragmentManager().beginTransaction().add(page, "page").commitNow();
        webView = new WebView(activity);
        client = new WebClient(page, webView);
    }

    @After
    public void tearDown() {
        screen.close();
    }

    /** The data the last answer handed to the page's jsBridge.trigger(name, callbackId, data). */
    JSONObject answer(String name, String callbackId) throws Exception {
        // The script must be the head followed by the JSON data and a closing ")"; cutting off the
        // head and the last character leaves the JSON, for example the object carrying "uuid" for
        // callback "c1".
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String head = "window.jsBridge && jsBridge.trigger(\"" + name + "\",\"" + callbackId + "\",";
        // Passing the script as the message shows the actual script when the head does not match.
        assertTrue(js, js.startsWith(head));
        return new JSONObject(js.substring(head.length(), js.length() - 1));
    }

    @Test
    public void deviceIdIsAnsweredToTheCallingPage() throws Exception {
        DeviceIdProtocol protocol = new DeviceIdProtocol(activity, client);
        // An unknown name is refused with false and produces no answer.
        assertFalse(protocol.dispatch("CLIENT_OTHER", "c0", ""));
        assertTrue(protocol.dispatch("CLIENT_DEVICE_ID", "c1", ""));
        String uuid = answer("CLIENT_DEVICE_ID", "c1").getString("uuid");
        assertEquals(DeviceUtils.getUuid(), uuid);
        // 36 characters is the textual UUID form: 32 hex digits plus 4 hyphens.
        assertEquals(36, uuid.length());
    }

    @Test
    public void pickedPlaceIsReturnedToThePage() throws Exception {
        // Granting both location permissions and enabling location lets the protocol go straight
        // to the picker with no prompt.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        CustomLocationProtocol protocol = new CustomLocationProtocol(activity, client);
        // showHistory 1 with a single history entry, which the map activity lists at position 0.
        protocol.dispatch("CLIENT_CUSTOM_LOCATION", "c2", "{\"showHistory\":1,\"historyList\":"
                + "[{\"latitude\":1,\"longitude\":2,\"address\":\"A\",\"name\":\"N\"}]}");
        // The picker is launched from the main looper, so it is idled before reading the started
        // intent.
        ShadowLooper.idleMainLooper();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MyLocationMapActivity.class.getName(), pick.getComponent().getClassName());

        // The map activity is started with the very intent the protocol built, so it receives the
        // history list.
        ActivityController<MyLocationMapActivity> map = Robolectric.buildActivity(MyLocationMapActivity.class, pick).setup();
        ListView places = (ListView) shadowOf(map.get()).getContentView();
        shadowOf(places).performItemClick(0);
        assertEquals(Activity.RESULT_OK, shadowOf(map.get()).getResultCode());
        // Hands the map's result back as the host activity would on return, under
        // REQUEST_PICK_LOCATION.
        protocol.onActivityResult(CustomLocationProtocol.REQUEST_PICK_LOCATION, Activity.RESULT_OK,
                shadowOf(map.get()).getResultIntent());
        JSONObject result = answer("CLIENT_CUSTOM_LOCATION", "c2");
        assertEquals(1, result.getInt("result"));
        assertEquals(1, result.getDouble("latitude"), 0);
        assertEquals(2, result.getDouble("longitude"), 0);
        // The returned address joins the entry's address and name with a space: "A" and "N" give
        // "A N".
        assertEquals("A N", result.getString("address"));
        map.close();
    }

    /**
     * Collects the MainRefreshEvent posts received while this test object is registered on
     * EventBus.
     */
    final List<Object> events = new ArrayList<>();

    @Subscribe
    public void onRefresh(MainRefreshEvent event) {
        events.add(event);
    }

    @Test
    public void inviteCodeChangeRefreshesTheCodeOrActivatesTheUnit() throws Exception {
        // Only this test needs a server, so it starts its own and clears the property in the
        // finally block.
        MockWebServer server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
        SplashActivityTest.signIn(activity.getApplication(), "42");
        // Three replies in order: result 1 sets the code to "D" and toasts msg; result 2 with
        // isActive 1 stores "E", posts a refresh event and opens MainTabActivity; result 0 toasts
        // errorMsg and leaves the code as it is.
        server.enqueue(new MockResponse().setBody("{\"result\":1,\"msg\":\"changed\",\"data\":{\"homeConfig\":{\"dwcode\":\"D\"}}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":2,\"data\":{\"homeConfig\":{\"dwcode\":\"E\",\"isActive\":1}}}"));
        server.enqueue(new MockResponse().setBody("{\"result\":0,\"errorCode\":-4,\"errorMsg\":\"wrong code\"}"));
        // Registration lets onRefresh receive events; it is undone in finally so the default bus
        // keeps no reference to a finished test.
        EventBus.getDefault().register(this);
        try {
            ChangeCodeProtocol protocol = new ChangeCodeProtocol(activity, client);
            protocol.execute("{\"incode\":\"c\",\"type\":1}");
            PunchViewModelTest.await(() -> "D".equals(AccountManager.getInstance().getAccount().getInvitecode()));
            assertEquals("changed", ShadowToast.getTextOfLatestToast());
            String path = server.takeRequest().getPath();
            // The incode param is sent as invitecode, and type 1 becomes mustBindHome=1 in the
            // query.
            assertTrue(path, path.contains("invitecode=c") && path.contains("mustBindHome=1"));

            protocol.execute("{\"incode\":\"c\"}");
            PunchViewModelTest.await(() -> !events.isEmpty());
            assertEquals("E", AccountManager.getInstance().getAccount().getInvitecode());
            assertEquals(MainTabActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

            // The failing reply is awaited through its toast, and only then is the code checked to
            // still be "E".
            protocol.execute("{\"incode\":\"c\"}");
            PunchViewModelTest.await(() -> "wrong code".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("E", AccountManager.getInstance().getAccount().getInvitecode());
        } finally {
            EventBus.getDefault().unregister(this);
            System.clearProperty(ApiRequest.SERVER_PROPERTY);
            server.shutdown();
        }
    }

    @Test
    public void deniedLocationAsksToOpenTheAppSettings() {
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        CustomLocationProtocol protocol = new CustomLocationProtocol(activity, client);
        // With both permissions denied, execute asks the system for them before anything else.
        protocol.execute("");
        ShadowLooper.idleMainLooper();
        // the system asks first; the user refuses
        ShadowActivity.PermissionsRequest ask = shadowOf(activity).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED for both permissions; only after this refusal
        // does the protocol show its own dialog.
        activity.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1, -1});
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The settings page is started for a result here, so it is read with
        // getNextStartedActivityForResult.
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }
}
