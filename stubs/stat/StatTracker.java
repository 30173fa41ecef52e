package stat;

/**
 * Stand-in for the analytics service: the profile screen's clicks are counted nowhere.
 */
public class StatTracker {

    public static void onAvatarClick() {
    }

    public static void onSexClick() {
    }

    public static void onAccountClick() {
    }

    public static void onDescriptionClick() {
    }
}
