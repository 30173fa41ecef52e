/*
 * Plain data holder for one unit-list row, with getters and setters over public fields and no
 * logic of its own.
 */
package com.elnoren.study.mine;

import com.elnoren.mobile.group.DeptDesc;
import com.elnoren.mobile.login.model.UserUnitClass;
import com.elnoren.mobile.main.branch.model.Unit;
import com.elnoren.mobile.main.branch.model.UserUnitItem;

import java.util.List;

/**
 * A row of the unit list: the unit (type 1: unit, 0: userUnit), the user's department and classes.
 */
public class UnitDept {

    /**
     * Tells a reader which of unit and userUnit to look at; nothing in this class keeps the two
     * fields consistent with type.
     */
    public int type;
    public Unit unit;
    public UserUnitItem userUnit;
    /**
     * The department and the class list start null and stay so until set, so readers must check
     * them.
     */
    public DeptDesc dept;
    public List<UserUnitClass> clazzList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Unit getUnit() {
        return unit;
    }

    public void setUnit(Unit unit) {
        this.unit = unit;
    }

    public UserUnitItem getUserUnit() {
        return userUnit;
    }

    public void setUserUnit(UserUnitItem userUnit) {
        this.userUnit = userUnit;
    }

    public DeptDesc getDept() {
        return dept;
    }

    public void setDept(DeptDesc dept) {
        this.dept = dept;
    }

    public List<UserUnitClass> getClazzList() {
        return clazzList;
    }

    public void setClazzList(List<UserUnitClass> clazzList) {
        this.clazzList = clazzList;
    }
}
