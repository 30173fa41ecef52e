package api;

/**
 * Addresses of the app's server interfaces. The host is a placeholder (see ApiRequest).
 */
public class ApiUrls {

    public static final String RESOURCE_HOST = "https://resource.example";

    public static String getLiveLogoUrl() {
        return "https://live.example/logo.png";
    }

    public static String getCloudDiskShareUrl(String resid) {
        return "https://pan.example/share/" + resid;
    }

    public static String getSemesterManageUrl() {
        return "https://course.example/semester/manage";
    }

    public static String getResourceUrl(String key) {
        return RESOURCE_HOST + "/api/resource/get?key=" + key;
    }

    public static String getChannelListUrl(String puid) {
        return RESOURCE_HOST + "/api/channel/list?puid=" + puid;
    }

    public static String getDeleteItemUrl() {
        return RESOURCE_HOST + "/api/resource/delete";
    }

    public static String getDeleteItemsUrl() {
        return RESOURCE_HOST + "/api/resource/batch-delete";
    }

    public static String getMoveItemsUrl() {
        return RESOURCE_HOST + "/api/resource/move";
    }

    public static String getCopyItemsUrl() {
        return RESOURCE_HOST + "/api/resource/copy";
    }

    public static String getRecoverItemUrl() {
        return RESOURCE_HOST + "/api/resource/recover";
    }
}
