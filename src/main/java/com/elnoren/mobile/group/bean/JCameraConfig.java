package com.elnoren.mobile.group.bean;

/**
 * What the camera screen is to take (photo or video, limits).
 */
public class JCameraConfig {
}
