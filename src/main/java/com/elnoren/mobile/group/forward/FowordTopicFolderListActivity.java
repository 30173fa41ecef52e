/*
 * Hosts the transfer-to folder picker: it loads a FowordTopicFolderListFragment built from this
 * activity's intent extras into flContainer and lets that fragment handle the back key first.
 */
package com.elnoren.mobile.group.forward;

import android.os.Bundle;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;

public class FowordTopicFolderListActivity extends BaseActivity {
    public FowordTopicFolderListFragment fragment;

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            // The fragment returns true only after it has moved up to a parent folder, so the
            // activity stays open. Otherwise finish below runs.
            boolean isIntercept = fragment.onBackPressed();
            if (isIntercept) {
                return;
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list);
        // The intent extras become the fragment's arguments, and the fragment reads "group" from
        // them.
        fragment = FowordTopicFolderListFragment.newInstance(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, fragment).commit();
    }

}
