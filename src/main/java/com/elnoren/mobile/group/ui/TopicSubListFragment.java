/*
 * A fragment shell for a group's topic list. It takes its arguments through newInstance and
 * answers both back-handling methods with false.
 */
package com.elnoren.mobile.group.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.elnoren.android.app.BackInterceptable;

/**
 * A group's topics as a plain list. Only the part that its host uses is in this build: it has
 * no level to go back to.
 */
public class TopicSubListFragment extends Fragment implements BackInterceptable {

    /**
     * Arguments go through setArguments so they survive when the system recreates the fragment.
     */
    public static TopicSubListFragment newInstance(Bundle args) {
        TopicSubListFragment fragment = new TopicSubListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
