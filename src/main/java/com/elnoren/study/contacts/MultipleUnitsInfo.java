/*
 * Plain holder for one of the user's units. fid identifies the unit, and isOpenUnit is kept as a
 * string. addressbookDataType is an int that reads 0 when unset, which is not the address-book
 * value 1.
 */
package com.elnoren.study.contacts;

/**
 * A unit the user belongs to; addressbookDataType 1 marks an address-book (structure) unit.
 */
public class MultipleUnitsInfo {

    public String fid;
    public String name;
    public String isOpenUnit;
    public int addressbookDataType;

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsOpenUnit() {
        return isOpenUnit;
    }

    public void setIsOpenUnit(String isOpenUnit) {
        this.isOpenUnit = isOpenUnit;
    }

    public int getAddressbookDataType() {
        return addressbookDataType;
    }
}
