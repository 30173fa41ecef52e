/*
 * Hosts the draft search screen. Before the base onCreate runs, it marks the base activity as
 * search-only with search type 9, and it supplies a fresh NoticeDraftListFragment as the
 * searchable fragment.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;

import com.elnoren.mobile.app.SwipeBackSearchForChoiceModelActivity;

import searchbase.SearchableFragment;

/**
 * 草稿箱搜索
 */
public class NoticeDraftSearchActivity extends SwipeBackSearchForChoiceModelActivity {
    @Override
    public SearchableFragment createSearchFragment() {
        return new NoticeDraftListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSearchOnly(true);
        searchType = 9;
        super.onCreate(savedInstanceState);
    }
}
