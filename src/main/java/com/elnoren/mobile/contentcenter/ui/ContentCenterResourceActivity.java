/*
 * Shows a page whose only content is a text view holding the "title" extra; the other extras are
 * not read here.
 */
package com.elnoren.mobile.contentcenter.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.elnoren.mobile.R;

/**
 * The resource centre page of a catalogue (extras "url", "title", "resType", "isCata").
 */
public class ContentCenterResourceActivity extends DefaultActivity {

    /**
     * Builds the view in code instead of inflating a layout, so the title text is all the page
     * shows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("title"));
        setContentView(text);
    }
}
