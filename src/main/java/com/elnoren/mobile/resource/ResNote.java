/*
 * Each setter stores its value as given, and nothing is read back through methods, so readers use
 * the public fields. setImgs keeps the caller's list object itself, so later changes to that list
 * show through this note. isRtf is 0 and all reference fields are null until set.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * The contents of a note resource.
 */
public class ResNote {

    public String createrId;
    public String createrName;
    public String cid;
    public int isRtf;
    public List<String> imgs;
    public String title;
    public String shareUrl;
    public String extension;

    public void setCreaterId(String createrId) {
        this.createrId = createrId;
    }

    public void setCreaterName(String createrName) {
        this.createrName = createrName;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setIsRtf(int isRtf) {
        this.isRtf = isRtf;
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

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
