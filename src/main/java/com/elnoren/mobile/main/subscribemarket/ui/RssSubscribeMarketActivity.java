/*
 * Shows only the RSS market string as a text view filling the screen; no channels are loaded.
 */
package com.elnoren.mobile.main.subscribemarket.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.elnoren.mobile.R;

/**
 * The market of RSS channels to subscribe to.
 */
public class RssSubscribeMarketActivity extends DefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.rss_market);
        setContentView(text);
    }
}
