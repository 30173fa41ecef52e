/*
 * Inflates activity_resource_player as the content view after the base activity's onCreate;
 * nothing here reads intent extras or keeps state.
 */
package com.elnoren.mobile.player.resource;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * The screen that shows a resource video player. Only the part that creates the player is in
 * this build.
 */
public class ResourcePlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_player);
    }
}
