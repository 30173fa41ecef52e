/*
 * Plain data holder. Both values are ints, so a field that is never set reads as 0, which never
 * matches the address-book value 1.
 */
package com.elnoren.study.account.model;

/**
 * A unit's contacts config; addressbookDataType 1 marks an address-book (structure) unit.
 */
public class UnitConfigInfo {

    public int fid;
    public int addressbookDataType;

    public int getFid() {
        return fid;
    }

    public int getAddressbookDataType() {
        return addressbookDataType;
    }
}
