/*
 * Supplies the User-Agent from UserAgentHelper and the device locale in two spellings.
 */
package network;

import java.util.Locale;
import net.jalvovia.UserAgentHelper;

/**
 * The app's identity in HTTP headers: User-Agent and language.
 */
public class AppInfo2 {
    public static String getUserAgent() {
        return UserAgentHelper.getUserAgent();
    }

    /**
     * Uses the Locale.toString form with an underscore, e.g. zh_CN, unlike the hyphenated tag
     * below.
     */
    public static String getDefaultLanguage() {
        return Locale.getDefault().toString();
    }

    /**
     * The current locale as a language tag, e.g. zh-CN.
     */
    public static String getAcceptLanguage() {
        return Locale.getDefault().toLanguageTag();
    }
}
