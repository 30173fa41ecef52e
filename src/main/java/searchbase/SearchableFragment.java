/*
 * Abstract BaseFragment whose subclasses must handle a search keyword handed to onSearch.
 */
package searchbase;

import com.elnoren.android.app.BaseFragment;

/**
 * A fragment that shows the results of a search screen's keyword.
 */
public abstract class SearchableFragment extends BaseFragment {

    public abstract void onSearch(String keyword);
}
