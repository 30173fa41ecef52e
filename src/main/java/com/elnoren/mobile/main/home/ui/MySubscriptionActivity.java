/*
 * An abstract base for home shelves. onCreate sets the layout, lets the subclass find its views,
 * wires the add button and grid taps, builds the adapter, places the grid in the switcher, and
 * starts the subclass's load task. A LoadListener then drives the shared dataList and the loading
 * and no-data views as the task runs. Subclasses must set gridView, gridContainer, bookSwitcher
 * and adapter before onCreate reaches them.
 */
package com.elnoren.mobile.main.home.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.DefaultActivity;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.List;

import apptask.AppLoadTask;
import channeltask.ChannelLoadTask;
import common.ResourceLoadTask;

/**
 * A home shelf: a title bar with "add", and a grid of the items its load task brings.
 * Subclasses give the grid, the adapter, the task and what a tap or "add" opens.
 */
public abstract class MySubscriptionActivity extends DefaultActivity {

    public TextView titleView;
    public View loadingView;
    public TextView noDataView;
    public View gridContainer;
    public GridView gridView;
    public GLViewSwitcher bookSwitcher;
    public BaseAdapter adapter;
    /**
     * The adapter and LoadListener share this list; each load clears and refills it, and it is
     * never replaced.
     */
    public final List<IResourceInfo> dataList = new ArrayList<>();
    public ChannelLoadTask channelLoadTask;
    public AppLoadTask appLoadTask;
    public int pageSize = 20;
    public int pageIndex = 1;
    public boolean shouldRefresh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_subscription);
        // This must follow setContentView so findViewById finds the views; subclasses set the grid
        // fields here.
        injectViews();
        findViewById(R.id.btnAdd).setOnClickListener(v -> onAddPressed());
        // The adapter must exist before setAdapter. startLoadTask comes last so listener callbacks
        // find the views and adapter ready.
        initAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Object item = parent.getItemAtPosition(position);
            // Items of any other type are ignored.
            if (item instanceof IResourceInfo) {
                onItemClicked((IResourceInfo) item);
            }
        });
        bookSwitcher.addView(gridContainer);
        startLoadTask();
    }

    public void injectViews() {
        titleView = findViewById(R.id.tvTitle);
        loadingView = findViewById(R.id.pbWait);
        noDataView = findViewById(R.id.tvNoData);
    }

    public String getCataId() {
        return null;
    }

    public int getResourceType() {
        return 0;
    }

    /**
     * A hook called at the start of each load; it does nothing unless overridden.
     */
    public void showLoadingTip() {
    }

    public abstract String getNoDataTip();

    public abstract void onAddPressed();

    public abstract void onItemClicked(IResourceInfo resourceInfo);

    public abstract void initAdapter();

    public abstract void startLoadTask();

    public abstract int[] getPositions();

    public abstract boolean usesSearchGrid();

    /**
     * Shows the loading view while a task runs, adds each item it brings, and shows the no-data
     * tip when it ends with none.
     */
    public class LoadListener implements ResourceLoadTask.Listener {

        @Override
        public void onPreExecute() {
            loadingView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            // Clearing here drops the previous load's items, so a reload does not repeat them.
            dataList.clear();
            adapter.notifyDataSetChanged();
            showLoadingTip();
        }

        @Override
        public void onUpdateProgress(Object item) {
            dataList.add((IResourceInfo) item);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onPostExecute() {
            loadingView.setVisibility(View.GONE);
            // A non-empty result needs no hiding of the no-data view, because onPreExecute already
            // hid it.
            if (dataList.isEmpty()) {
                noDataView.setText(getNoDataTip());
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
}
