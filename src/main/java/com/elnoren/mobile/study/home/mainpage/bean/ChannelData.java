package com.elnoren.mobile.study.home.mainpage.bean;

/**
 * A channel of the home feed.
 */
public class ChannelData {
}
