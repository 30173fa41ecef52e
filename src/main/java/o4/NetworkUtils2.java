/*
 * Reads the server type property on every call, so a change at runtime takes effect at the next
 * check.
 */
package o4;

/**
 * Which server build the app talks to; the system property {@value #SERVER_TYPE_PROPERTY}
 * ("debug", "beta", else release) selects it.
 */
public class NetworkUtils2 {

    public static final String SERVER_TYPE_PROPERTY = "elnoren.serverType";

    public static String getBuildTag() {
        // Any other value, or none, counts as release for both checks.
        return System.getProperty(SERVER_TYPE_PROPERTY, "release");
    }

    public static boolean isDebugServer() {
        return "debug".equals(getBuildTag());
    }

    public static boolean isBetaServer() {
        return "beta".equals(getBuildTag());
    }
}
