/*
 * Stand-in for DragSortListView (not served by a registry): a plain ListView; dragging is not
 * offered, so the drop listener is never called.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing in this stub, unlike DragSortListView, which turns item dragging on or off.
     */
    public void setDragEnabled(boolean enabled) {
    }

    public interface DropListener {
        void drop(int from, int to);
    }
}
