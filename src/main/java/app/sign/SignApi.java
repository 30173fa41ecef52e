/*
 * Holds the sign endpoint URL, ApiConfig.BASE_URL with a fixed path ending in "?".
 */
package app.sign;

import config.ApiConfig;

public class SignApi {

    public static final String ADD_SIGN_URL = ApiConfig.BASE_URL
            + "usersign/addsign?";
}
