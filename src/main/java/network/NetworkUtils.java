/*
 * Returns the fixed base address of the app's main server.
 */
package network;

/**
 * The app's main server.
 */
public class NetworkUtils {

    public static String getBaseUrl() {
        return "https://mobile.example/";
    }
}
