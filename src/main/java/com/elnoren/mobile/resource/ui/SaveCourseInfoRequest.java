/*
 * Parses the save-course-info response body through the activity's parseSaveJson. That parser
 * gives status 1 with a Resource, or status 0 with the "errorMsg" text.
 */
package com.elnoren.mobile.resource.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.mobile.study.course.BaseVerifyCallback;
import com.elnoren.mobile.study.course.VerifyCallback;
import com.fanzhou.loader.Result;

import java.io.IOException;

public class SaveCourseInfoRequest extends BaseVerifyCallback<Result> {

    private final CreateCourseActivity courseActivity;

    public SaveCourseInfoRequest(CreateCourseActivity activity, AppCompatActivity appCompatActivity, VerifyCallback callback) {
        super(appCompatActivity, callback);
        this.courseActivity = activity;
    }

    @Override
    public Result parseBody(String rawResult) throws IOException {
        return courseActivity.parseSaveJson(rawResult);
    }

}
