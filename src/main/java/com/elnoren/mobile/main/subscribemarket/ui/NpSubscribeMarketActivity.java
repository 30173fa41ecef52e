/*
 * Shows only the newspaper market string as a text view filling the screen; no market data is
 * loaded.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.elnoren.mobile.R;

/**
 * The market of newspapers to subscribe to.
 */
public class NpSubscribeMarketActivity extends DefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.newspaper_market);
        setContentView(text);
    }
}
