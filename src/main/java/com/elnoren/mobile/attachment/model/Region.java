/*
 * Holds an app entry's link, logo, name and creator name as public fields with getters only, so
 * writers set the fields directly.
 */
package com.elnoren.mobile.attachment.model;

/**
 * An app region attached to a message.
 */
public class Region {

    public String appUrl;
    public String appLogo;
    public String name;
    public String creatorName;

    public String getAppUrl() {
        return appUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getName() {
        return name;
    }

    public String getCreatorName() {
        return creatorName;
    }
}
