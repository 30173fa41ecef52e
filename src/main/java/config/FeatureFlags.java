package config;

/**
 * Switches of the share features.
 */
public class FeatureFlags {

    /**
     * Forwarding to a group is offered.
     */
    public static boolean shareEnabled = true;
    /**
     * Videos and hidden cloud-disk files are not shared out of the app.
     */
    public static boolean restrictedShare = false;
}
