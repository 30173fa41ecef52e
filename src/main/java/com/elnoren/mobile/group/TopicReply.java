/*
 * Holds a reply's id and text content, both as strings.
 */
package com.elnoren.mobile.group;

/**
 * One reply to a topic or notice.
 */
public class TopicReply {
    public String id;
    public String content;
}
