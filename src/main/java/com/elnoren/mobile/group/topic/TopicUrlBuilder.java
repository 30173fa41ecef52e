/*
 * Builds the paged folder-list address for group topics and adds the course class id when a class
 * is given; TopicManager appends the group id to it.
 */
package com.elnoren.mobile.group.topic;

import com.elnoren.mobile.group.bean.CourseGroupClassItem;

/**
 * Addresses of the group topic interfaces (placeholder host, see api.ApiRequest).
 */
public class TopicUrlBuilder {

    public static final String BASE_URL = "https://group.example/apis/topic/";

    /**
     * A page of a group's topic folders, narrowed to a course class when there is one.
     */
    public static String buildFolderListUrl(CourseGroupClassItem classItem, int page) {
        String url = BASE_URL + "folders?page=" + page;
        // Example: page 2 with no class gives BASE_URL + "folders?page=2"; with class 7,
        // "&classId=7" follows.
        return classItem == null ? url : url + "&classId=" + classItem.classId;
    }
}
