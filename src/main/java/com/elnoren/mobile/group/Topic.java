package com.elnoren.mobile.group;

/**
 * A group topic.
 */
public class Topic {
}
