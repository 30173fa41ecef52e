/*
 * Robolectric tests of the account-switching screen. Each test signs in through
 * SplashActivityTest.signIn, sometimes first seeding saved accounts in the "account" shared
 * preferences, builds SwitchAccountActivity and lays out its RecyclerView by hand so rows exist.
 * It then clicks rows or the toolbar's right action and checks row visibility, the next started
 * activity and AccountManager state. The last test calls the adapter's masking helper directly,
 * with no activity.
 */
package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.study.account.AccountManager;
import com.hyphenate.chat.EMClient;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchAccountListsTheMaskedAccountAndAddsOne() {
        Application app = RuntimeEnvironment.getApplication();
        // One signed-in account, so row 0 is that account and row 1 is the add row clicked below.
        SplashActivityTest.signIn(app, "13812345678");
        try (ActivityController<SwitchAccountActivity> controller = Robolectric.buildActivity(SwitchAccountActivity.class).setup()) {
            RecyclerView list = list(controller.get());
            View row = list.getChildAt(0);
            // An eleven-digit account keeps its first three and last four digits: 13812345678
            // shows as 138****5678.
            assertEquals("138****5678", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_current_account).getVisibility());
            // Outside edit mode the current account shows its marker but no delete button.
            assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());

            list.getChildAt(1).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void switchesToAKeptAccountAndDeletesOneInEditMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds three saved accounts keyed by login id, each with a session flag, and only account
        // 3 has its flag false. commit writes at once, so the activity sees them when it is set
        // up; mode 0 is MODE_PRIVATE.
        app.getSharedPreferences("account", 0).edit().putInt("login_id_13800000001", 1).putBoolean("session_1", true)
                .putInt("login_id_13800000002", 2).putBoolean("session_2", true)
                .putInt("login_id_13800000003", 3).putBoolean("session_3", false).commit();
        SplashActivityTest.signIn(app, "1");
        try (ActivityController<SwitchAccountActivity> controller = Robolectric.buildActivity(SwitchAccountActivity.class,
                new Intent(app, SwitchAccountActivity.class)).setup()) {
            SwitchAccountActivity activity = controller.get();
            // The test expects the third row, the account whose session flag is false, to open
            // LoginActivity instead of switching.
            click(list(activity).getChildAt(2));
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            // Switching to row 1 must make puid 2 current in both AccountManager and the chat
            // client, and move the current marker to that row.
            click(list(activity).getChildAt(1));
            assertEquals("2", AccountManager.getInstance().getAccount().getPuid());
            assertEquals("2", EMClient.getInstance().getCurrentUser());
            assertEquals(View.VISIBLE, list(activity).getChildAt(1).findViewById(R.id.tv_current_account).getVisibility());

            ((CToolbar) activity.findViewById(R.id.tool_bar)).getRightAction().performClick();
            View delete = list(activity).getChildAt(0).findViewById(R.id.tv_delete);
            assertEquals(View.VISIBLE, delete.getVisibility());
            delete.performClick();
            assertFalse(AccountManager.getInstance().isAccountValid(1));
            // Deleting account 1 invalidates it and leaves the adapter with three items.
            assertEquals(3, list(activity).getAdapter().getItemCount());
        }
    }

    @Test
    public void theAddRowDropsTheCoverOfAReusedSignedInRow() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "13812345678");
        try (ActivityController<SwitchAccountActivity> controller = Robolectric.buildActivity(SwitchAccountActivity.class).setup()) {
            SwitchAccountActivity activity = controller.get();
            ((CToolbar) activity.findViewById(R.id.tool_bar)).getRightAction().performClick();
            AccountListAdapter.AccountViewHolder holder =
                    (AccountListAdapter.AccountViewHolder) list(activity).getChildViewHolder(list(activity).getChildAt(0));
            assertEquals(View.VISIBLE, holder.coverView.getVisibility());
            // Binding that same holder as the add row must hide the cover again, or a reused view
            // would keep the overlay.
            activity.adapter.bindAddItem(holder);
            assertEquals(View.GONE, holder.coverView.getVisibility());
        }
    }

    /**
     * Robolectric does not lay views out by itself, so this measures and lays out a 1000 by 1000
     * box to make the RecyclerView create its child rows. It is called again after each change so
     * getChildAt sees the current data.
     */
    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        return list;
    }

    private static void click(View view) {
        // Moves the Robolectric system clock a second forward before each click, so back-to-back
        // clicks are a second apart in clock time.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        view.performClick();
    }

    @Test
    public void onlyElevenDigitAccountsAreMasked() {
        AccountListAdapter adapter = new AccountListAdapter(new SwitchAccountActivity.AccountDataSource());
        // Only eleven-digit strings are masked; an email and a six-digit string come back
        // unchanged.
        assertEquals("abc@def.com", adapter.maskAccount("abc@def.com"));
        assertEquals("123456", adapter.maskAccount("123456"));
    }
}
