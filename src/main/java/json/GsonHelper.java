/*
 * Returns the same Gson instance as HttpJsonClient.GSON.
 */
package json;

import com.google.gson.Gson;

/**
 * The app's shared Gson.
 */
public class GsonHelper {

    public static Gson getInstance() {
        return HttpJsonClient.GSON;
    }
}
