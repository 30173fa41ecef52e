/*
 * Hands a pager the fragments of a fixed list by index, so the page count and order follow the
 * list; the caller creates the instances and the adapter does not copy the list.
 */
package com.elnoren.mobile.office.attendance.statistics;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of fixed fragments, in list order.
 */
public class FragmentAdapter extends FragmentPagerAdapter {

    public final List<Fragment> fragments;

    public FragmentAdapter(List<Fragment> fragments, FragmentManager fm) {
        // With this behaviour only the current page reaches RESUMED and the others stop at
        // STARTED, so onResume runs only for the visible page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
