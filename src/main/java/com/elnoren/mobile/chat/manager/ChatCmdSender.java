/*
 * Builds and sends the IM command messages that the meeting screens use to signal each other about
 * screen showing.
 */
package com.elnoren.mobile.chat.manager;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

/**
 * Sends the IM command messages of the meeting screens.
 */
public class ChatCmdSender {

    public static final String ACTION_MEET_RTC_STU_SCREEN = "CMD_MEET_RTC_STU_SCREEN";

    /**
     * Tells the teacher (to) that this student refused to show the screen.
     */
    public static void sendRejectShowScreen(String to, String shareUidSelf) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setTo(to);
        message.setAction(ACTION_MEET_RTC_STU_SCREEN);
        // The action marks the kind of command; the type and shareUidSelf attributes carry which
        // request was refused and by whom.
        message.setAttribute("type", "rejectShowScreen");
        message.setAttribute("shareUidSelf", shareUidSelf);
        EMClient.getInstance().chatManager().sendMessage(message);
    }
}
