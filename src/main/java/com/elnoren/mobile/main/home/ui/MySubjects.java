/*
 * Shows the user's subject apps in a grid through SubjectAdapter, with no search header.
 * startLoadTask runs an AppLoadTask for the current page, and its results pass through
 * SubjectProgressCallback, which forwards only apps that carry the subject catalogue id. The add
 * button opens a hand-built AppInfo for the subjects list page through ResourceOpener, and a
 * tapped item opens the same way.
 */
package com.elnoren.mobile.main.home.ui;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.elnoren.bookshelf.GridView;
import com.elnoren.core.widget.GLViewSwitcher;
import com.elnoren.mobile.IResourceInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.resource.ResourceOpener;

import apptask.AppLoadTask;

import util.UrlHelper;
import util.StringUtils2;

public class MySubjects extends MySubscriptionActivity {

	/**
	 * Address opened by onAddPressed; the app id of the AppInfo built there is taken from it
	 * through UrlHelper.getAppId.
	 */
	public String subjectsUrl = "https://subjects.example/mobile/secial_mobile_list";

	@Override
	public String getCataId() {
		return getString(R.string.app_cataid_subject);
	}

	@Override
	public String getNoDataTip() {
		return getResources().getString(R.string.tip_subjects_no_data);
	}

	@Override
	public void onAddPressed() {
		AppInfo info = new AppInfo();
		info.setResourceType(10);
		info.setUrl(subjectsUrl);
		info.setAppId(UrlHelper.getAppId(info.getUrl()));
		info.setUseClientTool(2);
		info.setName("专题");
		info.setAvailable(1);
		// Uses the same catalogue id that SubjectProgressCallback filters loaded apps on.
		info.setCataId(getCataId());
		new ResourceOpener().open(MySubjects.this, info);
	}

	@Override
	public void onItemClicked(IResourceInfo resourceInfo) {
		new ResourceOpener().open(this, (AppInfo) resourceInfo);
	}

	@Override
	public void injectViews() {
		super.injectViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		gridContainer = inflater.inflate(R.layout.my_subject_grid, null);
		gridView = (GridView) gridContainer.findViewById(R.id.gvSubject);
		bookSwitcher = (GLViewSwitcher) findViewById(R.id.bookSwitcher);
		titleView.setText("专 题");
	}

	@Override
	public void initAdapter() {
		adapter = new SubjectAdapter(this, dataList);
	}

	@Override
	public void startLoadTask() {
		// An earlier load that is still running is cancelled so that results from two tasks do not
		// mix in the list.
		if (appLoadTask != null && !appLoadTask.isCancelled() && !appLoadTask.isFinished()) {
			appLoadTask.cancel(true);
		}
		appLoadTask = new AppLoadTask(this);
		appLoadTask.setListener(new SubjectProgressCallback());
		appLoadTask.setPageIndex(pageIndex);
		appLoadTask.setShouldRefresh(shouldRefresh);
		appLoadTask.execute(new Integer[] { 10, 0 });
	}

	/** Passes on only the loaded apps that belong to the subject catalogue. */
	public class SubjectProgressCallback extends LoadListener {

		@Override
		public void onUpdateProgress(Object arg0) {
			AppInfo info = (AppInfo) arg0;
			// Empty catalogue ids are skipped first, so equals is only called on a present value;
			// apps that do not match are dropped without notice.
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
		// Assigned before super.onCreate so the flag is set before the base creation runs;
		// startLoadTask copies it into each new task.
		shouldRefresh = true;
		super.onCreate(savedInstanceState);
	}

}
