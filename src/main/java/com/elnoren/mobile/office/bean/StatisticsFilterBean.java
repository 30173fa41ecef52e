/*
 * Built with only seq and nameRes, so select starts at 0 and a new category is not shown until
 * setSelect(1) is called.
 */
package com.elnoren.mobile.office.bean;

/**
 * A daily statistics category: its seq, its name and whether it is shown (select 1).
 */
public class StatisticsFilterBean {

    public int seq;
    public int nameRes;
    public int select;

    public StatisticsFilterBean(int seq, int nameRes) {
        this.seq = seq;
        this.nameRes = nameRes;
    }

    public int getSeq() {
        return seq;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }
}
