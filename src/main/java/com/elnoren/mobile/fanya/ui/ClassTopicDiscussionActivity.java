package com.elnoren.mobile.fanya.ui;

import com.elnoren.library.app.BaseActivity;

/**
 * A class discussion; it gets "from", "course", "curClazz" and "editClassTask". Only the part that
 * its callers use is in this build.
 */
public class ClassTopicDiscussionActivity extends BaseActivity {
}
