/*
 * Derives an app id as the MD5 digest of a page address, via Md5Utils.
 */
package util;

import tr.Md5Utils;

/**
 * Ids derived from addresses.
 */
public class UrlHelper {

    /** An app entry made for a page is known by the digest of its address. */
    public static String getAppId(String url) {
        return Md5Utils.md5(url);
    }
}
