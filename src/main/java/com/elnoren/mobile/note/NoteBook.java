/*
 * A notebook record: cid identifies it, name and introduce hold its text, and openedState is an
 * int state. Every field is public and also has a plain getter and setter.
 */
package com.elnoren.mobile.note;

/**
 * A notebook (a folder of notes).
 */
public class NoteBook {
    public String cid;

    public String name;

    public String introduce;

    public int openedState;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getOpenedState() {
        return openedState;
    }

    public void setOpenedState(int openedState) {
        this.openedState = openedState;
    }
}
