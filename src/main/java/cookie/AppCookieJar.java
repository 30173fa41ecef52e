/*
 * Bridges OkHttp's CookieJar to a java.net CookieHandler. Cookies from a response are written back
 * as Set-Cookie values for the request URI. For a request, the handler's Cookie headers are split
 * into name=value pairs and parsed back into OkHttp cookies. IOExceptions from the handler are
 * dropped, so nothing is saved or an empty list is returned.
 */
package cookie;

import java.io.IOException;
import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * OkHttp cookies kept in a {@link CookieHandler}.
 */
public class AppCookieJar implements CookieJar {

    public final CookieHandler handler;

    public AppCookieJar(CookieHandler handler) {
        this.handler = handler;
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<String> values = new ArrayList<>();
        for (Cookie cookie : cookies) {
            // Cookie.toString gives the Set-Cookie form with its attributes, so the handler
            // receives domain, path and expiry.
            values.add(cookie.toString());
        }
        try {
            handler.put(url.uri(), Collections.singletonMap("Set-Cookie", values));
        } catch (IOException ignored) {
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        try {
            // An empty request-header map is passed, so the result holds only what the handler has
            // stored for this URI.
            for (Map.Entry<String, List<String>> header : handler.get(url.uri(), Collections.emptyMap()).entrySet()) {
                if (!"Cookie".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String value : header.getValue()) {
                    // "a=1; b=2" yields "a=1" and "b=2". Each is parsed as a cookie for this url
                    // with default domain and path, since no attributes remain. Pieces
                    // Cookie.parse rejects come back null and are skipped.
                    for (String pair : value.split(";\\s*")) {
                        Cookie cookie = Cookie.parse(url, pair);
                        if (cookie != null) {
                            cookies.add(cookie);
                        }
                    }
                }
            }
        } catch (IOException ignored) {
        }
        return cookies;
    }
}
