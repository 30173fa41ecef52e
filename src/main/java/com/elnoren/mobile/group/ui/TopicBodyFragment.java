/*
 * Holds a static entry point that opens TopicBodyActivity for one topic.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * A group topic's body, shown in TopicBodyActivity.
 */
public class TopicBodyFragment extends Fragment {

    public static void startTopicBody(Context context, String groupId, String groupName, String bbsid, int topicId,
                                      String activeId) {
        // Only groupId, topicId and activeId go into the "args" bundle; groupName and bbsid are
        // accepted but not passed on.
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putInt("topicId", topicId);
        args.putString("activeId", activeId);
        Intent intent = new Intent(context, TopicBodyActivity.class).putExtra("args", args);
        // A non-Activity context, such as the application, cannot start an activity in its own
        // task, so a new task is requested.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
