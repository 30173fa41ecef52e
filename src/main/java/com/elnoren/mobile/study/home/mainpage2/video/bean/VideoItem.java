package com.elnoren.mobile.study.home.mainpage2.video.bean;

/**
 * A video of the home page's video list, shared between screens through VideoCache.
 */
public class VideoItem {

}
