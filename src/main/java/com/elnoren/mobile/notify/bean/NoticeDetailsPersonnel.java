/*
 * Two plain counters, and nothing here keeps readCount within count.
 */
package com.elnoren.mobile.notify.bean;

/**
 * Who a notice went to, and who read it.
 */
public class NoticeDetailsPersonnel {
    public int count;
    public int readCount;
}
