/*
 * Helpers for resources: catalogue-id constants that mark folders and disk files, a root-folder
 * factory, access to a folder's parsed info, file-type filters and parsing a resource from JSON.
 * ResourceManager's tree building and search rely on getFolderInfo and the CTA_ID_FOLDER check.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.R;

import java.util.List;

import org.json.JSONObject;

import app.AppContextProvider;
import json.HttpJsonClient;
import util.StringUtils2;

public class ResourceUtils {
    /**
     * 文件夹
     */
    public static final String CTA_ID_FOLDER = "100000017";

    /**
     * 网盘
     */
    public static final String CTA_ID_DISK = "100000019";

    /**
     * Unlike ResourceManager.createRootResource, both the resource cfid and its FolderInfo cfid
     * are -1 here.
     */
    public static Resource createRootFolder() {
        Resource folder = new Resource();
        folder.setCfid(-1L);
        folder.setCataid(ResourceUtils.CTA_ID_FOLDER);
        FolderInfo folderInfo = new FolderInfo();
        folderInfo.setFolderName(AppContextProvider.getString(R.string.note_root));
        folderInfo.setCfid(-1L);
        folder.setContent(HttpJsonClient.toJson(folderInfo));
        return folder;
    }

    /**
     * Casts whatever getContents returns; contents that are not a FolderInfo throw
     * ClassCastException.
     */
    public static FolderInfo getFolderInfo(Resource folder) {
        return (FolderInfo) folder.getContents();
    }

    /**
     * A null list means no restriction, while an empty list matches nothing.
     */
    public static boolean isTypeSupported(String typeName, List<String> supportedTypes) {
        if (supportedTypes == null) {
            return true;
        }
        for (String type : supportedTypes) {
            if (StringUtils2.isEqual(typeName, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Non-disk resources return false before their content is parsed.
     */
    public static boolean isSupportedYunPanFile(Resource yunpan, List<String> supportExpNames) {
        if (!StringUtils2.isEqual(yunpan.getCataid(), ResourceUtils.CTA_ID_DISK)) {
            return false;
        }
        YunPan item = (YunPan) ResourceClassBridge.parseContent(yunpan);
        return matchesSupportedSuffix(item.getSuffix(), supportExpNames);
    }

    /**
     * Here an empty list accepts everything, the opposite of isTypeSupported. The comparison is a
     * whole-string, case-insensitive equality, so "PDF" matches "pdf".
     */
    public static boolean matchesSupportedSuffix(String fileName, List<String> supportExpNames) {
        boolean supportedType = false;
        if (supportExpNames.isEmpty()) {
            supportedType = true;
        } else {
            for (String exp : supportExpNames) {
                supportedType = StringUtils2.equalsIgnoreCase(fileName, exp);
                if (supportedType) {
                    break;
                }
            }
        }
        return supportedType;
    }

    /**
     * 从Json对象构建资源对象
     */
    public static Resource parseResource(String json) {
        // Missing fields fall back to org.json defaults: "" for strings and 0 for cfid, topsign
        // and norder.
        try {
            JSONObject jsonObject = new JSONObject(json);
            Resource resource = new Resource();
            resource.setCataid(jsonObject.optString("cataid"));
            resource.setCataName(jsonObject.optString("cataName"));
            resource.setKey(jsonObject.optString("key"));
            resource.setCfid(jsonObject.optLong("cfid"));
            JSONObject contentObj = jsonObject.optJSONObject("content");
            // Content is stored only when it is a JSON object.
            if (contentObj != null) {
                resource.setContent(contentObj.toString());
            }
            resource.setTopsign(jsonObject.optInt("topsign"));
            resource.setOrder(jsonObject.optInt("norder"));
            return resource;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Malformed JSON yields null, which callers must handle.
        return null;
    }
}
