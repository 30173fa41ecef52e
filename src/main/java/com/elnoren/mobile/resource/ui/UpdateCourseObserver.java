/*
 * Maps the restart request's response states onto the activity. Loading shows the overlay, and
 * success hides it and passes the Result to handleUpdateResultData. Error hides it and re-enables
 * the right action that requestUpdateCourse disabled.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.fanzhou.loader.Result;
import api.ApiResponse;

public class UpdateCourseObserver implements Observer<ApiResponse<Result>> {
    private final CreateCourseActivity courseActivity;

    public UpdateCourseObserver(final CreateCourseActivity activity) {
        this.courseActivity = activity;
    }

    @Override
    public void onChanged(@Nullable ApiResponse<Result> resultApiResponse) {
        if (resultApiResponse.isLoading()) {
            courseActivity.loadingLayout.setVisibility(View.VISIBLE);
        } else if (resultApiResponse.isSuccess()) {
            courseActivity.loadingLayout.setVisibility(View.GONE);
            courseActivity.handleUpdateResultData(resultApiResponse.data);
        } else if (resultApiResponse.isError()) {
            courseActivity.toolbar.getRightAction().setEnabled(Boolean.TRUE);
            courseActivity.loadingLayout.setVisibility(View.GONE);
        }
    }
}
