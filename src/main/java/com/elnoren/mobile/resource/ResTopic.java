/*
 * Holds a topic resource as plain public fields, with a setter for each that stores the given
 * value directly. Nothing is checked or derived, and the fields can also be read without going
 * through any getter.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * The contents of a topic resource.
 */
public class ResTopic {

    public String circleId;
    public String bbsid;
    public String circleName;
    public String id;
    public String uuid;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show through this
     * field.
     */
    public List<String> imgs;
    public String title;
    public String shareUrl;
    public String createrId;
    public String createrName;

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setBbsid(String bbsid) {
        this.bbsid = bbsid;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }
}
