/*
 * Exercises PrivacyPolicyHelper and its consent dialogs inside a MainTabActivity host. Consent is
 * a stored flag, and a listener registered with an owner is dropped when that owner is destroyed.
 * The dialogs' links start WebAppViewerActivity with agreement URLs. Each show and click helper
 * idles the main looper so fragment transactions and dismissals settle before the asserts.
 * tearDown clears the static listener list so one test's listener cannot hear the next test's
 * events.
 */
package com.elnoren.mobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyTest {

    Application app;
    ActivityController<MainTabActivity> host;
    /**
     * Events reach this list in order, and tests compare it whole, so an extra or missing
     * notification fails them.
     */
    List<String> heard = new ArrayList<>();

    PrivacyPolicyListener listener = new PrivacyPolicyListener() {
        @Override
        public void onPolicyAccepted() {
            heard.add("accepted");
        }

        @Override
        public void onPolicyRejected() {
            heard.add("rejected");
        }

        @Override
        public void onPolicyUpdated() {
            heard.add("updated");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(MainTabActivity.class).setup();
    }

    @After
    public void tearDown() {
        host.close();
        PrivacyPolicyHelper.listeners.clear();
    }

    <T extends DialogFragment> T show(T dialog) {
        // The tag "dialog" is what the decline test looks up afterwards to confirm the dialog was
        // removed.
        dialog.show(host.get().getSupportFragmentManager(), "dialog");
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    void click(DialogFragment dialog, int id) {
        dialog.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void clickLink(TextView view, int index) {
        Spanned text = (Spanned) view.getText();
        // The index counts ClickableSpans as getSpans returns them, and onClick is called directly
        // instead of simulating a touch.
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(view);
    }

    String openedUrl() {
        // Takes the newest started activity, requires it to be the web viewer, and reads the url
        // field of its serialized WebViewerParams.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
        return ((WebViewerParams) intent.getSerializableExtra("webViewerParams")).url;
    }

    @Test
    public void consentIsStoredAndListenersGoWithTheirOwner() {
        assertFalse(PrivacyPolicyHelper.isAccepted(app));
        PrivacyPolicyHelper.saveAccepted(app);
        assertTrue(PrivacyPolicyHelper.isAccepted(app));
        PrivacyPolicyHelper.clearAccepted(app);
        assertFalse(PrivacyPolicyHelper.isAccepted(app));

        ActivityController<FragmentActivity> owner = Robolectric.buildActivity(FragmentActivity.class).setup();
        PrivacyPolicyHelper.addListener(owner.get(), listener);
        PrivacyPolicyHelper.notifyAccepted();
        // After the owner is destroyed, the second notify reaches nobody, so only one "accepted"
        // is heard.
        owner.destroy();
        PrivacyPolicyHelper.notifyAccepted();
        assertEquals(List.of("accepted"), heard);
    }

    @Test
    public void theConsentDialogRecordsADeclineAndOpensTheAgreements() {
        PrivacyPolicyHelper.saveAccepted(app);
        // With a null owner the listener still hears events, which the assertions below rely on.
        PrivacyPolicyHelper.addListener(null, listener);
        PrivacyPolicyDialogFragment dialog = show(new PrivacyPolicyDialogFragment());
        // Links 0 and 1 of the part text open the two agreement URLs in that order.
        clickLink(dialog.partTextView, 0);
        assertEquals(PrivacyPolicyHelper.URL_AGREEMENT_TYPE1, openedUrl());
        clickLink(dialog.partTextView, 1);
        assertEquals(PrivacyPolicyHelper.URL_AGREEMENT_TYPE2, openedUrl());

        // Declining clears the consent saved above, notifies "rejected", and removes the dialog.
        click(dialog, R.id.tv_not_accept);
        assertFalse(PrivacyPolicyHelper.isAccepted(app));
        assertEquals(List.of("rejected"), heard);
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("dialog"));
    }

    @Test
    public void theTeenagerLinkLeadsToTheGuardianDialogWhoseAcceptConsents() {
        PrivacyPolicyHelper.addListener(null, listener);
        PrivacyPolicyDialogFragment dialog = show(new PrivacyPolicyDialogFragment());
        clickLink(dialog.teenagerTextView, 0);
        // The link shows a second dialog by tag; this extra idle lets that transaction commit
        // before the lookup.
        ShadowLooper.idleMainLooper();
        TeenagerProtectDialogFragment teen = (TeenagerProtectDialogFragment)
                host.get().getSupportFragmentManager().findFragmentByTag("TeenagerProtectDialog");
        assertNotNull(teen);
        // The guardian dialog is not cancelable, so it can only be closed through its buttons.
        assertFalse(teen.isCancelable());
        clickLink(teen.messageView, 0);
        assertEquals(PrivacyPolicyHelper.URL_PRIVACY_TYPE4, openedUrl());

        // Accepting in the guardian dialog saves consent and notifies "accepted", although the
        // first dialog was never answered.
        click(teen, R.id.tv_accept);
        assertTrue(PrivacyPolicyHelper.isAccepted(app));
        assertEquals(List.of("accepted"), heard);
        assertNull(host.get().getSupportFragmentManager().findFragmentByTag("TeenagerProtectDialog"));
    }

    @Test
    public void declaringTheGuardianDisagreesClearsConsentAndSaysSo() {
        PrivacyPolicyHelper.saveAccepted(app);
        PrivacyPolicyHelper.addListener(null, listener);
        // Declining here clears the stored consent but reports "updated", not "rejected".
        click(show(new TeenagerProtectDialogFragment()), R.id.tv_not_accept);
        assertFalse(PrivacyPolicyHelper.isAccepted(app));
        assertEquals(List.of("updated"), heard);
    }

    @Test
    public void theUpgradeNoticeRecordsTheVersionOnlyOnItsNegativeButton() {
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{\"agreeConfig\":{\"agreeVersion\":\"3\"}}}");
        PrivacyPolicyUpgradeDialogFragment dialog = show(new PrivacyPolicyUpgradeDialogFragment());
        // The positive button only opens the agreement and records no version.
        click(dialog, R.id.btnPositive);
        assertEquals(PrivacyPolicyHelper.URL_AGREEMENT_TYPE1, openedUrl());
        assertNull(PrivacyPolicyHelper.getPolicyVersion(app));

        // The negative button records agreeVersion "3" from the stored config.
        click(dialog, R.id.btnNegative);
        assertEquals("3", PrivacyPolicyHelper.getPolicyVersion(app));
    }

    @Test
    public void theSecondUpgradeNoticeSendsASignedOutDisagreerToLogin() {
        PromotionDataStore.save(app, "{\"result\":1,\"data\":{\"agreeConfig\":{\"agreeVersion\":\"4\"}}}");
        // In the second notice the buttons swap roles: negative with nobody signed in starts
        // LoginActivity and records nothing, while positive records "4".
        click(show(new PrivacyPolicyUpgradeDialogFragment2()), R.id.btnNegative);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertNull(PrivacyPolicyHelper.getPolicyVersion(app));

        click(show(new PrivacyPolicyUpgradeDialogFragment2()), R.id.btnPositive);
        assertEquals("4", PrivacyPolicyHelper.getPolicyVersion(app));
    }
}
