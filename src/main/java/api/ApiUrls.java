package api;

/**
 * Addresses of the app’s web pages (placeholder host; see README for the server setting).
 */
public class ApiUrls {

    public static final String MOBILE_URL = "https://mobile.example/";

    public static String getReadTimeUrl() {
        return MOBILE_URL + "readtime/my";
    }
}
