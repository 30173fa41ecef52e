/*
 * Concatenates the course host, "page/", the page id and query parameters; no value is
 * URL-encoded.
 */
package courseapi;

import hosts.ApiHosts;

/**
 * Addresses of the course server's web pages.
 */
public class WebUrlBuilder {

    public static String buildUrl(String pageId, int funTag, String folderId) {
        // Example: pageId "p1", funTag 3 and folderId "f9" give COURSE +
        // "page/p1?funTag=3&folderId=f9"; a null folderId appears as the text "null".
        return ApiHosts.COURSE + "page/" + pageId + "?funTag=" + funTag + "&folderId=" + folderId;
    }

    /**
     * The page for showing inside another screen.
     */
    public static String buildEmbeddedUrl(String pageId, int funTag, String folderId) {
        // Appends to the full address, so the example above ends "...&folderId=f9&embedded=1".
        return buildUrl(pageId, funTag, folderId) + "&embedded=1";
    }
}
