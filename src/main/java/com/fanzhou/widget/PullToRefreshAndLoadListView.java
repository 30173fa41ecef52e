/*
 * Adds next-page loading, driven by scroll position, to the pull-to-refresh list. initLoadMore
 * arms it, and the listener is called once when the last row is visible. loadFinished re-arms it,
 * and setHasMoreData(false) stops further calls.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A pull-to-refresh list that also asks for the next page when its last row comes into view.
 */
public class PullToRefreshAndLoadListView extends PullToRefreshListView {

    public interface LoadNextPageListener {
        void onLoadNextPage();
    }

    private LoadNextPageListener loadNextPageListener;
    private boolean loadMoreEnabled;
    private boolean hasMoreData;
    /**
     * Set when a page request starts and cleared only by loadFinished, so if loadFinished is never
     * called, no further pages are requested.
     */
    private boolean loading;

    public PullToRefreshAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initLoadMore() {
        loadMoreEnabled = true;
        hasMoreData = true;
    }

    public void setLoadNextPageListener(LoadNextPageListener listener) {
        loadNextPageListener = listener;
    }

    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Ends a page load; the message, when given, tells why it failed.
     */
    public void loadFinished(boolean success, String message) {
        loading = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Checked on each scroll change. For example, with 20 rows the listener fires when
        // getLastVisiblePosition is 19. An empty list never asks.
        if (loadMoreEnabled && hasMoreData && !loading && loadNextPageListener != null
                && getCount() > 0 && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            loadNextPageListener.onLoadNextPage();
        }
    }
}
