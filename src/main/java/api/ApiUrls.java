package api;

/**
 * Addresses of the app's server pages and interfaces (placeholder hosts, see ApiRequest).
 */
public class ApiUrls {

    public static final String BASE_URL = "https://config.example/";

    public static String getCityListUrl() {
        return BASE_URL + "api/city/list";
    }
}
