/*
 * Plain holder pairing a person's puid with the name shown.
 */
package com.elnoren.mobile.notify.bean;

/**
 * A receiver (or copied receiver) of a notice.
 */
public class NoticePersonnelInfo {
    public String puid;
    public String name;
}
