/*
 * Each field is set through a setter that stores the value as given; the class has no getters, so
 * readers use the public fields. id and insertTime are longs and sourceType is an int, so all
 * three start at 0, while the string fields start null. Nothing is checked, so a notice carries
 * whatever its source supplied.
 */
package com.elnoren.mobile.resource;

/**
 * The contents of a notice resource.
 */
public class ResNotice {

    public String createrId;
    public String createrName;
    public String createrPuid;
    public long id;
    public String title;
    public String idCode;
    public String logo;
    public long insertTime;
    public int sourceType;
    public String shareUrl;

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCreaterPuid(String createrPuid) {
        this.createrPuid = createrPuid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIdCode(String idCode) {
        this.idCode = idCode;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setInsertTime(long insertTime) {
        this.insertTime = insertTime;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }
}
