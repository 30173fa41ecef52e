/*
 * Lists the names of the units in the "unitList" extra, one per line, in a single text field.
 */
package com.elnoren.mobile.login.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.personalInfo.UnitItem;

import java.util.List;

/**
 * The unit accounts bound to the user ("unitList"), one a line.
 */
public class UnitListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_field);
        TextView valueView = findViewById(R.id.tv_value);
        List<?> units = (List<?>) getIntent().getSerializableExtra("unitList");
        StringBuilder text = new StringBuilder();
        if (units != null) {
            for (Object unit : units) {
                // The separator goes only before the second and later names: units A, B, C give
                // "A\nB\nC". Each element must be a UnitItem or the cast throws; a missing extra
                // leaves the field empty.
                text.append(text.length() > 0 ? "\n" : "").append(((UnitItem) unit).name);
            }
        }
        valueView.setText(text);
    }
}
