/*
 * Holds the list of lines; getVideoLines returns that same list object, and callers can also set
 * the public field directly.
 */
package com.elnoren.mobile.player.course.model;

import com.elnoren.fanya.aphone.ui.video.VideoLineBean;

import java.util.List;

/**
 * A course video with its addresses on each line and in each resolution.
 */
public class CourseVideo {

    public List<VideoLineBean> videoLines;

    public List<VideoLineBean> getVideoLines() {
        return videoLines;
    }
}
