/*
 * Describes a WebSocket connection state: one of four integer codes, an optional message and, for
 * opened states, the response headers. Static factories create each state, and the is* methods
 * compare the code.
 */
package websocket;

import java.util.TreeMap;

public class ConnectionState {

    /**
     * The is* checks compare against these exact values, so a state outside 0 to 3 matches none of
     * them.
     */
    public static class StateConstants{
        /**闲置**/
        public static final int IDLE = 0;
        /**连接中**/
        public static final int CONNECTING = 1;
        /**已连接**/
        public static final int OPENED = 2;
        /**失败**/
        public static final int FAILED = 3;
    }

    public int state;
    public String message;
    /**
     * Set only by the three-argument constructor; the two-argument constructor leaves it null.
     */
    public TreeMap<String, String> headers;

    public static ConnectionState createIdle() {
        return createWithMessage(null);
    }

    /**
     * The message is carried by an IDLE state, not FAILED, so isFailed is false for it and isIdle
     * is true.
     */
    public static ConnectionState createWithMessage(String message) {
        return new ConnectionState(StateConstants.IDLE, message);
    }

    public ConnectionState(int state, String message) {
        this.state = state;
        this.message = message;
    }

    public static ConnectionState createConnecting() {
        return new ConnectionState(StateConstants.CONNECTING, null);
    }

    /**
     * Opened states never carry a message; createOpened also leaves headers null.
     */
    public static ConnectionState createOpenedWithHeaders(TreeMap<String, String> headers) {
        return new ConnectionState(StateConstants.OPENED, headers, null);
    }

    public static ConnectionState createOpened() {
        return new ConnectionState(StateConstants.OPENED, null, null);
    }

    /**
     * Carries neither a message nor headers, so a failure reason has to be sent as a separate
     * state.
     */
    public static ConnectionState createFailed() {
        return new ConnectionState(StateConstants.FAILED, null);
    }

    public String getMessage() {
        return message;
    }

    public TreeMap<String, String> getHeaders() {
        return headers;
    }

    public boolean isFailed() {
        return state == StateConstants.FAILED;
    }

    public boolean isOpened() {
        return state == StateConstants.OPENED;
    }

    public boolean isConnecting() {
        return state == StateConstants.CONNECTING;
    }

    public boolean isIdle() {
        return state == StateConstants.IDLE;
    }

    public ConnectionState(int state, TreeMap<String, String> headers, String message) {
        this.state = state;
        this.headers = headers;
        this.message = message;
    }
}
