/*
 * Robolectric tests of the floating entry that ReadSubjectController shows over the app. They
 * cover its per-account config written by saveFloatConfig, the overlay view created by showFloat
 * and how it follows the activity lifecycle and sign-in, and the permission dialog that leads to
 * the app's settings page. Each test starts with a freshly built AccountManager2, cleared static
 * URL caches, account "42" signed in and a resumed AppCompatActivity. tearDown hides the float and
 * closes the activity, because the controller is a shared singleton and would otherwise carry its
 * view into the next test.
 */
package com.elnoren.mobile.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;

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
import org.robolectric.shadows.ShadowSettings;

import java.lang.reflect.Field;

import appstate.AccountManager2;

@RunWith(RobolectricTestRunner.class)
public class ReadSubjectControllerTest {

    Application app;
    /**
     * The process-wide singleton, so fields such as floatView outlive a single test; only
     * tearDown's hideFloatView keeps the tests independent.
     */
    ReadSubjectController controller = ReadSubjectController.getInstance();
    ActivityController<AppCompatActivity> screen;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Reflection nulls the private static "instance", so the getInstance call below builds a
        // new AccountManager2 instead of reusing one left by an earlier test in the same JVM.
        Field instance = AccountManager2.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccountManager2.getInstance();
        // Both URLs are static caches; clearing them makes the load methods read from storage
        // rather than return a value cached by an earlier test.
        ReadSubjectController.floatLogoUrl = ReadSubjectController.floatOpenUrl = null;
        SplashActivityTest.signIn(app, "42");
        // setup() drives the activity through create, start and resume, so showFloat finds a
        // visible activity to attach to.
        screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        controller.hideFloatView();
        screen.close();
    }

    @Test
    public void floatConfigIsKeptPerAccount() {
        ReadSubjectController.saveFloatConfig(app, "logo", "https://x", true);
        // Clearing the caches right after saving means the reads below must come from what was
        // persisted for account 42, not from memory.
        ReadSubjectController.floatLogoUrl = ReadSubjectController.floatOpenUrl = null;
        assertTrue(ReadSubjectController.isFloatEnabled(app));
        assertEquals("https://x", ReadSubjectController.loadFloatOpenUrl(app));
        assertEquals("logo", ReadSubjectController.loadFloatLogoUrl(app));

        // After switching to account "43", none of 42's config may show: the float is disabled and
        // the open URL reads as empty.
        SplashActivityTest.signIn(app, "43");
        ReadSubjectController.floatLogoUrl = ReadSubjectController.floatOpenUrl = null;
        assertFalse(ReadSubjectController.isFloatEnabled(app));
        assertEquals("", ReadSubjectController.loadFloatOpenUrl(app));
        // Saving with the flag false keeps the float disabled for this account even though URLs
        // are stored.
        ReadSubjectController.saveFloatConfig(app, "l", "https://y", false);
        assertFalse(ReadSubjectController.isFloatEnabled(app));
    }

    @Test
    public void floatShowsWithPermissionOpensItsPageAndFollowsTheApp() {
        ReadSubjectController.saveFloatConfig(app, "logo", "https://x", true);
        // Without overlay permission showFloat creates no view at all, so floatView stays null
        // rather than being hidden.
        ShadowSettings.setCanDrawOverlays(false);
        controller.showFloat(screen.get());
        assertNull(controller.floatView);

        ShadowSettings.setCanDrawOverlays(true);
        controller.showFloat(screen.get());
        assertTrue(controller.floatView.isShowing());
        // Stopping the only activity hides the float and starting it again shows it, so the float
        // tracks the app being in the foreground; signing out through clearSign also hides it.
        screen.pause().stop();
        assertFalse(controller.floatView.isShowing());
        screen.start();
        assertTrue(controller.floatView.isShowing());
        AccountManager.getInstance().clearSign();
        assertFalse(controller.floatView.isShowing());

        SplashActivityTest.signIn(app, "42");
        controller.showFloat(screen.get());
        // A click opens WebAppViewerActivity with the saved open URL carried in the serializable
        // "webViewerParams" extra.
        controller.floatView.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://x", ((WebViewerParams) opened.getSerializableExtra("webViewerParams")).url);
    }

    @Test
    public void permissionPromptOpensTheAppSettings() {
        controller.showPermissionDialog(screen.get());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The settings intent is started only after the click is processed on the main looper, so
        // the looper is idled before reading it.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The data URI names this app's own package, so the details page shown is the app's own.
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }
}
