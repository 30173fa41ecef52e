package permission;

/**
 * The answer for one runtime permission.
 */
public class PermissionResult {

    public final String name;
    public final boolean granted;

    public PermissionResult(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }
}
