/*
 * Shows the signed-in account's puid in the single value field of a shared field layout.
 */
package com.elnoren.study.settings;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;

/**
 * The signed-in account's sign-in details.
 */
public class AccountProfileActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_field);
        TextView valueView = findViewById(R.id.tv_value);
        // The account is read once, at creation, so a change of account while the screen is open
        // is not shown; a missing account would fail here.
        valueView.setText(AccountManager.getInstance().getAccount().getPuid());
    }
}
