/*
 * One page of NoticeInfo items plus the lastGetId string returned with it.
 */
package com.elnoren.mobile.notify.bean;

import com.elnoren.mobile.notify.NoticeInfo;

import java.util.List;

/**
 * A page of the notice list.
 */
public class TNoticeData {
    public List<NoticeInfo> list;
    public String lastGetId;
}
