package websocket;

/**
 * Receives every ConnectionState change.
 */
public interface StatusListener {
    void onStatusChanged(ConnectionState state);
}
