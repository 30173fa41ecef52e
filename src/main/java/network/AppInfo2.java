package network;

import java.util.Locale;

/**
 * Facts about the app sent with its requests.
 */
public class AppInfo2 {

    /**
     * The user's language as an Accept-Language value, e.g. "zh-CN".
     */
    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
