/*
 * Wraps a page's person list and stamps each person with the unit it was loaded for.
 */
package com.elnoren.study.contacts.bean;

import android.text.TextUtils;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a unit's or the team's persons.
 */
public class CataPersons {

    public List<ContactPersonInfo> list;

    /**
     * A null list yields a fresh empty list, so adding to the result changes nothing here.
     */
    public List<ContactPersonInfo> getAllUserList() {
        return list != null ? list : new ArrayList<>();
    }

    /**
     * Marks every person as of unit fid: cata 2 for the team fid "-1", else cata 1.
     */
    public void updateCata(String fid) {
        for (ContactPersonInfo person : getAllUserList()) {
            // For example, fid "-1" gives cata 2 and fid "100" gives cata 1. TextUtils.equals also
            // accepts a null fid, which gives 1.
            person.setCata(TextUtils.equals(fid, "-1") ? 2 : 1);
            person.setUnitFid(fid);
        }
    }
}
