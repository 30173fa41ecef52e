/*
 * Plain pair of a remind type string and an integer auth value.
 */
package com.elnoren.mobile.notify.bean;

/**
 * Whether the user may send a notice by one remind type.
 */
public class NoticeSendAuthInfo {
    public String remindType;
    public int auth;
}
