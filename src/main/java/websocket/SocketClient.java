package websocket;

/**
 * Socket client contract. The send methods report whether the frame was accepted for sending.
 */
public interface SocketClient {

    boolean sendText(String text);

    boolean sendBytes(byte[] bytes);

    void setStatusListener(StatusListener statusListener);

    void close();

    void connect();

    void setMessageListener(MessageListener messageListener);

    void reconnect();
}
