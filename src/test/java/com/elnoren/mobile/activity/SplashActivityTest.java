/*
 * Drives SplashActivity through its start paths under Robolectric. Consent and account are seeded
 * in shared preferences, the activity is built and the main looper idled, and the queue of started
 * activities shows where the splash sent the user. The config fetch made at start goes to an empty
 * MockWebServer. The static helpers resetViewModelFactory and signIn are shared with
 * PromotionConfigTest.
 */
package com.elnoren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import com.elnoren.mobile.R;
import com.elnoren.mobile.account.ThirdPartyLoginActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.push.PushNotificationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import api.ApiRequest;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Tests grant all five permissions, or all but ACCESS_FINE_LOCATION to force a permission
     * request.
     */
    static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION};

    Application app;
    MockWebServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Must run before any activity builds a view model, so that the view model binds to this
        // test's Application.
        resetViewModelFactory();
        // the config fetch of the start goes to a local server that has no config
        server = new MockWebServer();
        server.start();
        System.setProperty(ApiRequest.SERVER_PROPERTY, server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        // The helper's listener list is static; clearing it keeps listeners from one test out of
        // the next.
        PrivacyPolicyHelper.listeners.clear();
        System.clearProperty(ApiRequest.SERVER_PROPERTY);
        server.shutdown();
    }

    /**
     * The lifecycle library keeps the first Application in a static factory; each test has a new one.
     */
    public static void resetViewModelFactory() throws Exception {
        Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Nulls the private static field so the next lookup builds a fresh factory. If the library
        // renames the field, getDeclaredField throws and every test fails in setUp.
        instance.set(null, null);
    }

    public static void signIn(Application app, String puid) {
        // An empty puid counts as signed out. fid "7" is also the prefix PromotionDataStore puts
        // on this account's cache key.
        app.getSharedPreferences("account", 0).edit()
                .putString("account", "{\"puid\":\"" + puid + "\",\"uid\":\"" + puid + "\",\"fid\":\"7\"}").commit();
    }

    static List<String> started(Application app) {
        List<String> names = new ArrayList<>();
        // Drains the whole queue, so later calls only see starts made after this one. Inserting at
        // 0 turns Robolectric's newest-first order into the order of starting.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null) { // not the system's permission request
                names.add(0, intent.getComponent().getClassName());
            }
        }
        return names;
    }

    SplashActivity start(Intent intent) {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Idles one second ahead so the splash's delayed navigation has run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        return activity;
    }

    @Test
    public void launchGoesToMainTabSignedInAndToLoginOverItSignedOut() {
        PrivacyPolicyHelper.saveAccepted(app);
        signIn(app, "42");
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        // Signed in with consent, the splash starts only MainTab and finishes.
        assertEquals(Arrays.asList(MainTabActivity.class.getName()), started(app));
        assertTrue(activity.isFinishing());

        // With an empty puid, MainTab is started first and Login over it.
        signIn(app, "");
        activity = start(new Intent(app, SplashActivity.class));
        assertEquals(Arrays.asList(MainTabActivity.class.getName(), LoginActivity.class.getName()), started(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstRunAsksConsentThenPermissionsThenGoesOn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        // Without stored consent the splash shows the policy dialog and starts nothing yet.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrivacyPolicyDialog");
        assertNotNull(dialog);
        assertTrue(started(app).isEmpty());

        dialog.requireView().findViewById(R.id.tv_accept).performClick();
        // Accepting saves consent. Two seconds of idling let the next steps run, ending with
        // MainTab then Login because nobody is signed in.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(PrivacyPolicyHelper.isAccepted(app));
        assertEquals(Arrays.asList(MainTabActivity.class.getName(), LoginActivity.class.getName()), started(app));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aDeniedPermissionShowsItsToastAndEndsTheSplash() {
        // Location is left ungranted, so accepting the policy leads to a permission request.
        shadowOf(app).grantPermissions(PERMISSIONS[0], PERMISSIONS[1], PERMISSIONS[2], PERMISSIONS[3]);
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PrivacyPolicyDialog");
        dialog.requireView().findViewById(R.id.tv_accept).performClick();
        ShadowLooper.idleMainLooper();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Denies every permission in the request, whatever its length, and feeds the result
        // straight to the activity.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The denial shows the location-failed toast and finishes the splash without starting
        // anything.
        assertEquals(app.getString(R.string.public_permission_get_location_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertTrue(started(app).isEmpty());
    }

    @Test
    public void pushOpensItsTargetOverTheMainTab() {
        PrivacyPolicyHelper.saveAccepted(app);
        signIn(app, "42");
        Intent intent = new Intent(app, SplashActivity.class).putExtra("isFromPush", true)
                .putExtra("title", "T").putExtra("message", "M");
        start(intent);
        // The push target is started last, so it is the newest intent, and it carries the title
        // extra; MainTab remains beneath it.
        Intent push = shadowOf(app).getNextStartedActivity();
        assertEquals(PushNotificationActivity.class.getName(), push.getComponent().getClassName());
        assertEquals("T", push.getStringExtra("title"));
        assertEquals(Arrays.asList(MainTabActivity.class.getName()), started(app));
    }

    @Test
    public void aCachedAdIsShownAndItsTapOrSkipLeavesTheSplash() {
        PrivacyPolicyHelper.saveAccepted(app);
        signIn(app, "42");
        // A cached, unexpired type 1 ad that points at topic "12" in group "g".
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{\"ad\":[{\"type\":1,\"groupId\":\"g\",\"topicId\":\"12\","
                + "\"imgs\":[\"http://127.0.0.1:9/a.png\"],\"expire\":" + (System.currentTimeMillis() + 3600000) + "}]}}");
        SplashActivity activity = start(new Intent(app, SplashActivity.class));
        // A shown ad holds back navigation, so nothing is started yet.
        assertEquals(View.VISIBLE, activity.promotionView.getVisibility());
        assertTrue(started(app).isEmpty());

        // Tapping the image starts TopicBodyActivity with topicId parsed to 12L inside an "args"
        // bundle, over MainTab.
        activity.promotionView.imageView.performClick();
        Intent topic = shadowOf(app).getNextStartedActivity();
        assertEquals(TopicBodyActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(12L, topic.getBundleExtra("args").getLong("topicId"));
        assertEquals(Arrays.asList(MainTabActivity.class.getName()), started(app));

        Ad ad = activity.promotionView.promotion;
        ad.topicId = "12a";
        // A topicId that is not a number opens no topic; only MainTab is started.
        activity.onPromotionClicked(null, ad);
        assertEquals(Arrays.asList(MainTabActivity.class.getName()), started(app));

        // Skip also leaves the splash for MainTab.
        activity.promotionView.skipView.performClick();
        assertEquals(Arrays.asList(MainTabActivity.class.getName()), started(app));
    }

    @Test
    public void aLoginLinkOpensThirdPartyLoginOverTheLoginScreen() {
        PrivacyPolicyHelper.saveAccepted(app);
        Uri link = Uri.parse("https://app.example/sso?loginUrl=https%3A%2F%2Fsso.example%2Fa");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).setData(link)).setup().get();
        Intent third = shadowOf(app).getNextStartedActivity();
        assertEquals(ThirdPartyLoginActivity.class.getName(), third.getComponent().getClassName());
        assertEquals(link, third.getData());
        assertEquals(Arrays.asList(LoginActivity.class.getName()), started(app));
        assertTrue(activity.isFinishing());
        // Idling afterwards starts nothing more, so the finished splash leaves no delayed
        // navigation behind.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(started(app).isEmpty());
    }
}
