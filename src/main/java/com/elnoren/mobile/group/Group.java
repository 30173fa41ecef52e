package com.elnoren.mobile.group;

/**
 * A group.
 */
public class Group {
}
