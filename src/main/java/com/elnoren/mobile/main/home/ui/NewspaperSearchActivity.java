/*
 * Fills the whole screen with a single text view showing the journal search string; no search runs
 * here, and nothing else is set up beyond the base activity's own creation.
 */
package com.elnoren.mobile.main.home.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.elnoren.mobile.R;

/**
 * Search of newspapers.
 */
public class NewspaperSearchActivity extends DefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.journal_search);
        setContentView(text);
    }
}
