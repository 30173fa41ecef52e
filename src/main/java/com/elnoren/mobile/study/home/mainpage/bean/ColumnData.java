package com.elnoren.mobile.study.home.mainpage.bean;

/**
 * A home page Column item, passed to ColumnListener and RecommendListener.
 */
public class ColumnData {
}
