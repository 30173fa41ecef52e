/*
 * Parses the clone response body by handing the raw text to the activity's parseCloneJson. So the
 * clone flow reads its status from "status" and its data as a Resource.
 */
package com.elnoren.mobile.resource.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.mobile.study.course.BaseVerifyCallback;
import com.elnoren.mobile.study.course.VerifyCallback;
import com.fanzhou.loader.Result;

import java.io.IOException;

public class CloneCourseRequest extends BaseVerifyCallback<Result> {

    private final CreateCourseActivity courseActivity;

    public CloneCourseRequest(CreateCourseActivity activity, AppCompatActivity appCompatActivity, VerifyCallback callback) {
        super(appCompatActivity, callback);
        this.courseActivity = activity;
    }

    @Override
    public Result parseBody(String rawResult) throws IOException {
        return courseActivity.parseCloneJson(rawResult);
    }

}
