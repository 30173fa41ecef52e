/*
 * Builds shelf keys by hashing a book's two addresses, and reads an ssid from the last path
 * segment of an address.
 */
package util;

import tr.Md5Utils;

/**
 * Keys that tell the shelf's books apart.
 */
public class BookKeyUtil {

    public static String buildKey(String coverUrl, String fileUrl) {
        // Plain concatenation, so "ab" plus "c" and "a" plus "bc" give the same key; a null part
        // is joined in as "null".
        return Md5Utils.md5(coverUrl + fileUrl);
    }

    /** The file name without its extension: ".../12345678.pdf?x=1" gives "12345678". */
    public static String getSsidFromUrl(String url) {
        if (url == null) {
            return null;
        }
        // Cuts from the first ? or # to the end. Example: "a/b/c.d.pdf#p" gives "c.d". A dot at
        // position 0 keeps the whole name, so ".pdf" stays ".pdf".
        String name = url.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
