/*
 * Shows the user's newspaper channels in a grid with a search bar header, filling the hooks of
 * MySubscriptionActivity. startLoadTask runs a ChannelLoadTask with the plain LoadListener, so
 * unlike the app-based screens it applies no catalogue filter. A tapped item opens in
 * RssChannelContentActivity with a slide transition and is reported to ScheduleManager. The add
 * button leads to the newspaper subscription market, and the search bar leads to
 * NewspaperSearchActivity.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.subscribemarket.ui.NpSubscribeMarketActivity;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.study.account.AccountManager;

import channeltask.ChannelLoadTask;

import util.ScheduleManager;

public class MyNewspapers extends MySubscriptionActivity {

	@Override
	public String getNoDataTip() {
		return getResources().getString(R.string.tip_newspaper_no_data);
	}

	@Override
	public void onAddPressed() {
		Intent intent = new Intent(MyNewspapers.this, NpSubscribeMarketActivity.class);
		startActivity(intent);
		// Called right after startActivity so that this slide animation replaces the default
		// transition for the launch.
		overridePendingTransition(R.anim.slide_in_right, com.fanzhou.R.anim.scale_out_left);
	}

	@Override
	public void onItemClicked(IResourceInfo resourceInfo) {
		Intent intent = new Intent(this, RssChannelContentActivity.class);
		intent.putExtra("channelInfo", resourceInfo);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, com.fanzhou.R.anim.scale_out_left);
		// Runs after the channel screen is started, once for each item tap.
		ScheduleManager.onChannelOpened(this);
	}

	@Override
	public void injectViews() {
		super.injectViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		gridContainer = inflater.inflate(R.layout.my_newspaper_grid, null);
		gridView = (GridView) gridContainer.findViewById(R.id.gvNewspaper);
		bookSwitcher = (GLViewSwitcher) findViewById(R.id.bookSwitcher);
		titleView.setText(R.string.my_newspaper);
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
		// An earlier load that has not finished is cancelled before a new one is created, so only
		// the newest task feeds the list.
		if (channelLoadTask != null && !channelLoadTask.isCancelled() && !channelLoadTask.isFinished()) {
			channelLoadTask.cancel(true);
		}
		channelLoadTask = new ChannelLoadTask(this);
		channelLoadTask.setListener(new LoadListener());
		channelLoadTask.setPageSize(pageSize);
		channelLoadTask.setShouldRefresh(shouldRefresh);
		// The single argument equals the value getResourceType returns.
		channelLoadTask.execute(new Integer[] { 2 });
	}

	@Override
	public void showLoadingTip() {
		// The toast appears only for a logged-in account; otherwise nothing is shown.
		if (AccountManager.getInstance().isLoggedIn()) {
			ToastUtils.makeText(this, R.string.loading_content_please_wait).show();
		}
	}

	@Override
	public int[] getPositions() {
		// A one-element array that holds the adapter's item count at call time.
		return new int[] { adapter.getCount() };
	}

	@Override
	public int getResourceType() {
		return 2;
	}

	@Override
	public boolean usesSearchGrid() {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before the base creation runs; startLoadTask passes it to each new task.
		shouldRefresh = true;
		super.onCreate(savedInstanceState);
	}

	public View.OnClickListener searchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.searchBar) {
				Intent intent = new Intent(MyNewspapers.this, NewspaperSearchActivity.class);
				startActivity(intent);
			}
		}
	};

}
