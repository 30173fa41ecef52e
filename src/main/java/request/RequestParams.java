/*
 * Holds headers in insertion order; build returns the live map itself, so changes made through it
 * are kept in this object.
 */
package request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers, built up before a request.
 */
public class RequestParams {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public Map<String, String> build() {
        return headers;
    }
}
