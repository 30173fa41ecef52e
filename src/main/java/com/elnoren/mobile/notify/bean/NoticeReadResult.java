/*
 * Two plain counters set by the caller, with no totals derived.
 */
package com.elnoren.mobile.notify.bean;

/**
 * How many receivers of a notice read it.
 */
public class NoticeReadResult {
    public int readCount;
    public int unreadCount;
}
