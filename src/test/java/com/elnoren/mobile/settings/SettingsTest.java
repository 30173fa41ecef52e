package com.elnoren.mobile.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.activity.SplashActivityTest;
import com.elnoren.mobile.login.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void switchAccountListsTheMaskedAccountAndAddsOne() {
        Application app = RuntimeEnvironment.getApplication();
        SplashActivityTest.signIn(app, "13812345678");
        try (ActivityController<SwitchAccountActivity> controller = Robolectric.buildActivity(SwitchAccountActivity.class).setup()) {
            RecyclerView list = (RecyclerView) ((android.view.ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
            list.measure(0, 0);
            list.layout(0, 0, 1000, 1000);
            View row = list.getChildAt(0);
            assertEquals("138****5678", ((TextView) row.findViewById(R.id.tv_account)).getText().toString());
            assertEquals(View.VISIBLE, row.findViewById(R.id.tv_current_account).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());

            list.getChildAt(1).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void onlyElevenDigitAccountsAreMasked() {
        AccountListAdapter adapter = new AccountListAdapter(new SwitchAccountActivity.AccountDataSource());
        assertEquals("abc@def.com", adapter.maskAccount("abc@def.com"));
        assertEquals("123456", adapter.maskAccount("123456"));
    }
}
