/*
 * Swaps the trailing size suffix: "p_50" with size 200 gives "p_200", and other URLs stay
 * unchanged.
 */
package image;

/**
 * Photo addresses end with their size ("..._50"); this asks for another size.
 */
public class ImageUrlUtils {

    public static String getResizedUrl(String url, int size) {
        return url == null ? null : url.replaceFirst("_\\d+$", "_" + size);
    }
}
