/*
 * Inflates activity_course_player as the content view after the base activity's onCreate; nothing
 * here reads extras or restores state.
 */
package com.elnoren.mobile.player.course;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * The screen that shows a course video player. Only the part that creates the player is in this
 * build.
 */
public class CoursePlayerActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_player);
    }
}
