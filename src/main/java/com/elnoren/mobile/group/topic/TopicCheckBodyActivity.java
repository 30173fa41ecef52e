/*
 * Activity that only hosts a TopicCheckBodyFragment, built from the launching intent's extras,
 * inside flContainer. All of the screen's behaviour lives in that fragment.
 */
package com.elnoren.mobile.group.topic;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

public class TopicCheckBodyActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_topic_check_list);
        Fragment fragment = TopicCheckBodyFragment.newInstance(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace clears whatever flContainer already holds before adding the fragment, and commit
        // runs the change asynchronously.
        ft.replace(R.id.flContainer, fragment);
        ft.commit();
    }
}
