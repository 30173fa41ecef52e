/*
 * Wraps a list of ForwardCourse, and each of those may itself hold a CourseList.
 */
package com.elnoren.mobile.attachment.bean;

import java.util.List;

/**
 * The courses of a course card.
 */
public class CourseList {

    public List<ForwardCourse> data;

    public List<ForwardCourse> getData() {
        return data;
    }
}
