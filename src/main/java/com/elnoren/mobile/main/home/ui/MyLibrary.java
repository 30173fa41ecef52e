/*
 * Library variant of MyApps: it uses the library catalogue id, hides the loading view once
 * created, reports every adapter index from getPositions, and sends the add button to
 * ContentCenterResourceActivity with a catalogue URL built from that id.
 */
package com.elnoren.mobile.main.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.contentcenter.ui.ContentCenterResourceActivity;

import api.ApiUrls;

public class MyLibrary extends MyApps {

	@Override
	public String getCataId() {
		return getString(R.string.app_cataid_library);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onAddPressed() {
		Intent intent = new Intent(this, ContentCenterResourceActivity.class);
		intent.putExtra("url", ApiUrls.getCataUrl(this, getCataId()));
		intent.putExtra("title", "应用市场");
		intent.putExtra("resType", 15);
		intent.putExtra("isCata", 0);
		startActivity(intent);
	}

	@Override
	public int[] getPositions() {
		return allIndices();
	}

	/**
	 * Returns 0 up to count-1 in order; for example, a count of 3 gives {0, 1, 2}, and an empty
	 * adapter gives an empty array.
	 */
	public final int[] allIndices() {
		int cnt = adapter.getCount();
		int[] indices = new int[cnt];
		for (int i = 0; i < cnt; i++) {
			indices[i] = i;
		}
		return indices;
	}

	@Override
	public void injectViews() {
		super.injectViews();
		titleView.setText("图书馆");
	}
}
