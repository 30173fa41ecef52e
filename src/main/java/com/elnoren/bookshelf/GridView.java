/*
 * A ListView subclass with only the constructor that layout inflation calls, so it is built from
 * XML.
 */
package com.elnoren.bookshelf;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The shelf's list of items, which can carry header views such as a search bar.
 */
public class GridView extends ListView {

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
