package com.elnoren.mobile.group.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A group topic; it gets the "args" bundle (groupId, topicId, from). Only the part that its callers use is in this build.
 */
public class TopicBodyActivity extends AppCompatActivity {
}
