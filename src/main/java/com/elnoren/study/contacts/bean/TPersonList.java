/*
 * One page of persons from an offset-paged list. lastValue and lastAuxValue are the paging values,
 * lastGetTime comes back with the page, and lastPage equals 1 on the last page.
 */
package com.elnoren.study.contacts.bean;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

/**
 * One offset page of an address-book unit's persons.
 */
public class TPersonList {

    /**
     * Null when the reply has no list; getList returns it unchanged.
     */
    public List<ContactPersonInfo> list;
    public long lastGetTime;
    public long lastValue;
    public String lastAuxValue;
    public int lastPage;

    public List<ContactPersonInfo> getList() {
        return list;
    }

    public long getLastGetTime() {
        return lastGetTime;
    }

    public long getLastValue() {
        return lastValue;
    }

    public String getLastAuxValue() {
        return lastAuxValue;
    }

    public int getLastPage() {
        return lastPage;
    }
}
