/*
 * Splits a URL into decoded key/value pairs, kept in order in a LinkedHashMap.
 */
package query;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The key=value pairs of a URL, in order: those after "?", or else the last path segment's.
 */
public class QueryParser {

    public static Map<String, String> parse(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        // With no '?', the text after the last '/' is parsed; with neither, lastIndexOf gives -1
        // and the whole string is parsed. For example, "a/b=1&c" gives {b=1}.
        int start = url.indexOf('?') >= 0 ? url.indexOf('?') : url.lastIndexOf('/');
        for (String pair : url.substring(start + 1).split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no '=', or with an empty key (eq 0), are skipped; a repeated key keeps
            // its last value in its first position.
            if (eq > 0) {
                params.put(Uri.decode(pair.substring(0, eq)), Uri.decode(pair.substring(eq + 1)));
            }
        }
        return params;
    }
}
