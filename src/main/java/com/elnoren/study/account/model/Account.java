package com.elnoren.study.account.model;

/**
 * The signed-in user, as the sign-in service returns it.
 */
public class Account {

    public String puid;
    public String fid;

    public String getPuid() {
        return puid;
    }

    /**
     * The user id that local records are kept under: the puid.
     */
    public String getUid() {
        return puid;
    }

    public String getFid() {
        return fid;
    }

    public String name;
    public String pic;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    /**
     * The settings of the user's unit, as the sign-in service returns them.
     */
    public com.google.gson.JsonObject unitConfigInfo;

    public com.google.gson.JsonObject getUnitConfigInfo() {
        return unitConfigInfo;
    }
}
