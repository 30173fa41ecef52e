package com.elnoren.mobile.resource.flower;

/**
 * A sub-kind of a flower statistic.
 */
public class SubFlowerData {
}
