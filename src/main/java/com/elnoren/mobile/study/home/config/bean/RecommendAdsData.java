package com.elnoren.mobile.study.home.config.bean;

/**
 * Recommended ads of the home page.
 */
public class RecommendAdsData {
}
