/*
 * A BaseFragment with no state of its own; newInstance calls the no-argument constructor, so it
 * takes no arguments.
 */
package com.elnoren.mobile.conferencesw;

import com.elnoren.android.app.BaseFragment;

/**
 * A participant's face page of the test classroom; it shows no view of its own.
 */
public class TestFaceFragment extends BaseFragment {

    public static TestFaceFragment newInstance() {
        return new TestFaceFragment();
    }
}
