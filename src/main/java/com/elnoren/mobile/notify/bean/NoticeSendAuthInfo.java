package com.elnoren.mobile.notify.bean;

/**
 * Whether the user may send notices or @-reminders, as the server tells.
 */
public class NoticeSendAuthInfo {
}
