/*
 * Stand-in for the chat push hand-off. Chat pushes come from the chat SDK's push service, which
 * this build doesn't have, so there are no chat extras to act on and the launch extras are left
 * alone.
 */
package com.elnoren.mobile.chat.manager;

import android.content.Context;
import android.os.Bundle;

public class PushChatHandler {

    private static PushChatHandler instance;

    public static synchronized PushChatHandler getInstance(Context context) {
        if (instance == null) {
            instance = new PushChatHandler();
        }
        return instance;
    }

    public void handleExtras(Bundle extras) {
    }
}
