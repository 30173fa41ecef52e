/*
 * Four static hooks, each writing one info line to the shared AppLogger under the tag
 * "noticeDraft" with a fixed action word. Callers decide when each one fires.
 */
package tracking;

import com.elnoren.android.log.AppLogger;

/**
 * Records what the user does in the notice drafts in the app log.
 */
public class ScheduleSyncHelper {

    public static void trackSearchOpen() {
        AppLogger.getInstance().i("noticeDraft", "search");
    }

    public static void trackEditorOpen() {
        AppLogger.getInstance().i("noticeDraft", "edit");
    }

    public static void trackClearConfirm() {
        AppLogger.getInstance().i("noticeDraft", "clear");
    }

    public static void trackDeleteConfirm() {
        AppLogger.getInstance().i("noticeDraft", "delete");
    }
}
