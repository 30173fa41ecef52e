package com.elnoren.mobile.study.home.mainpage2.active.bean;

/**
 * A tab of the activities page.
 */
public class MainActiveTab {
}
