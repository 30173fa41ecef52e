/*
 * Shows the function introduction string in a TextView built in code, with no layout file.
 */
package com.elnoren.mobile.settings;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.elnoren.mobile.R;

/**
 * The app's function introduction.
 */
public class IntroducedFunctionActivity extends DefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Set by resource id, so the text follows the device's locale.
        text.setText(R.string.function_intro);
        setContentView(text);
    }
}
