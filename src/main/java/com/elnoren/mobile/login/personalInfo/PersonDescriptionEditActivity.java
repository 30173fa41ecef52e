/*
 * Shows the department of the Account passed as the "userInfo" parcelable inside the "args"
 * bundle, in the shared single-field layout.
 */
package com.elnoren.mobile.login.personalInfo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.study.account.model.Account;

/**
 * Where the user edits the description of the account it is given ("args"."userInfo"); shows the department.
 */
public class PersonDescriptionEditActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_field);
        TextView valueView = findViewById(R.id.tv_value);
        Bundle args = getIntent().getBundleExtra("args");
        Account account = args != null ? args.getParcelable("userInfo") : null;
        // A missing bundle or account leaves the field blank, because setText(null) shows empty
        // text.
        valueView.setText(account != null ? account.getDept() : null);
    }
}
