/*
 * Chooses the target class from the resource's cataid (folder to FolderInfo, cloud disk to YunPan)
 * and parses the content with HttpJsonClient.
 */
package com.elnoren.mobile.resource;

import json.HttpJsonClient;
import util.StringUtils2;

/**
 * Parses a resource's contents into the class of its category.
 */
public class ResourceClassBridge {

    public static Object parseContent(Resource resource) {
        Class<?> type = ResourceUtils.CTA_ID_FOLDER.equals(resource.getCataid()) ? FolderInfo.class
                : ResourceUtils.CTA_ID_DISK.equals(resource.getCataid()) ? YunPan.class : null;
        if (type == null || StringUtils2.isBlank(resource.getContent())) {
            return null;
        }
        // Any runtime parse failure becomes null, the same result as an unknown category or blank
        // content.
        try {
            return HttpJsonClient.fromJson(resource.getContent(), type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
