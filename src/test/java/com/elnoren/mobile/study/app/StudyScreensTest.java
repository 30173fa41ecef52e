/*
 * Covers the anti-addiction flow and the privacy text view. setUp turns the limit on at 45 minutes
 * in AntiAddictionManager's preferences. StudyTimer's start time then decides whether
 * AntiAddictionStateReceive opens the warning screen. The warning screen shows the limit, ignores
 * Back, closes from its continue button and finishes itself when the limit is turned off.
 * UserPrivacyView's two clickable spans call their listener methods in text order.
 */
package com.elnoren.mobile.study.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.study.account.privacy.UserPrivacyView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import qg.AntiAddictionManager;
import yj.StudyTimer;

@RunWith(RobolectricTestRunner.class)
public class StudyScreensTest {

    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "42");
        // Preferences are written before any screen or receiver reads them, so every test sees the
        // limit turned on at 45 minutes.
        app.getSharedPreferences(AntiAddictionManager.PREFS_NAME, 0).edit()
                .putBoolean(AntiAddictionManager.KEY_ENABLED, true)
                .putLong(AntiAddictionManager.KEY_DURATION, TimeUnit.MINUTES.toMillis(45)).commit();
    }

    @After
    public void tearDown() {
        // StudyTimer is a singleton; restarting it at 0 stops one test's start time from carrying
        // into the next.
        StudyTimer.getInstance().start(0);
    }

    @Test
    public void warningOpensWhenStudyReachesTheSetTime() {
        // Starting the timer exactly 45 minutes ago makes the elapsed time reach the limit, so the
        // receiver opens the warning screen.
        StudyTimer.getInstance().start(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(45));
        new AntiAddictionStateReceive().onReceive(app, new Intent());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AntiAddictionWarningActivity.class.getName(), started.getComponent().getClassName());

        // Thirty minutes is under the limit, so no activity is started.
        StudyTimer.getInstance().start(System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(30));
        new AntiAddictionStateReceive().onReceive(app, new Intent());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void warningShowsTheTargetAndOnlyItsButtonsClose() {
        try (ActivityController<AntiAddictionWarningActivity> c = Robolectric.buildActivity(AntiAddictionWarningActivity.class).setup()) {
            AntiAddictionWarningActivity activity = c.get();
            // The tip text contains the limit in minutes with a space on each side.
            assertTrue(((TextView) activity.findViewById(R.id.tv_tips)).getText().toString().contains(" 45 "));
            // Back is swallowed, so the screen can only be closed through its buttons.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            activity.findViewById(R.id.tv_continue).performClick();
            assertTrue(activity.isFinishing());
        }
        // With the limit off, the warning screen finishes itself during setup.
        app.getSharedPreferences(AntiAddictionManager.PREFS_NAME, 0).edit().putBoolean(AntiAddictionManager.KEY_ENABLED, false).commit();
        try (ActivityController<AntiAddictionWarningActivity> c = Robolectric.buildActivity(AntiAddictionWarningActivity.class).setup()) {
            assertTrue(c.get().isFinishing());
        }
    }

    @Test
    public void privacyLinksCallTheirListener() {
        UserPrivacyView view = new UserPrivacyView(app);
        StringBuilder calls = new StringBuilder();
        view.setOnPrivacyClickListener(new UserPrivacyView.OnPrivacyClickListener() {
            @Override
            public void onPolicyClick() {
                calls.append("policy ");
            }

            @Override
            public void onAgreementClick() {
                calls.append("agreement ");
            }
        });
        // Copying into a SpannableStringBuilder gives access to the spans, and there must be
        // exactly two ClickableSpan objects.
        SpannableStringBuilder text = new SpannableStringBuilder(view.agreementText.getText());
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        int policy = text.toString().indexOf(app.getString(R.string.login_agree_policy));
        // The first span starts where the policy text begins, so spans[0] is the policy link and
        // the call order recorded below follows the text order.
        assertEquals(policy, text.getSpanStart(spans[0]));
        spans[0].onClick(view.agreementText);
        spans[1].onClick(view.agreementText);
        assertEquals("policy agreement ", calls.toString());
        view.checkBox.performClick();
        // Clicking the checkbox turns isChecked on.
        assertTrue(view.isChecked());
    }
}
