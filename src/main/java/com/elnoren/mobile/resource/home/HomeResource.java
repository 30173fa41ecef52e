/*
 * A record of one resource on the home page, keyed by user, category id and key. The resource
 * itself is kept as a JSON string, along with the time of its update.
 */
package com.elnoren.mobile.resource.home;

/**
 * A resource placed on the user's home page.
 */
public class HomeResource {

    public String userId;
    public long updateTime;
    public String cataid;
    public String key;
    public String resourceJson;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setCataid(String cataid) {
        this.cataid = cataid;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setResourceJson(String resourceJson) {
        this.resourceJson = resourceJson;
    }
}
