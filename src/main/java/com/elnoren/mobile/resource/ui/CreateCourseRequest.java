/*
 * Chooses the parser for the create request's body by the activity's current mode. Create mode
 * gets a Resource through parseCreateJson; any other mode gets a Clazz with its Course through
 * parseCreateCourseJson. Both read success from "result" and failure text from "errorMsg".
 */
package com.elnoren.mobile.resource.ui;

import androidx.appcompat.app.AppCompatActivity;

import com.elnoren.mobile.study.course.BaseVerifyCallback;
import com.elnoren.mobile.study.course.VerifyCallback;
import com.fanzhou.loader.Result;

import java.io.IOException;

public class CreateCourseRequest extends BaseVerifyCallback<Result> {
    private final CreateCourseActivity courseActivity;

    public CreateCourseRequest(CreateCourseActivity activity, AppCompatActivity appCompatActivity, VerifyCallback callback) {
        super(appCompatActivity, callback);
        this.courseActivity = activity;
    }

    @Override
    public Result parseBody(String rawResult) throws IOException {
        if (courseActivity.mode == CreateCourseActivity.MODE_CREATE) {
            return courseActivity.parseCreateJson(rawResult);
        }
        return courseActivity.parseCreateCourseJson(rawResult);
    }

}
