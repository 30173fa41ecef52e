/*
 * Creates the list fragment through newInstance with the given bundle. onBackPressed always
 * returns false, so the host handles every back press.
 */
package com.elnoren.mobile.group.topic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * The list of a group's posts waiting for review; its arguments are the review screen's extras.
 * Only the part that its hosts use is in this build.
 */
public class TopicCheckListFragment extends Fragment {

    /**
     * setArguments keeps the bundle when the fragment is recreated.
     */
    public static TopicCheckListFragment newInstance(Bundle args) {
        TopicCheckListFragment fragment = new TopicCheckListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * True when the list took the back press itself.
     */
    public boolean onBackPressed() {
        return false;
    }
}
