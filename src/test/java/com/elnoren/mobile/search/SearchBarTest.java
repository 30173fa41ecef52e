/*
 * Builds a SearchBar with only the application context, sets style 1 and a text, and checks that
 * the text reaches the searchText view and that hideContainer sets the container to GONE.
 */
package com.elnoren.mobile.search;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.elnoren.mobile.search.widget.SearchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchBarTest {

    @Test
    public void theBarShowsItsTextAndHidesItsContainer() {
        SearchBar bar = new SearchBar(RuntimeEnvironment.getApplication());
        bar.setStyle(1);
        bar.setSearchText("找书");
        assertEquals("找书", bar.searchText.getText().toString());
        bar.hideContainer();
        assertEquals(View.GONE, bar.container.getVisibility());
    }
}
