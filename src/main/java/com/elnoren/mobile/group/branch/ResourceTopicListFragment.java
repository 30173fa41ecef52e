/*
 * Creates the fragment with a given argument bundle through newInstance. refresh is an empty hook
 * here.
 */
package com.elnoren.mobile.group.branch;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A group's topics as a resource list. Only the part that its host uses is in this build.
 */
public class ResourceTopicListFragment extends Fragment {

    /**
     * setArguments keeps the bundle when the system recreates the fragment.
     */
    public static ResourceTopicListFragment newInstance(Bundle args) {
        ResourceTopicListFragment fragment = new ResourceTopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads the list again; the list itself is not in this build.
     */
    public void refresh() {
    }
}
