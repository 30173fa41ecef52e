package api;

/**
 * Addresses of the app's server pages and interfaces (placeholder hosts, see ApiRequest).
 */
public class ApiUrls {

    public static final String BASE_URL = "https://config.example/";

    public static String getCityListUrl() {
        return BASE_URL + "api/city/list";
    }

    /**
     * A group's details; flag selects the parts the server returns.
     */
    public static String getGroupInfoUrl(String groupId, String bbsId, String puid, int flag) {
        return "https://group.example/apis/circle/getCircle?circleId=" + groupId + "&bbsid=" + bbsId
                + "&puid=" + puid + "&flag=" + flag;
    }
}
