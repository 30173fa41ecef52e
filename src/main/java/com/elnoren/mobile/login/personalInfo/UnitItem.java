package com.elnoren.mobile.login.personalInfo;

import java.io.Serializable;

/**
 * A unit account bound to the user.
 */
public class UnitItem implements Serializable {

    public String fid;
    public String name;
}
