/*
 * Every instance wraps the one static in-memory cookie store and accepts cookies from any site, so
 * clients share cookies until the process ends.
 */
package network;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * The app's cookies, kept for the process and shared by its HTTP clients.
 */
public class AppCookieHandler extends CookieManager {

    private static final CookieManager cookies = new CookieManager(null, CookiePolicy.ACCEPT_ALL);

    public AppCookieHandler() {
        super(cookies.getCookieStore(), CookiePolicy.ACCEPT_ALL);
    }
}
