/*
 * Read punch first; when the server refused the punch, it is absent and uname names the user
 * instead.
 */
package com.elnoren.mobile.office.bean;

/**
 * The data of a punch reply: the stored punch, or the user name when the punch was refused.
 */
public class PunchBean {

    public PunchRecord punch;
    public String uname;

    public PunchRecord getPunch() {
        return punch;
    }

    public String getUname() {
        return uname;
    }
}
