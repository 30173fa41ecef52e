/*
 * Holds a web page resource as public fields with accessors. parse builds one from JSON by handing
 * the whole text to HttpJsonClient.fromJson with ResWeb as the target class.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.attachment.bean.SubjectSettings;
import json.HttpJsonClient;

/**
 * The contents of a web page resource.
 */
public class ResWeb {

    public String resUid;
    public String resUrl;
    public String resTitle;
    public int resType;
    public String resContent;
    public int toolbarType;
    public String resLogo;
    /**
     * Its setter is named set_source_, matching the field name as it stands rather than a
     * camel-case form.
     */
    public String _source_;
    public SubjectSettings.SourceConfig sourceConfig;

    public String getResUid() {
        return resUid;
    }

    public void setResUid(String resUid) {
        this.resUid = resUid;
    }

    public String getResUrl() {
        return resUrl;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setResTitle(String resTitle) {
        this.resTitle = resTitle;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public void setResContent(String resContent) {
        this.resContent = resContent;
    }

    public void setToolbarType(int toolbarType) {
        this.toolbarType = toolbarType;
    }

    public void setResLogo(String resLogo) {
        this.resLogo = resLogo;
    }

    public void setSourceConfig(SubjectSettings.SourceConfig sourceConfig) {
        this.sourceConfig = sourceConfig;
    }

    public void set_source_(String source) {
        this._source_ = source;
    }

    /**
     * Whatever fromJson does on malformed or empty input reaches the caller unchanged, since parse
     * neither catches nor checks anything.
     */
    public static ResWeb parse(String json) {
        return HttpJsonClient.fromJson(json, ResWeb.class);
    }
}
