package event;

/**
 * Tells the main tabs to load their content again.
 */
public class MainRefreshEvent {
}
