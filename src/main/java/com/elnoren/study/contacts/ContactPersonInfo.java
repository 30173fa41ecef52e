package com.elnoren.study.contacts;

/**
 * A person of the contacts.
 */
public class ContactPersonInfo {

    public String puid;
    public String name;

    public String getName() {
        return name;
    }
}
