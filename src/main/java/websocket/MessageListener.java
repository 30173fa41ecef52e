package websocket;

/**
 * Receives incoming messages as text; binary frames are decoded before delivery.
 */
public interface MessageListener {
    void onMessage(String message);
}
