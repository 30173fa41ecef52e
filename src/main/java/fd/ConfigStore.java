/*
 * Singleton that reads two header values from JVM system properties on every call, so a property
 * set or changed later is seen by the next read.
 */
package fd;

/**
 * The configured header values. They are not part of the app: the system properties
 * {@value #PRIMARY_PROPERTY} and {@value #SECONDARY_PROPERTY} give them (none when unset).
 */
public class ConfigStore {

    public static final String PRIMARY_PROPERTY = "elnoren.config.primary";
    public static final String SECONDARY_PROPERTY = "elnoren.config.secondary";

    private static final ConfigStore instance = new ConfigStore();

    public static ConfigStore getInstance() {
        return instance;
    }

    public String getPrimaryValue() {
        // An unset property returns the default given here, never null.
        return System.getProperty(PRIMARY_PROPERTY, "");
    }

    public String getSecondaryValue() {
        return System.getProperty(SECONDARY_PROPERTY, "");
    }
}
