/*
 * Shows a group's topic list in one of two fragments: a resource-topic list or a sub-list.
 * onCreate reads the group, its ids and its name from the intent extras, and a parcelled Group
 * overrides the separate strings. With only an id, reloadGroup starts a loader whose background
 * listener parses the reply as a Group. GroupLoaderCallbacks then passes the result to
 * handleGroupResult, which writes the group into the extras bundle and adds the chosen fragment.
 * Back presses go first to a fragment that can step back. A successful group-edit result brings
 * the resource list forward and refreshes it.
 */
package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.elnoren.android.app.BackInterceptable;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.topic.CourseGroupInfo;
import com.elnoren.mobile.group.topic.TopicManager;
import com.elnoren.mobile.group.ui.TopicSubListFragment;
import com.elnoren.study.account.AccountManager;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;

import api.ApiUrls;

import cache.MemoryCache;

import java.lang.ref.WeakReference;

/**
 * 主题列表页面
 */
public class TopicListActivity extends BaseActivity {

    /**
     * Loader id for the group-info request. reloadGroup destroys and re-creates this id, and both
     * loader callbacks switch on it, so other ids get no loader and no handling.
     */
    public static final int LOADER_ID_GROUP = 0x98f0;
    /**
     * onActivityResult acts only on this request code, and only with RESULT_OK and a non-null
     * Group extra.
     */
    public static final int REQUEST_GROUP_EDIT = 0xfaac;

    public static final String TAG_SUB_FRAGMENT = "TopicSubListFragment";
    /**
     * Tag given to the resource fragment when onActivityResult replaces the container content with
     * it.
     */
    public static final String TAG_RESOURCE_FRAGMENT = "ResourceTopicListFragment";


    /**
     * Hidden while loading; shown with a retry click listener after a failed group load.
     */
    private View reloadView;
    private View progressBar;

    private String groupName;
    private String groupId;
    private String bbsId;
    /**
     * Written back into the extras bundle after the group loads, so the fragment created from that
     * bundle receives it.
     */
    private String validateMsgId;
    /**
     * When set, its id, bbsid and name take precedence over the separate extras.
     */
    private Group group;
    /**
     * Used only to post the fragment transaction in handleGroupResult.
     */
    private TopicListHandler handler = new TopicListHandler(this);
    private ResourceTopicListFragment resourceTopicListFragment;
    /**
     * handleGroupResult creates either this or resourceTopicListFragment, depending on the group;
     * onCreate's direct path creates only the resource list.
     */
    private TopicSubListFragment topicSubListFragment;
    /**
     * Runs on the loader's background thread. For the group request it has DataParser turn the raw
     * result into a Group, so that handleGroupResult can cast getData() to Group.
     */
    private DataLoader.OnCompleteListener completeListener = new DataLoader.OnCompleteListener() {
        @Override
        public void onCompleteInBackground(Context context, int id, Result result) {
            if (id == LOADER_ID_GROUP) {
                DataParser.parseObject(context, result, Group.class);
            }
        }
    };

    /**
     * Read from MemoryCache under the key "courseGroupInfo"; its presence decides only the status
     * bar colour.
     */
    private CourseGroupInfo courseGroupInfo;

