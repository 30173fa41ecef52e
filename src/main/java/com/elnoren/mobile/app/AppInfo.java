/*
 * Plain data holder for one catalogue app, filled through setters and read through getters with no
 * checks or conversions. getName and getLogo satisfy IResourceInfo, so code that lists resources
 * through that interface can show an app's name and logo.
 */
package com.elnoren.mobile.app;

import com.elnoren.mobile.IResourceInfo;

/**
 * An app of the app catalogue: a web page that opens in the app (useClientTool) under a
 * catalogue (cataId).
 */
public class AppInfo implements IResourceInfo {

    private String appId;
    private String name;
    private String logo;
    private String url;
    private String cataId;
    private int resourceType;
    private int useClientTool;
    private int available;

    /**
     * Part of IResourceInfo; returns the stored name, which is null until setName is called.
     */
    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLogo() {
        return logo;
    }

    public String getUrl() {
        return url;
    }

    public String getCataId() {
        return cataId;
    }

    public int getUseClientTool() {
        return useClientTool;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCataId(String cataId) {
        this.cataId = cataId;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public void setUseClientTool(int useClientTool) {
        this.useClientTool = useClientTool;
    }

    public void setAvailable(int available) {
        this.available = available;
    }
}
