/*
 * Pairs a nested CourseList with a teacherfactor string; because CourseList holds ForwardCourse
 * items, the two types can nest to any depth.
 */
package com.elnoren.mobile.attachment.bean;

/**
 * A course as a forwarded course card holds it.
 */
public class ForwardCourse {

    public CourseList course;
    public String teacherfactor;

    public CourseList getCourse() {
        return course;
    }

    public String getTeacherfactor() {
        return teacherfactor;
    }
}
