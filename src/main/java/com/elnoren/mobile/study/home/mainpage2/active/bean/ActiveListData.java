package com.elnoren.mobile.study.home.mainpage2.active.bean;

/**
 * A page of activities.
 */
public class ActiveListData {
}
