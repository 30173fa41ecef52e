/*
 * Activity that hosts a TopicCheckListFragment built from the intent extras and lets that fragment
 * handle the back key first.
 */
package com.elnoren.mobile.group.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

public class TopicCheckListActivity extends BaseActivity {

    public TopicCheckListFragment checkListFragment;

    /**
     * Non-Activity contexts get FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is
     * started from outside an Activity.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TopicCheckListActivity.class);
        intent.putExtras(bundle);
        if (!(Activity.class.isInstance(context))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // When the fragment's onBackPressed returns true, it has consumed the press and the
        // activity stays open. Otherwise the default back handling runs. The field is assigned in
        // onCreate, so this relies on onCreate having run first.
        if (checkListFragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_topic_check_list);
        checkListFragment = TopicCheckListFragment.newInstance(getIntent().getExtras());
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.flContainer, checkListFragment);
        ft.commit();
    }
}
