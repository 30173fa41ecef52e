/*
 * A TextView used as a list's footer row, whose text shows one of three states: no more pages,
 * loading, or tap to load. requestMore is the single path for both attaching to the window and a
 * tap. It sets loading before calling the listener, so repeat triggers are ignored until the
 * caller calls setLoading(false) once the page arrives, or setLoadMoreEnabled(false) when no pages
 * are left.
 */
package com.elnoren.android.recyclerview.widget;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elnoren.mobile.R;

/**
 * The last row of a paged list: when it comes into view or is tapped it asks for the next page,
 * unless a page is loading or there is none.
 */
public class LoadMoreFooterView extends TextView {

    private OnLoadMoreListener listener;
    private boolean loading;
    private boolean loadMoreEnabled = true;

    public LoadMoreFooterView(RecyclerView recyclerView) {
        super(recyclerView.getContext());
        setGravity(Gravity.CENTER);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Converts 12 dp to pixels, for example 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setOnClickListener(v -> requestMore());
        update();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.listener = listener;
    }

    /** Extra height under the last row, e.g. for a bar over the list. */
    public void setRecyclerViewHeight(int height) {
        setMinimumHeight(height);
    }

    public LoadMoreFooterView setLoading(boolean loading) {
        this.loading = loading;
        update();
        return this;
    }

    public LoadMoreFooterView setLoadMoreEnabled(boolean enabled) {
        this.loadMoreEnabled = enabled;
        update();
        return this;
    }

    private void update() {
        // The disabled state wins over loading, so a finished list never shows the loading text.
        setText(!loadMoreEnabled ? R.string.load_more_none : loading ? R.string.load_more_loading : R.string.load_more);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Scrolling the footer back into view attaches it again, which asks for the next page
        // without a tap.
        requestMore();
    }

    private void requestMore() {
        if (loadMoreEnabled && !loading && listener != null) {
            setLoading(true);
            listener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
