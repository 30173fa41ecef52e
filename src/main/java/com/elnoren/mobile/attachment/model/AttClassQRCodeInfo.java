/*
 * Holds a link and a course's name, logo and description as strings; the getters return them
 * unchanged, with no parsing or checks.
 */
package com.elnoren.mobile.attachment.model;

/**
 * A class's QR code attached to a message.
 */
public class AttClassQRCodeInfo {

    public String url;
    public String courseName;
    public String courseLogo;
    public String courseDescription;

    public String getUrl() {
        return url;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseLogo() {
        return courseLogo;
    }

    public String getCourseDescription() {
        return courseDescription;
    }
}
