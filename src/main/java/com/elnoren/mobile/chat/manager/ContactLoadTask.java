/*
 * Finishes a contact load for a ConversationManager. onPostExecute clears the user-loading flag,
 * removes the requested contact ids through removeWaitingContacts and logs the size of what is
 * still waiting. When a result object arrived, it posts a ConversationRefreshEvent, and in every
 * case it ends with onLoadFinished.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.android.log.AppLogger;
import net.rallalin.DefaultTaskListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import conversation.ConversationRefreshEvent;

/**
 * 获取联系人信息
 */
public class ContactLoadTask extends DefaultTaskListener {

    public final ConversationManager conversationManager;
    public final List contactIds;

    public ContactLoadTask(ConversationManager conversationManager,List contactIds){
        this.conversationManager=conversationManager;
        this.contactIds=contactIds;
    }

    @Override
    public void onPostExecute(Object obj) {
        ConversationManager.setUserLoading(conversationManager, false);
        AppLogger.getInstance().getLogger().i("ConversationManager", "loadUserFormWeb . onPostExecute obj is null ? " + (obj == null));
        ConversationManager.removeWaitingContacts(conversationManager, contactIds);
        AppLogger.getInstance().getLogger().i("ConversationManager", "loadDataQueue . waitLoadData remove = " + ConversationManager.getWaitLoadData(conversationManager).size());
        // A null result still clears the flag and the waiting ids and still reaches
        // onLoadFinished; only the refresh event is skipped.
        if (obj != null) {
            EventBus.getDefault().post(new ConversationRefreshEvent());
        }
        ConversationManager.onLoadFinished(conversationManager);
    }

}
