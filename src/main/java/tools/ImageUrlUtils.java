/*
 * Appends a width query parameter to an image address.
 */
package tools;

import util.StringUtils2;

/**
 * Image addresses at a given width (the image server's "w" parameter).
 */
public class ImageUrlUtils {

    public static String resize(String url, int width) {
        if (StringUtils2.isEmpty(url)) {
            return url;
        }
        // Example: "a.jpg" with 200 gives "a.jpg?w=200", and "a.jpg?x=1" gives "a.jpg?x=1&w=200".
        // A w that is already present is not replaced; a second one is added.
        return url + (url.contains("?") ? "&" : "?") + "w=" + width;
    }
}
