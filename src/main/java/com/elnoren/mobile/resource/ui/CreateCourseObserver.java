/*
 * Maps the create request's response states onto the activity. Loading disables the toolbar's
 * right action and shows the overlay. Success keeps the action disabled, hides the overlay and
 * passes the Result to handleCloneResultData, which finishes the screen or re-enables the action
 * on a failure status. Error re-enables the action and hides the overlay.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.fanzhou.loader.Result;
import api.ApiResponse;

public class CreateCourseObserver implements Observer<ApiResponse<Result>> {

    private final CreateCourseActivity courseActivity;

    public CreateCourseObserver(final CreateCourseActivity activity) {
        this.courseActivity = activity;
    }

    @Override
    public void onChanged(@Nullable ApiResponse<Result> resultApiResponse) {
        if (resultApiResponse.isLoading()) {
            courseActivity.toolbar.getRightAction().setEnabled(Boolean.FALSE);
            courseActivity.loadingLayout.setVisibility(View.VISIBLE);
        } else if (resultApiResponse.isSuccess()) {
            courseActivity.toolbar.getRightAction().setEnabled(Boolean.FALSE);
            courseActivity.loadingLayout.setVisibility(View.GONE);
            courseActivity.handleCloneResultData(resultApiResponse.data);
        } else if (resultApiResponse.isError()) {
            courseActivity.toolbar.getRightAction().setEnabled(Boolean.TRUE);
            courseActivity.loadingLayout.setVisibility(View.GONE);
        }
    }
}
