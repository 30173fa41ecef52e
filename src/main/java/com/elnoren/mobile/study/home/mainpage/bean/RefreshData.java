package com.elnoren.mobile.study.home.mainpage.bean;

/**
 * When the home feed last changed.
 */
public class RefreshData {
}
