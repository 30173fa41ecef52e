/*
 * Builds the search screen in onCreate from a fragment that the subclass supplies. The fragment
 * gets the launching intent's extras as arguments. If it is a BaseSearchFragment, it also gets the
 * search-only flag and a reference back to this activity. Every edit of the search box then sends
 * the trimmed text to the fragment.
 */
package com.elnoren.mobile.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

import searchbase.SearchableFragment;

/**
 * A search screen: a keyword box above the fragment that shows the results. The screen's extras
 * are the fragment's arguments.
 */
public abstract class SwipeBackSearchForChoiceModelActivity extends BaseActivity {

    public int searchType;
    public boolean searchOnly;

    public abstract SearchableFragment createSearchFragment();

    public void setSearchOnly(boolean searchOnly) {
        this.searchOnly = searchOnly;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_choice);
        SearchableFragment fragment = createSearchFragment();
        fragment.setArguments(getIntent().getExtras());
        // searchOnly is copied here only once, so setSearchOnly must be called before this point
        // to have any effect on the fragment.
        if (fragment instanceof BaseSearchFragment) {
            ((BaseSearchFragment) fragment).searchMode = searchOnly;
            ((BaseSearchFragment) fragment).searchCallback = this;
        }
        // commitNow attaches the fragment before the text watcher is registered, so no keyword
        // reaches a fragment that is not yet attached.
        getSupportFragmentManager().beginTransaction().add(R.id.search_content, fragment).commitNow();
        EditText searchEdit = findViewById(R.id.search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every change, including clearing the box, which sends an empty string.
                fragment.onSearch(s.toString().trim());
            }
        });
    }
}
