package api;

import android.content.Context;

import com.elnoren.study.account.AccountManager;

/**
 * Addresses of the app's server pages and requests (placeholder hosts; see ApiRequest).
 */
public class ApiUrls {

    public static final String NOTICE_HOST = "https://notice.example/";

    /**
     * Whether the signed-in user may send @-reminders of the given type.
     */
    public static String getMsgRemindAuthUrl(Context context, int type) {
        return NOTICE_HOST + "apis/notice/remindAuth?puid=" + AccountManager.getInstance().getAccount().getPuid()
                + "&type=" + type;
    }

    public static final String BASE_URL = "https://config.example/";

    public static String getCityListUrl() {
        return BASE_URL + "api/city/list";
    }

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

    public static String getUpdateCheckUrl(String baseUrl, String puid) {
        return baseUrl + "apis/update/checkUpdate?platform=android&puid=" + puid;
    }

    public static String getCataUrl(Context context, String cataId) {
        return "https://apps.example/apis/app/cata?cataId=" + cataId;
    }
}
