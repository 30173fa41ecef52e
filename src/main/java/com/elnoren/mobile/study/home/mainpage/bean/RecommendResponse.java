package com.elnoren.mobile.study.home.mainpage.bean;

/**
 * A page of recommendations.
 */
public class RecommendResponse {
}
