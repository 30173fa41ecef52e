/*
 * Plain reply holder for a page of departments. depts is the page's list, unit and ph come with
 * it, and so do lastUpdateTime and mcode. It is subclassed for offset paging.
 */
package com.elnoren.study.contacts;

import com.fanzhou.to.DeptPh;
import com.fanzhou.to.DeptUnit;

import java.util.List;

/**
 * One page of a unit's departments, by page number.
 */
public class ListContactsDepartmentInfo {

    public DeptPh ph;
    public DeptUnit unit;
    /**
     * Null when the reply has no depts field; getDepts returns it as is.
     */
    public List<ContactsDepartmentInfo> depts;
    public long lastUpdateTime;
    public String mcode;

    public DeptPh getPh() {
        return ph;
    }

    public DeptUnit getUnit() {
        return unit;
    }

    public List<ContactsDepartmentInfo> getDepts() {
        return depts;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getMcode() {
        return mcode;
    }
}
