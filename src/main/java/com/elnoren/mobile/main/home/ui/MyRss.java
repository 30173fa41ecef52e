/*
 * Shows the user's RSS channels in a grid through RssAdapter, with no search header. It loads
 * through ChannelLoadTask with the plain LoadListener. A tapped channel opens in
 * RssChannelContentActivity and is reported to ScheduleManager, and the add button leads to the
 * RSS subscription market.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Intent;
import android.view.LayoutInflater;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.subscribemarket.ui.RssSubscribeMarketActivity;
import com.elnoren.mobile.rss.ui.RssChannelContentActivity;
import com.elnoren.study.account.AccountManager;

import channeltask.ChannelLoadTask;

import util.ScheduleManager;

public class MyRss extends MySubscriptionActivity {

	@Override
	public String getNoDataTip() {
		return getResources().getString(R.string.tip_rss_no_data);
	}

	@Override
	public void onAddPressed() {
		Intent intent = new Intent(MyRss.this, RssSubscribeMarketActivity.class);
		startActivity(intent);
	}

	@Override
	public void onItemClicked(IResourceInfo resourceInfo) {
		Intent intent = new Intent(this, RssChannelContentActivity.class);
		intent.putExtra("channelInfo", resourceInfo);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, com.fanzhou.R.anim.scale_out_left);
		ScheduleManager.onChannelOpened(this);
	}

	@Override
	public void injectViews() {
		super.injectViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		gridContainer = inflater.inflate(R.layout.my_rss_grid, null);
		gridView = (GridView) gridContainer.findViewById(R.id.gvRss);
		bookSwitcher = (GLViewSwitcher) findViewById(R.id.bookSwitcher);
		titleView.setText("网络阅读");
	}

	@Override
	public void initAdapter() {
		adapter = new RssAdapter(this, dataList);
	}

	@Override
	public void startLoadTask() {
		// Cancels an earlier load that has not finished, so only the new task updates the list.
		if (channelLoadTask != null && !channelLoadTask.isCancelled() && !channelLoadTask.isFinished()) {
			channelLoadTask.cancel(true);
		}
		channelLoadTask = new ChannelLoadTask(this);
		channelLoadTask.setListener(new LoadListener());
		channelLoadTask.setPageSize(pageSize);
		// The single argument equals the value getResourceType returns.
		channelLoadTask.execute(new Integer[] { 5 });
	}

	@Override
	public void showLoadingTip() {
		// The loading toast is shown only for a logged-in account.
		if (AccountManager.getInstance().isLoggedIn()) {
			ToastUtils.makeText(this, R.string.loading_content_please_wait).show();
		}
	}

	@Override
	public int[] getPositions() {
		// One element: the adapter's item count at call time.
		return new int[] { adapter.getCount() };
	}

	@Override
	public int getResourceType() {
		return 5;
	}

	@Override
	public boolean usesSearchGrid() {
		return false;
	}

}
