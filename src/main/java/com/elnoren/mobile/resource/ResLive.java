/*
 * A single public field, streamName, which stays null until something assigns it.
 */
package com.elnoren.mobile.resource;

/**
 * The contents of a live broadcast resource (the live parameters).
 */
public class ResLive {

    public String streamName;
}
