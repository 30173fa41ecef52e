package com.elnoren.mobile.group.ui;

import com.elnoren.library.app.BaseActivity;

/**
 * Creates a topic folder. Its only caller's button is hidden; only the part that it uses is in
 * this build.
 */
public class TopicCreateFolderActivity extends BaseActivity {
}
