/*
 * An abstract app shelf built on MySubscriptionActivity. It adds the grid views, opens a tapped
 * item with ResourceOpener, and loads apps with AppLoadTask, keeping only those whose catalogue id
 * matches getCataId.
 */
package com.elnoren.mobile.main.home.ui;

import android.view.LayoutInflater;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.ResourceOpener;

import apptask.AppLoadTask;

/**
 * A shelf of the apps of one catalogue (getCataId); a tap opens the app.
 */
public abstract class MyApps extends MySubscriptionActivity {

    @Override
    public void injectViews() {
        // super runs first to set the title, loading and no-data views. The grid is inflated
        // without a parent because onCreate later adds gridContainer to bookSwitcher.
        super.injectViews();
        gridContainer = LayoutInflater.from(this).inflate(R.layout.my_subject_grid, null);
        gridView = (GridView) gridContainer.findViewById(R.id.gvSubject);
        bookSwitcher = (GLViewSwitcher) findViewById(R.id.bookSwitcher);
    }

    @Override
    public String getNoDataTip() {
        return getString(R.string.tip_apps_no_data);
    }

    @Override
    public void onItemClicked(IResourceInfo resourceInfo) {
        new ResourceOpener().open(this, (AppInfo) resourceInfo);
    }

    @Override
    public void initAdapter() {
        adapter = new SubscriptionAdapter(this, dataList);
    }

    @Override
    public void startLoadTask() {
        // A task that is still running is cancelled, so two tasks never add to dataList at once.
        if (appLoadTask != null && !appLoadTask.isCancelled() && !appLoadTask.isFinished()) {
            appLoadTask.cancel(true);
        }
        appLoadTask = new AppLoadTask(this);
        appLoadTask.setListener(new LoadListener() {
            @Override
            public void onUpdateProgress(Object item) {
                // getCataId must not return null here; the base class returns null, so a subclass
                // has to override it.
                if (getCataId().equals(((AppInfo) item).getCataId())) {
                    super.onUpdateProgress(item);
                }
            }
        });
        appLoadTask.execute(10, 0);
    }

    @Override
    public boolean usesSearchGrid() {
        return false;
    }
}
