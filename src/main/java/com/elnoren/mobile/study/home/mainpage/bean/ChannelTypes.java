package com.elnoren.mobile.study.home.mainpage.bean;

/**
 * The channel tree of the home feed.
 */
public class ChannelTypes {
}
