/*
 * Records each laid-out row's height by adapter position after every layout and every scroll.
 * computeVerticalScrollOffset adds the recorded heights above the first visible row to how far
 * that row has slid out of view. SparseIntArray.get returns 0 for a missing key, so a row that was
 * never laid out counts as 0. The offset is therefore exact only once every row above has been
 * seen.
 */
package com.elnoren.mobile.office.widget;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A vertical LinearLayoutManager whose scroll offset is the real pixel distance scrolled, summed
 * over rows of different heights (a tall header, then short rows).
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {

    /**
     * Maps adapter position to the last seen height in pixels; entries are overwritten but never
     * removed.
     */
    public final SparseIntArray heights = new SparseIntArray();

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), child.getHeight());
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Heights are recorded after the base scroll, so rows that have just come on screen are
        // included.
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            heights.put(getPosition(child), child.getHeight());
        }
        return scrolled;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        int first = findFirstVisibleItemPosition();
        View firstView = first == RecyclerView.NO_POSITION ? null : findViewByPosition(first);
        if (firstView == null) {
            return 0;
        }
        // The first visible row's decorated top is zero or negative, so negating it gives the
        // hidden part. With rows 0 and 1 at 300 and 80, first visible position 2 and a top of -30,
        // the offset is 30 + 300 + 80 = 410.
        int offset = -getDecoratedTop(firstView);
        for (int i = 0; i < first; i++) {
            offset += heights.get(i);
        }
        return offset;
    }
}
