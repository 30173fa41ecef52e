package com.elnoren.mobile.resource.flower;

/**
 * One share of the flower chart.
 */
public class RatioData {
}
