/*
 * Holds one permission's answer in three final fields set once by the constructor; callers read
 * name, granted and shouldShowRationale directly.
 */
package permission;

/**
 * The answer for one runtime permission. shouldShowRationale: the system would still show the
 * request again (the user has not chosen "don't ask again").
 */
public class PermissionResult {

    public final String name;
    public final boolean granted;
    public final boolean shouldShowRationale;

    public PermissionResult(String name, boolean granted, boolean shouldShowRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRationale = shouldShowRationale;
    }
}
