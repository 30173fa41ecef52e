package com.elnoren.mobile.study.home.mainpage.bean;

/**
 * A home page Recommend item, passed to ColumnListener and RecommendListener.
 */
public class RecommendData {
}
