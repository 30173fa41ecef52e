/*
 * Adds offset paging to the page-number department list. lastValue holds the page's offset value,
 * and lastPage equals 1 on the last page, so a loader stops there.
 */
package com.elnoren.study.contacts;

/**
 * One page of an address-book unit's departments, by offset; lastPage 1 marks the last page.
 */
public class ContactDepartmentInfo extends ListContactsDepartmentInfo {

    public long lastValue;
    public int lastPage;

    public long getLastValue() {
        return lastValue;
    }

    public int getLastPage() {
        return lastPage;
    }
}
