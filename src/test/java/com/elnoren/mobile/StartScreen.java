/*
 * Walks the program from a chosen start screen and prints what the user would see; it asserts
 * nothing. It first writes consent and account records into shared preferences from system
 * properties, then launches the activity with the given string extras. It then keeps launching
 * every activity the program starts, oldest first, until none is started. Last it prints the final
 * screen's title, the text of its visible views, and any dialog still showing.
 */
package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the program under Robolectric and prints what it shows (see README). Properties:
 * activity (a registered activity's class name; SplashActivity by default), extras
 * (key=value,key=value string extras), consent=true (the privacy policy was accepted on an
 * earlier run) and account=puid (that account is signed in).
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("consent")) {
            // commit writes synchronously, so the flag is stored before the first activity reads
            // it.
            context.getSharedPreferences("study_privacy_policy", 0).edit().putBoolean("accepted", true).commit();
        }
        String puid = System.getProperty("account", "");
        if (!puid.isEmpty()) {
            // The account record is a small JSON object whose fid is always 1.
            context.getSharedPreferences("account", 0).edit()
                    .putString("account", "{\"puid\":\"" + puid + "\",\"fid\":\"1\"}").commit();
        }
        Intent intent = new Intent().setClassName(context,
                System.getProperty("activity", "com.elnoren.mobile.activity.SplashActivity"));
        // A pair without '=' is skipped, and an empty property splits to a single empty string
        // that adds nothing. The value is everything after the first '=', so "k=a=b" gives k the
        // value "a=b".
        for (String pair : System.getProperty("extras", "").split(",")) {
            if (pair.contains("=")) {
                intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
            }
        }
        Activity showing = launch(intent);
        // Follow every screen the program starts, oldest first, until none is started any more.
        for (List<Intent> started = drainStarted(showing); !started.isEmpty(); started = drainStarted(showing)) {
            for (Intent next : started) {
                // An intent without a component is addressed to the system rather than to an
                // activity of the program, so it is printed and not launched.
                if (next.getComponent() == null) {
                    System.out.println("asked the system: " + next.getAction());
                    continue;
                }
                System.out.println("started: " + next.getComponent().getClassName());
                // Each launched activity becomes the one reported at the end, so a screen started
                // later replaces it.
                showing = launch(next);
            }
        }
        System.out.println("showing: " + showing.getClass().getName() + " \"" + showing.getTitle() + "\"");
        print(showing.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView());
            }
        }
    }

    /**
     * The started queue belongs to the application, so the activity only supplies it. Robolectric
     * returns the newest start first, and inserting at index 0 restores the order of starting.
     */
    private static List<Intent> drainStarted(Activity activity) {
        List<Intent> started = new ArrayList<>();
        for (Intent next; (next = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(0, next);
        }
        return started;
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // A class that is not an Activity fails here with ClassCastException; an unknown name
        // throws ClassNotFoundException.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // The first idle runs tasks posted up to five seconds ahead, such as delayed navigation.
        // The second runs whatever those tasks posted for immediate execution.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void print(View view) {
        // A view that is not VISIBLE hides its whole subtree, so the walk stops there.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        // Depth-first, children in index order, so text prints in layout order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
