package com.elnoren.mobile.group;

/**
 * A folder of group topics.
 */
public class TopicFolder {
}
