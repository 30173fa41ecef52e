package com.elnoren.mobile.notify;

/**
 * A reply with its pinned (top) state.
 */
public class NoticeReplyTopResult {
    public int top;
}
