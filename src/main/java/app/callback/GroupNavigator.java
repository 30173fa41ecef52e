/*
 * Declares four navigation calls. Two take an Activity, a Fragment, a Bundle and a request code.
 * The other two take only a Context with ids or a Bundle and carry no request code. EMPTY is a
 * shared no-op whose bodies do nothing.
 */
package app.callback;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public interface GroupNavigator {

    GroupNavigator EMPTY = new NoOpGroupNavigator();

    void openGroupSettings(Activity mContext, Fragment mFragment, Bundle data, int request_code_group_setting);

    void openTopicDetail(Context context, String id, String bbsId, String name);

    void openTopicList(Activity mContext, Fragment mFragment, Bundle data, int request_code_topic_list);

    void openBbs(Context context, Bundle bundle);

    class NoOpGroupNavigator implements GroupNavigator {

        @Override
        public void openGroupSettings(Activity mContext, Fragment mFragment, Bundle data, int request_code_group_setting) {

        }

        @Override
        public void openTopicDetail(Context context, String id, String bbsId, String name) {

        }

        @Override
        public void openTopicList(Activity mContext, Fragment mFragment, Bundle data, int request_code_topic_list) {

        }

        @Override
        public void openBbs(Context context, Bundle bundle) {

        }
    }
}
