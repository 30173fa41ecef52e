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
}
