package api;

/**
 * Addresses of the app's server pages and interfaces (placeholder hosts, see ApiRequest).
 */
public class ApiUrls {

    public static final String BASE_URL = "https://config.example/";

    /**
     * Answers {result, msg}: with result 1, msg is the play URL of the file with that crc.
     */
    public static String buildFileUrl(String crc) {
        return BASE_URL + "pan/file/url?crc=" + crc;
    }

    public static String getCityListUrl() {
        return BASE_URL + "api/city/list";
    }
}
