/*
 * Shows the user's journal subscriptions in a grid with a search bar header, built by filling in
 * the hooks of MySubscriptionActivity. onCreate sets shouldRefresh before the base creation runs,
 * and injectViews inflates the grid and its header. startLoadTask runs an AppLoadTask whose
 * results pass through JournalProgressCallback, which forwards only apps whose catalogue id
 * matches getCataId. The add button and grid items open through ResourceOpener, and tapping the
 * search bar starts JournalSearchActivity.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.search.widget.SearchBar;

import apptask.AppLoadTask;

import util.UrlHelper;
import util.StringUtils2;

public class MyJournals extends MySubscriptionActivity {

	/**
	 * Page opened by onAddPressed; the app id of the AppInfo built there is derived from this URL
	 * through UrlHelper.getAppId.
	 */
	public String transferUrl = "http://journals.example/views/guide/mobiletransferpage.jsp?turntype=link";

	@Override
	public String getCataId() {
		return getString(R.string.app_cataid_journal);
	}

	@Override
	public String getNoDataTip() {
		return getResources().getString(R.string.tip_journal_no_data);
	}

	/**
	 * Builds an AppInfo by hand rather than taking it from loaded data; its catalogue id comes
	 * from getCataId, the same value JournalProgressCallback filters on.
	 */
	@Override
	public void onAddPressed() {
		AppInfo info = new AppInfo();
		info.setResourceType(10);
		info.setUrl(transferUrl);
		info.setAppId(UrlHelper.getAppId(info.getUrl()));
		info.setUseClientTool(2);
		info.setName("期刊");
		info.setAvailable(1);
		info.setCataId(getCataId());
		new ResourceOpener().open(MyJournals.this, info);
	}

	@Override
	public void onItemClicked(IResourceInfo resourceInfo) {
		// The cast assumes the tapped item is an AppInfo, as are the items JournalProgressCallback
		// forwards, since it casts them the same way.
		new ResourceOpener().open(this, (AppInfo) resourceInfo);
	}

	@Override
	public void injectViews() {
		super.injectViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		gridContainer = inflater.inflate(R.layout.my_newspaper_grid, null);
		gridView = (GridView) gridContainer.findViewById(R.id.gvNewspaper);
		bookSwitcher = (GLViewSwitcher) findViewById(R.id.bookSwitcher);
		titleView.setText("期 刊");
		SearchBar searchBar = (SearchBar) inflater.inflate(com.fanzhou.R.layout.search_bar_normal, null);
		searchBar.setPadding(0, 0, 0, 0);
		searchBar.setBackgroundResource(0);
		searchBar.setSearchText(R.string.journal_search);
		searchBar.setOnClickListener(searchClickListener);
		gridView.addHeaderView(searchBar);
	}

	@Override
	public void initAdapter() {
		adapter = new SubscriptionAdapter(this, dataList);
	}

	@Override
	public void startLoadTask() {
		// Cancels an earlier load that is still running so that two tasks do not feed the same
		// list; a finished or cancelled task is simply replaced.
		if (appLoadTask != null && !appLoadTask.isCancelled() && !appLoadTask.isFinished()) {
			appLoadTask.cancel(true);
		}
		appLoadTask = new AppLoadTask(this);
		appLoadTask.setListener(new JournalProgressCallback());
		appLoadTask.setPageIndex(pageIndex);
		appLoadTask.setShouldRefresh(shouldRefresh);
		appLoadTask.execute(new Integer[] { 10, 0 });
	}

	/** Passes on only the loaded apps that belong to the journal catalogue. */
	public class JournalProgressCallback extends LoadListener {

		@Override
		public void onUpdateProgress(Object arg0) {
			AppInfo info = (AppInfo) arg0;
			// Apps with an empty catalogue id are dropped before equals is called; of the rest,
			// only an exact match with getCataId reaches the base listener.
			if (!StringUtils2.isEmpty(info.getCataId())) {
				if (info.getCataId().equals(getCataId())) {
					super.onUpdateProgress(arg0);
				}
			}
		}
	}

	@Override
	public int[] getPositions() {
		return new int[] { adapter.getCount() };
	}

	@Override
	public boolean usesSearchGrid() {
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the flag is already in place while the base creation runs;
		// startLoadTask copies it into each new task.
		shouldRefresh = true;
		super.onCreate(savedInstanceState);
	}

	public final void startJournalSearch() {
		Intent intent = new Intent(this, JournalSearchActivity.class);
		startActivity(intent);
	}

	public View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reacts only to a view whose id is R.id.searchBar; the header search bar gets this
			// listener in injectViews.
			if (v.getId() == R.id.searchBar) {
				launchSearch(MyJournals.this);
			}
		}
	};

	public static void launchSearch(MyJournals context) {
		context.startJournalSearch();
	}
}
