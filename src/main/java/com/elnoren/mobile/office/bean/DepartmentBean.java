/*
 * A plain id and name pair from the server, offered as a department choice.
 */
package com.elnoren.mobile.office.bean;

/**
 * A department to pick.
 */
public class DepartmentBean {

    public int id;
    public String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
