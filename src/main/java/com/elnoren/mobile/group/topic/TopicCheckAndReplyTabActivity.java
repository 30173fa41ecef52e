/*
 * Screen that hosts a group's review lists, chosen by the routingType extra. When routingType is 2
 * it shows two tabs, each swapping in a fresh TopicCheckListFragment or
 * TopicReplyCheckListFragment. Any other value hides the tab bar and shows only the reply list.
 * onCreate reads the extras, then initView looks up the views and registers the tab listener.
 * initData then checks a radio button, which fires that listener and performs the first fragment
 * transaction, so initData has to run after initView. Each fragment receives a copy of the launch
 * extras plus the tab-mode flag and the group.
 */
package com.elnoren.mobile.group.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;

import java.util.Locale;

public class TopicCheckAndReplyTabActivity extends BaseActivity implements View.OnClickListener {

    public static final String IS_TAB_MODE = "isTabMode";
    public FragmentManager fragmentManager;

    public RadioGroup tabGroup;
    public RadioButton beenIssuedButton;
    public RadioButton auditButton;
    public Button backButton;
    public View tabView;
    public View lineView;

    public TopicCheckListFragment checkListFragment = null;
    public TopicReplyCheckListFragment replyCheckListFragment = null;

    public Group group;

    public boolean choiceModel;
    public int routingType;

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when the context is not an Activity, because starting an
     * activity from such a context needs a new task.
     */
    public static void launch(Context context, Bundle bundle) {
        Intent intent = new Intent(context, TopicCheckAndReplyTabActivity.class);
        intent.putExtras(bundle);
        if (!(Activity.class.isInstance(context))) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * 创建切换的fragment
     *
     * @param checkedId 当前选择的索引
     */
    public Fragment createTabFragment(int checkedId) {
        // checkedId must be one of the two tab ids, since args and fragment are assigned only in
        // those branches. Each call builds a new fragment and overwrites the matching field.
        Fragment fragment = null;
        Bundle args = null;
        if (checkedId == R.id.rb_been_issued) {
            checkListFragment = new TopicCheckListFragment();
            args = new Bundle(getIntent().getExtras());
            updateTabIcons(0);
            fragment = checkListFragment;
        } else if (checkedId == R.id.rb_audit) {
            replyCheckListFragment = new TopicReplyCheckListFragment();
            args = new Bundle(getIntent().getExtras());
            updateTabIcons(1);
            fragment = replyCheckListFragment;
        }
        args.putBoolean(IS_TAB_MODE, true);
        args.putParcelable("group", group);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 创建回复的
     */
    public Fragment createReplyTabFragment() {
        // Builds the same copy of the extras as the tab case but sets IS_TAB_MODE to false. This
        // matches the reply-only layout, where initData hides the tab bar.
        replyCheckListFragment = new TopicReplyCheckListFragment();
        Bundle args = new Bundle(getIntent().getExtras());
        updateTabIcons(1);
        args.putBoolean(IS_TAB_MODE, false);
        args.putParcelable("group", group);
        replyCheckListFragment.setArguments(args);
        return replyCheckListFragment;
    }


    public boolean hasAddMemberAuth() {
        // True only when the group and its auth are present and getAddMem() returns 1. Any other
        // value, including a missing group, gives false.
        if (group != null && group.getGroupAuth() != null && group.getGroupAuth().getAddMem() == 1) {
            return true;
        }
        return false;
    }

    /**
     * 设置顶部tab更换icon样式
     */
    public final void updateTabIcons(int position) {
        // Puts the bottom drawable on the selected tab and clears it from the other. Positions
        // other than 0 and 1 change nothing.
        if (position == 0) {
            beenIssuedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    R.drawable.icon_recly_topic_tab);
            auditButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (position == 1) {
            beenIssuedButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            auditButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    R.drawable.icon_recly_topic_tab);
        }
    }

    public final void initData() {
        if (routingType == 2) {//动态审核
            // setChecked triggers the listener set in initView, which creates and commits the
            // first fragment.
            beenIssuedButton.setChecked(true);
        } else {//话题回复审核
            auditButton.setChecked(true);
            tabView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }
    }

    /***
     *  初始化view
     */
    public final void initView() {
        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setOnClickListener(this);
        tabView = findViewById(R.id.rl_tab_view);
        lineView = findViewById(R.id.view_line);
        fragmentManager = getSupportFragmentManager();
        tabGroup = (RadioGroup) findViewById(R.id.rg_tab);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // With routingType 2 the fragment follows the checked id. Otherwise the reply list
                // is created whichever id was checked.
                FragmentTransaction ft = fragmentManager.beginTransaction();
                Fragment fragment;
                if (routingType == 2) {//动态审核
                    fragment = createTabFragment(i);
                } else {//话题回复审核
                    fragment = createReplyTabFragment();
                }
                ft.replace(R.id.fl_frame_context, fragment);
                ft.commit();
            }
        });

        beenIssuedButton = (RadioButton) findViewById(R.id.rb_been_issued);
        auditButton = (RadioButton) findViewById(R.id.rb_audit);

        //设置顶部选中未英文时字号问题
        Locale locale = Locale.getDefault();
        // Tabs use text size 13 under an English default locale. Other languages keep the size
        // from the layout.
        if (locale.getLanguage().equals("en")) {
            beenIssuedButton.setTextSize(13);
            auditButton.setTextSize(13);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnLeft) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topiccheckandreply_tab);
        if (getIntent() != null) {
            // If there is no intent the fields keep their defaults, and routingType 0 selects the
            // reply-only view.
            choiceModel = getIntent().getBooleanExtra("choiceModel", false);
            group = getIntent().getParcelableExtra("group");
            routingType = getIntent().getIntExtra("routingType", 0);
        }
        initView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
