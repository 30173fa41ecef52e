/*
 * Lets the user edit a course's description, held in its schools field. onCreate fills the text
 * box from the course in the intent, and the save button writes the text back into that course and
 * returns it under "course". Leaving without saving returns no course.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

/**
 * Edits the description of the course of extra "course"; saving returns the course with it.
 */
public class EditCourseIntroduceActivity extends BaseActivity {

    public Course course;
    public EditText introduceEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_course_introduce);
        // The course extra must be present, because the text box and the save action both read it.
        course = getIntent().getParcelableExtra("course");
        introduceEdit = findViewById(R.id.et_introduce);
        introduceEdit.setText(course.schools);
        findViewById(R.id.btn_save).setOnClickListener(v -> {
            // The edited text replaces schools on the course object, which is then returned whole,
            // so its other fields pass through unchanged.
            course.schools = introduceEdit.getText().toString();
            setResult(RESULT_OK, new Intent().putExtra("course", course));
            finish();
        });
    }
}
