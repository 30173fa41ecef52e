/*
 * Shows the chosen channel's name in a single TextView built in code, with no layout file.
 */
package com.elnoren.mobile.rss.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.elnoren.core.DefaultActivity;
import com.elnoren.mobile.R;

/**
 * The items of a channel (extra "channelInfo").
 */
public class RssChannelContentActivity extends DefaultActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        // Precondition: the extra must be present and an IResourceInfo, or this line throws before
        // any view is set.
        text.setText(((com.elnoren.mobile.IResourceInfo) getIntent().getSerializableExtra("channelInfo")).getName());
        setContentView(text);
    }
}
