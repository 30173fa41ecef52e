package com.elnoren.mobile.live;

/**
 * What a live broadcast is started with.
 */
public class LiveParams {
}
