/*
 * Both maps keep insertion order because they are LinkedHashMaps.
 */
package com.elnoren.mobile.clouddisk.upload;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra request params (sent in the upload form) and upload configs (sent in the query) of one
 * upload.
 */
public class CloudUploadConfig {
    public final Map<String, String> requestParams = new LinkedHashMap<>();
    public Map<String, String> uploadConfigs = new LinkedHashMap<>();

    public void putRequestParams(String key, String value) {
        // A repeated key replaces its earlier value.
        requestParams.put(key, value);
    }

    public void setUploadConfigs(Map<String, String> uploadConfigs) {
        // null becomes an empty map, and a non-null map is kept as is rather than copied, so the
        // caller's later changes show here.
        this.uploadConfigs = uploadConfigs == null ? new LinkedHashMap<>() : uploadConfigs;
    }
}
