/*
 * An immutable event telling listeners whether the last notice draft sync succeeded.
 */
package noticeevent;

/**
 * Posted when a sync of the notice drafts has ended.
 */
public class NoticeSyncEvent {

    private final boolean success;

    public NoticeSyncEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