    // 默认不设置状态栏颜色，课程群组时在 onCreate 中调用父类实现
    @Override
    public void setStatusBarColor() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_list2);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            group = bundle.getParcelable("group");
            groupId = bundle.getString("groupId");
            bbsId = bundle.getString("bbsId");
            groupName = bundle.getString("name");
            validateMsgId = bundle.getString("validateMsgId");
            // The cache is consulted only when the intent has extras; a missing entry leaves
            // courseGroupInfo null.
            Object courseObj = MemoryCache.getInstance().get("courseGroupInfo");
            if (null != courseObj) {
                courseGroupInfo = (CourseGroupInfo) courseObj;
            }
        }
        // A parcelled Group replaces whatever groupId, bbsId and name the extras carried, so all
        // later requests use its values.
        if (group != null) {
            groupId = group.getId();
            bbsId = group.getBbsid();
            groupName = group.getName();
        }
        // With course info, the parent's status-bar colouring runs; otherwise the empty override
        // above runs and the colour is left unchanged.
        if (courseGroupInfo != null) {
            super.setStatusBarColor();
        } else {
            setStatusBarColor();
        }
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(group != null ? group.getName() : groupName);
        progressBar = findViewById(R.id.pbWait);
        reloadView = findViewById(R.id.reload);
        reloadView.setVisibility(View.GONE);

        // Without a parcelled group, its details are loaded first and handleGroupResult picks the
        // list; otherwise the resource list is added at once.
        if (group == null && groupId != null) {
            reloadGroup();
            return;
        }
        // Reached when a Group was parcelled, and also when neither a group nor a groupId was
        // given; in that case bundle may be null and is passed on as is.
        resourceTopicListFragment = ResourceTopicListFragment.newInstance(bundle);
        FragmentManager fm = getSupportFragmentManager();
        fm.beginTransaction().add(R.id.fragment, resourceTopicListFragment).commit();
    }

    /**
     * Builds the group-info URL from groupId, bbsId, the current account's puid and a fixed 256.
     * It destroys any previous loader first so that initLoader creates a fresh one instead of
     * reusing the old loader and its data. The retry listener is cleared so that the hidden view
     * cannot start a second load.
     */
    private void reloadGroup() {
        Bundle bundle = new Bundle();
        String puid = AccountManager.getInstance().getAccount().getPuid();
        bundle.putString("apiUrl", ApiUrls.getGroupInfoUrl(groupId, bbsId, puid, 256));
        LoaderManager loaderManager = getSupportLoaderManager();
        loaderManager.destroyLoader(LOADER_ID_GROUP);
        progressBar.setVisibility(View.VISIBLE);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loaderManager.initLoader(LOADER_ID_GROUP, bundle, new GroupLoaderCallbacks());
    }

    @Override
    public void onBackPressed() {
        if (topicSubListFragment != null && topicSubListFragment.isAdded()) {
            if (topicSubListFragment instanceof BackInterceptable) {
                BackInterceptable fragment = topicSubListFragment;
                if (fragment.hasPrevious() && fragment.onBackPressed()) {
                    return;
                }
            }
        }
        if (resourceTopicListFragment != null && resourceTopicListFragment.isAdded()) {
            // Unlike the sub-list above, the resource fragment needs this runtime check and cast
            // to be treated as BackInterceptable.
            if (resourceTopicListFragment instanceof BackInterceptable) {
                BackInterceptable fragment = (BackInterceptable) resourceTopicListFragment;
                if (fragment.hasPrevious() && fragment.onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP_EDIT
                && resultCode == RESULT_OK && data != null) {
            Group group = data.getParcelableExtra("group");
            if (group == null) {
                return;
            }
            // this.group is null if the load has not finished, or if the activity started without
            // a Group.
            if (this.group != null) {
                this.group.setHasRecs(group.getHasRecs());
                this.group.setTopicIndex(group.getTopicIndex());
            }
            if (resourceTopicListFragment == null) {
                resourceTopicListFragment =
                        ResourceTopicListFragment.newInstance(getIntent().getExtras());
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment, resourceTopicListFragment, TAG_RESOURCE_FRAGMENT)
                        .commit();
            } else {
                if (topicSubListFragment != null) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .hide(topicSubListFragment)
                            .commit();
                }
                getSupportFragmentManager()
                        .beginTransaction()
                        .show(resourceTopicListFragment)
                        .commit();
                resourceTopicListFragment.refresh();
            }
        }
    }

    //群组是否允许添加成员
    private boolean isAddMemberAllowed(Group grp) {
        // Returns false for a null group or null auth. Only getAddMem() == 1 counts as allowed.
        return grp != null && grp.getGroupAuth() != null && grp.getGroupAuth().getAddMem() == 1;
    }

    /**
     * Status 1 is success. On success it picks the resource list when the group has records or
     * allows adding members, and the sub-list otherwise. For example, hasRecs 0 with addMem 1
     * gives the resource list, while hasRecs 0 with addMem 0 gives the sub-list. On failure it
     * shows the message and offers a retry.
     */
    private void handleGroupResult(Result result) {
        if (result.getStatus() == 1) {
            group = (Group) result.getData();
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // Updates the extras bundle so the new fragment receives the loaded group and
                // validateMsgId.
                bundle.putParcelable("group", group);
                bundle.putString("validateMsgId", validateMsgId);
            }
            final boolean isManager = isAddMemberAllowed(group);
            if (group.getHasRecs() > 0 || isManager) {
                resourceTopicListFragment = ResourceTopicListFragment.newInstance(bundle);
            } else {
                topicSubListFragment = TopicSubListFragment.newInstance(bundle);
            }
            // Defers the commit until after onLoadFinished returns. If the activity is finishing
            // by the time it runs, the isFinishing check skips the add.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // This condition is the exact negation of the one that created the fragment,
                    // so the fragment added here is always the one that was just created.
                    if (group.getHasRecs() == 0 && !isManager) {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragment, topicSubListFragment)
                                .commit();
                    } else {
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(R.id.fragment, resourceTopicListFragment)
                                .commit();
                    }
                }
            });
        } else {
            ToastUtils.makeText(this, result.getMessage()).show();
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reloadGroup();
                }
            });
        }
    }

    private final class GroupLoaderCallbacks
            implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Ids other than LOADER_ID_GROUP get a null loader.
            DataLoader loader = null;
            switch (id) {
                case LOADER_ID_GROUP:
                    loader = new DataLoader(TopicListActivity.this, args);
                    loader.setOnCompleteListener(completeListener);
                    break;
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            int id = loader.getId();
            // Destroys the loader as soon as it delivers, so the same result is not delivered
            // again, and a later reloadGroup starts from nothing.
            getSupportLoaderManager().destroyLoader(id);
            switch (id) {
                case LOADER_ID_GROUP:
                    handleGroupResult(result);
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the TopicManager singleton when this page is destroyed.
        TopicManager.getInstance().release();
    }

    /**
     * Holds the activity only through a WeakReference. handleMessage adds nothing to Handler's
     * default, and this class is only used for post.
     */
    private static class TopicListHandler extends Handler {
        WeakReference<TopicListActivity> weakReference;

        public TopicListHandler(TopicListActivity activity) {
            weakReference = new WeakReference<TopicListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

}
