/*
 * Extends SearchableFragment with the state a search screen sets.
 * SwipeBackSearchForChoiceModelActivity assigns searchMode and searchCallback before the fragment
 * is added, and onSearch keeps the latest keyword.
 */
package com.elnoren.mobile.app;

import searchbase.SearchableFragment;

/**
 * A list fragment that can also serve a search screen: in search mode it shows results only once a
 * keyword is given.
 */
public class BaseSearchFragment extends SearchableFragment {

    public boolean searchMode;
    public String searchText;
    /**
     * The search screen hosting this fragment, or null on a plain list.
     */
    public SwipeBackSearchForChoiceModelActivity searchCallback;

    @Override
    public void onSearch(String keyword) {
        searchText = keyword;
    }

    /**
     * Returns true when the fragment handled the back press itself.
     */
    public boolean onBackPressed() {
        // The default declines, so the host handles the back press.
        return false;
    }
}
