/*
 * An immutable event carrying one flag; subscribers read refresh to decide whether to reload.
 */
package punch.dialog;

/**
 * EventBus event: a statistics list finished loading (refresh true) and its screen may refresh.
 */
public class PunchRefreshEvent {

    public final boolean refresh;

    public PunchRefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }
}
