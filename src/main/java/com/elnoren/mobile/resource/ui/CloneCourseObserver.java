/*
 * Drives the loading overlay and result handling from the clone request's response states. Loading
 * shows the overlay. Success hides it and passes the parsed Result to handleCreateResultData.
 * Error hides it and re-enables the toolbar's right action.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.fanzhou.loader.Result;
import api.ApiResponse;

public class CloneCourseObserver implements Observer<ApiResponse<Result>> {

    private final CreateCourseActivity courseActivity;

    public CloneCourseObserver(final CreateCourseActivity activity) {
        this.courseActivity = activity;
    }

    @Override
    public void onChanged(@Nullable ApiResponse<Result> resultApiResponse) {
        if (resultApiResponse.isLoading()) {
            courseActivity.loadingLayout.setVisibility(View.VISIBLE);
        } else if (resultApiResponse.isSuccess()) {
            courseActivity.loadingLayout.setVisibility(View.GONE);
            courseActivity.handleCreateResultData(resultApiResponse.data);
        } else if (resultApiResponse.isError()) {
            courseActivity.loadingLayout.setVisibility(View.GONE);
            // requestCloneCourse disables this action before sending. Re-enabling it here is what
            // lets a failed clone be submitted again.
            courseActivity.toolbar.getRightAction().setEnabled(Boolean.TRUE);
        }
    }
}
