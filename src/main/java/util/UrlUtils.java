/*
 * Strips the #fragment from an address; a null address is returned as null.
 */
package util;

/**
 * Web addresses.
 */
public class UrlUtils {

    /**
     * The address as the page's source: without its #fragment.
     */
    public static String toSourceUrl(String url) {
        int hash = url == null ? -1 : url.indexOf('#');
        // Everything from the first '#' on is cut, so a/b#c#d gives a/b.
        return hash < 0 ? url : url.substring(0, hash);
    }
}
