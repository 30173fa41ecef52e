package com.elnoren.mobile.study.home.mainpage2.video.bean;

/**
 * A video of the home feed.
 */
public class VideoItem {
}
