/*
 * Plain holder of a notice id and its integer isread flag.
 */
package com.elnoren.mobile.notify.bean;

/**
 * The read state of one notice.
 */
public class NoticeReadInfo {
    public String noticeId;
    public int isread;
}
