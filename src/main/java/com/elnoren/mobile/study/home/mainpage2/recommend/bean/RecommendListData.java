package com.elnoren.mobile.study.home.mainpage2.recommend.bean;

/**
 * A list of recommendations.
 */
public class RecommendListData {
}
