package event;

/**
 * EventBus event: the teacher stopped broadcasting the screen.
 */
public class CmdUndBroadcastScreenEvent {
}
