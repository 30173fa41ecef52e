package com.hyphenate.chat;

/**
 * Stand-in for the Hyphenate chat SDK's client (the real one needs its native libraries and the
 * chat server). It holds the signed-in IM user and one in-memory chat manager.
 */
public class EMClient {

    private static EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * The IM user that login named; a stand-in login only records the name.
     */
    public void login(String userName) {
        // The SDK's login also takes a password and a callback.
        currentUser = userName;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
