/*
 * An Activity whose static needRefresh flag is shared across the whole process.
 */
package com.elnoren.study.contacts.ui;

import com.elnoren.library.app.BaseActivity;

/**
 * The screen of a self-built group's members; needRefresh asks it to reload them.
 */
public class BuildPersonActivity extends BaseActivity {

    public static boolean needRefresh;
}
