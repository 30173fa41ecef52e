/*
 * Implements SwipeRecyclerView's load-more footer with a spinner and a label, and tracks two
 * flags. loading is set by onLoading and cleared by onLoadFinish or onLoadError; hasMore is
 * changed only by onLoadFinish. The list passes its LoadMoreListener in through onWaitToLoadMore,
 * and a tap on the footer uses it to ask for the next page when both flags allow.
 */
package com.elnoren.mobile.app;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

/**
 * The footer of a paged list: a spinner while a page loads, then "more" (a tap loads it), "no
 * more" or the error.
 */
public class LoadMoreFooter extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {

    public final ProgressBar progressBar;
    public final TextView textView;
    public SwipeRecyclerView.LoadMoreListener loadMoreListener;
    public boolean loading;
    /**
     * Starts true so a tap can load a page before any page has finished.
     */
    public boolean hasMore = true;

    public LoadMoreFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        // The spinner is a square twice the padding; at density 3.0 the padding is 36 px and the
        // spinner is 72 by 72 px.
        addView(progressBar, new LayoutParams(padding * 2, padding * 2));
        addView(textView);
        setOnClickListener(this);
    }

    public void showFooter() {
        setVisibility(VISIBLE);
    }

    public void hideFooter() {
        setVisibility(GONE);
    }

    public void showLoading() {
        onLoading();
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onLoading() {
        loading = true;
        showFooter();
        progressBar.setVisibility(VISIBLE);
        textView.setText(R.string.load_more_loading);
    }

    @Override
    public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
        loading = false;
        this.hasMore = hasMore;
        progressBar.setVisibility(GONE);
        textView.setText(hasMore ? R.string.load_more : R.string.load_more_none);
    }

    @Override
    public void onWaitToLoadMore(SwipeRecyclerView.LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @Override
    public void onLoadError(int errorCode, String errorMessage) {
        // hasMore is left as it was, so after a failed page a tap retries whenever more pages were
        // still expected.
        loading = false;
        progressBar.setVisibility(GONE);
        textView.setText(errorMessage);
    }

    @Override
    public void onClick(View view) {
        // Blocks a second request while one is in flight, and blocks every request once the last
        // page is reached.
        if (!loading && hasMore && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }
}
