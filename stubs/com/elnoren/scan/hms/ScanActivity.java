package com.elnoren.scan.hms;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the scan module's camera screen (HMS scan kit, a device here): it has no camera,
 * so it scans nothing; leaving it reports RESULT_CANCELED.
 */
public class ScanActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("No camera");
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
