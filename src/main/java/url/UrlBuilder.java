/*
 * Normalises an address by parsing it with OkHttp's HttpUrl and printing it back.
 */
package url;

import okhttp3.HttpUrl;

/**
 * Request addresses as the HTTP client sends them.
 */
public class UrlBuilder {

    /**
     * The address with its query encoded; an address that is no http(s) URL throws.
     */
    public static String build(String url) {
        // Example: a space in the query comes back as %20, and the host is lower-cased.
        return HttpUrl.get(url).toString();
    }
}
