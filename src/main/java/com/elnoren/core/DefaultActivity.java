package com.elnoren.core;

import com.elnoren.library.app.BaseActivity;

/**
 * The base of the app's plain screens.
 */
public class DefaultActivity extends BaseActivity {
}
