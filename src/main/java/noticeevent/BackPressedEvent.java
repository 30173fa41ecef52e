package noticeevent;

/**
 * Posted when the notice draft list is left by back.
 */
public class BackPressedEvent {
}
