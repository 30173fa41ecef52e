package com.elnoren.mobile.conferencesw;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the screen that plays the teacher's broadcast screen (an Agora RTC video view,
 * which needs the native engine). It shows the channel it would join.
 */
public class CmdMeetRtcBroadcastScreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(getIntent().getStringExtra("channel"));
        setContentView(view);
    }
}
