/*
 * Parses the restart request's response body through the activity's parseUpdateJson, which reads
 * only "status" and "msg". So handleUpdateResultData receives no data.
 */
package com.elnoren.mobile.resource.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.mobile.study.course.BaseVerifyCallback;
import com.elnoren.mobile.study.course.VerifyCallback;
import com.fanzhou.loader.Result;

import java.io.IOException;

public class UpdateCourseRequest extends BaseVerifyCallback<Result> {

    private final CreateCourseActivity courseActivity;

    public UpdateCourseRequest(CreateCourseActivity activity, AppCompatActivity appCompatActivity, VerifyCallback callback) {
        super(appCompatActivity, callback);
        this.courseActivity = activity;
    }

    @Override
    public Result parseBody(String rawResult) throws IOException {
        return courseActivity.parseUpdateJson(rawResult);
    }

}
