package com.elnoren.mobile.webapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Shows one fragment, named by the intent.
 */
public class FragmentHostActivity extends AppCompatActivity {

    public static final String EXTRA_FRAGMENT = "fragment";

    /**
     * An intent aimed at a Fragment class opens that fragment here, with the intent's extras.
     */
    public static Intent wrap(Context context, Intent intent) {
        return new Intent(context, FragmentHostActivity.class)
                .putExtras(intent)
                .putExtra(EXTRA_FRAGMENT, intent.getComponent().getClassName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra(EXTRA_FRAGMENT));
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
    }
}
