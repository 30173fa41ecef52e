package com.elnoren.mobile.group;

/**
 * A group (circle) of the circles server.
 */
public class Group {
    public String id;
    public String name;
}
