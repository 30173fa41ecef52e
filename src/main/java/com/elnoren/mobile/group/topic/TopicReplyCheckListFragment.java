package com.elnoren.mobile.group.topic;

import androidx.fragment.app.Fragment;

/**
 * The list of replies waiting for review. Only the part that its host uses is in this build.
 */
public class TopicReplyCheckListFragment extends Fragment {
}
