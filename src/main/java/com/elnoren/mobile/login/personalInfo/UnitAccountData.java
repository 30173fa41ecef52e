/*
 * A wrapper whose fids list holds the user's bound UnitItem entries.
 */
package com.elnoren.mobile.login.personalInfo;

import java.util.List;

/**
 * The unit accounts bound to the user.
 */
public class UnitAccountData {

    public List<UnitItem> fids;

    public List<UnitItem> getFids() {
        return fids;
    }
}
