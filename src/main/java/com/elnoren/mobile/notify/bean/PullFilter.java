/*
 * Plain holder of a filter's id and its display name.
 */
package com.elnoren.mobile.notify.bean;

/**
 * A filter that pulls notices into a folder.
 */
public class PullFilter {
    public String id;
    public String name;
}
