/*
 * Holds an integer result code and the NoticePersonnelInfo readers list.
 */
package com.elnoren.mobile.notify.bean;

import java.util.List;

/**
 * A page of a notice's readers.
 */
public class TDataReaderList {
    public int result;
    public List<NoticePersonnelInfo> data;
}
