/*
 * Maps the save-course-info response states onto the activity. Loading shows the overlay, and
 * success hides it and passes the Result to handleSaveResultData. Error only hides the overlay and
 * leaves the right action as requestSaveCourseInfo set it.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.fanzhou.loader.Result;
import api.ApiResponse;

public class SaveCourseInfoObserver implements Observer<ApiResponse<Result>> {


    private final CreateCourseActivity courseActivity;

    public SaveCourseInfoObserver(final CreateCourseActivity activity) {
        this.courseActivity = activity;
    }

    @Override
    public void onChanged(@Nullable ApiResponse<Result> resultApiResponse) {
        if (resultApiResponse.isLoading()) {
            courseActivity.loadingLayout.setVisibility(View.VISIBLE);
        } else if (resultApiResponse.isSuccess()) {
            courseActivity.loadingLayout.setVisibility(View.GONE);
            courseActivity.handleSaveResultData(resultApiResponse.data);
        } else if (resultApiResponse.isError()) {
            courseActivity.loadingLayout.setVisibility(View.GONE);
        }
    }
}
