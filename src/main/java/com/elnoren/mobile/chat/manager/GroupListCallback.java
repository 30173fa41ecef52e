/*
 * Second stage of a group load started by GroupLoadTask. When the person list loads, it converts
 * the task's group list again, this time passing task.personList, and posts the result to the same
 * LiveData.
 */
package com.elnoren.mobile.chat.manager;

import com.elnoren.android.log.AppLogger;
import net.rallalin.DefaultTaskListener;

import java.util.List;

public class GroupListCallback extends DefaultTaskListener {

    public final GroupLoadTask task;

    public GroupListCallback(GroupLoadTask task){
        this.task=task;
    }

    @Override
    public void onPostExecute(Object obj) {
        // Without a LiveData there is nowhere to post, so nothing is converted.
        if (task.liveData != null) {
            List groupVoList = ConversationManager.convertGroupList(
                    task.conversationManager, task.groupList, null, task.personList);
            AppLogger.getInstance().getLogger().i("ConversationManager", "convertGroupList...2 = " + (groupVoList==null?0:groupVoList.size()));
            task.liveData.postValue(groupVoList);
        }
    }

}
