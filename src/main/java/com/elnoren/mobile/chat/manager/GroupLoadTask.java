/*
 * Converts a group list in two passes and publishes each pass to a MutableLiveData. onPostExecute
 * converts with a fresh uid list and posts the result at once. It then hands that same uid list to
 * loadPersonList, and GroupListCallback posts a second conversion once the load completes.
 */
package com.elnoren.mobile.chat.manager;

import androidx.lifecycle.MutableLiveData;

import net.rallalin.DefaultTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取群组数据信息并转换群组数据
 */
public class GroupLoadTask extends DefaultTaskListener {

    public final ConversationManager conversationManager;
    public final MutableLiveData liveData;
    public final List groupList;
    public final List personList;
    public GroupLoadTask(ConversationManager conversationManager, MutableLiveData liveData, List groupList, List personList){
        this.conversationManager=conversationManager;
        this.liveData=liveData;
        this.groupList=groupList;
        this.personList=personList;
    }
    @Override
    public void onPostExecute(Object obj) {
        // A null LiveData skips both the conversion and the person load.
        if (liveData != null) {
            ArrayList uidList = new ArrayList();
            List groupVoList = ConversationManager.convertGroupList(conversationManager, groupList, null, uidList);
            liveData.postValue(groupVoList);
            //转换后再次获取成员信息
            ConversationManager.loadPersonList(conversationManager, uidList, true, new GroupListCallback(this));
        }
    }
}
