/*
 * reset shows the loading state through the listener and only then asks the listener to reset. The
 * spinner is therefore up while the list is emptied and reloaded.
 */
package com.elnoren.mobile.personalinfo.dynamic;

import android.view.View;

/**
 * Starts a fresh load of a dynamics list: it shows the loading view, then the list is emptied and
 * loaded from its first page.
 */
public class ScheduleSyncHelper {

    private final OnEmptyStateListener listener;

    public ScheduleSyncHelper(NoteListFragment fragment, OnEmptyStateListener listener, NoteListAdapter adapter) {
        this.listener = listener;
    }

    public void reset() {
        // Loading is shown first, so the list is never blank without a spinner while onReset runs.
        listener.onLoadingVisibilityChanged(View.VISIBLE);
        listener.onReset();
    }

    public interface OnEmptyStateListener {
        void onReset();

        void onLoadingVisibilityChanged(int visibility);
    }
}
