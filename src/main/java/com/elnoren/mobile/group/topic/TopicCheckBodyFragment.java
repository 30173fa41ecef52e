/*
 * Creates the fragment with the given argument bundle through newInstance. It has no views or
 * logic of its own here.
 */
package com.elnoren.mobile.group.topic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * One post under review. Only the part that its host uses is in this build.
 */
public class TopicCheckBodyFragment extends Fragment {

    public static TopicCheckBodyFragment newInstance(Bundle args) {
        TopicCheckBodyFragment fragment = new TopicCheckBodyFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
