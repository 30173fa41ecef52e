package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Stand-in for the Hyphenate chat SDK's message listener: the command messages it hears.
 */
public interface EMMessageListener {

    /**
     * Only command messages arrive here; the SDK's listener also has onMessageReceived for
     * ordinary messages.
     */
    void onCmdMessageReceived(List<EMMessage> messages);
}
