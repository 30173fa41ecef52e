/*
 * A mutable row of the monthly statistics list. Each field has a setter, so a row can be assembled
 * piece by piece before it is shown.
 */
package com.elnoren.mobile.office.bean;

/**
 * One row of the monthly statistics: its type (1 leave, 2 out, 3 overtime, 4 attendance, 5 late,
 * 6 early), name, how many users and, for out and overtime, how many times in all.
 */
public class MSAttendanceBean {

    public int show;
    public int type;
    public String name;
    public int userCount;
    /**
     * Only meaningful for types 2 and 3. For example, three users going out five times in all
     * gives userCount 3 and number 5.
     */
    public int number;

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
