/*
 * Lets the user type a friend-group name and either creates a new group or renames the group
 * passed in the "friendGroup" intent extra, depending on whether that extra is present. The
 * confirm button calls submit, which checks the trimmed name and then calls createGroup or
 * renameGroup. Each of these puts the request in a Bundle and starts a loader whose callback hides
 * the progress view when the response arrives. On a result of 1, the callback returns the group to
 * the caller as the "friendGroup" extra with RESULT_OK and finishes; otherwise it shows the
 * server's error or a default toast. The friendGroup field decides the mode and is read by
 * initView, submit and renameGroup.
 */
package com.elnoren.study.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.FriendGroup;
import com.elnoren.study.contacts.R;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;

import api.ApiUrls;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import util.StringUtils2;
import util.ValueUtils;

/***
 * 创建或重命名好友分组的界面
 *
 */
public class BuildFriendsGroupActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private TextView titleView;
    private TextView loadingText;
    private Button leftButton;
    private Button rightButton;
    private ImageView clearButton;
    private View progressView;

    private LoaderManager loaderManager;
    private InputMethodManager inputMethodManager;
    //修改分组名称时传入分组的参数
    private FriendGroup friendGroup = null;
    /**
     * The two loader ids are distinct so create and rename requests do not share a loader in the
     * one LoaderManager, and each callback compares its id to choose its loading text and default
     * error.
     */
    private static final int CREATE_GROUP_LOADER_ID = 21;
    private static final int RENAME_GROUP_LOADER_ID = 22;

    /**
     * The group and the new name are held here so the local object is changed only after the
     * server confirms the rename.
     */
    private class RenameGroupCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int loaderId;
        private FriendGroup friendGroup;
        private String newName;

        public RenameGroupCallback(FriendGroup friendGroup, String newName) {
            this.friendGroup = friendGroup;
            this.newName = newName;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // The id is remembered so onLoadFinished can destroy exactly this loader.
            loaderId = id;
            if (id == RENAME_GROUP_LOADER_ID) {
                loadingText.setText("正在修改分组名，请稍等...");
            }
            // The args Bundle carries only the "url" built in renameGroup, and the response is
            // parsed as TData of String.
            return new DepDataLoader<String>(BuildFriendsGroupActivity.this, args, String.class);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            // Destroying the finished loader makes the next initLoader with this id run a new
            // request instead of handing back the old result.
            loaderManager.destroyLoader(loaderId);
            progressView.setVisibility(View.GONE);
            //本地修改分组名字的状态
            if (data.getResult() == 1) {
                // The name is set on the group read from the intent, and that updated object is
                // what the caller receives.
                friendGroup.setName(newName);
                Intent intent = new Intent();
                intent.putExtra("friendGroup", friendGroup);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                String msg = data.getErrorMsg();
                // The default text is used only when the server sent no message.
                if (StringUtils2.isEmpty(msg)) {
                    if (loaderId == RENAME_GROUP_LOADER_ID) {
                        msg = "抱歉，修改分组名失败~~(>_<)~~，请稍后再试";
                    }
                }
                ToastUtils.makeText(BuildFriendsGroupActivity.this, msg).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

    }

    private class CreateGroupCallback implements LoaderManager.LoaderCallbacks<TMsg<FriendGroup>> {
        private int loaderId;
        private String groupName;

        public CreateGroupCallback(String groupName) {
            this.groupName = groupName;
        }

        @Override
        public Loader<TMsg<FriendGroup>> onCreateLoader(int id, Bundle args) {
            loaderId = id;
            if (id == CREATE_GROUP_LOADER_ID) {
                //正在创建分组，请稍等...
                loadingText.setText("正在创建分组，请稍等...");
            }
            // The args hold the "url" and the serialized "fieldsMap" from createGroup, and the
            // reply is parsed into a TMsg holding a FriendGroup.
            return new MsgLoader<>(BuildFriendsGroupActivity.this, args, FriendGroup.class);
        }

        @Override
        public void onLoadFinished(Loader<TMsg<FriendGroup>> loader, TMsg<FriendGroup> data) {
            loaderManager.destroyLoader(loaderId);
            progressView.setVisibility(View.GONE);
            //服务端创建分组的回掉
            if (data.getResult() == 1) {
                // If the server reports success but returns no group, the activity still finishes,
                // but without setting a result, so the caller gets the default RESULT_CANCELED.
                if (data.getMsg() != null) {
                    FriendGroup createdGroup = data.getMsg();
                    Intent intent = new Intent();
                    intent.putExtra("friendGroup", createdGroup);
                    setResult(RESULT_OK, intent);
                }
                finish();
            } else {
                String msg = data.getErrorMsg();
                if (StringUtils2.isEmpty(msg)) {
                    if (loaderId == CREATE_GROUP_LOADER_ID) {
                        msg = "抱歉，创建分组失败~~(>_<)~~，请稍后再试";
                    }
                }
                ToastUtils.makeText(BuildFriendsGroupActivity.this, msg).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<FriendGroup>> loader) {

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_self_dept_edit);
        //判断是否传递过来分组，如果传递过来，是修改分组名字，否则是创建分组
        friendGroup = getIntent().getParcelableExtra("friendGroup");
        // initView runs before loaderManager and inputMethodManager are assigned, which works
        // because it only binds views and listeners and nothing can be clicked until onCreate
        // returns.
        initView();
        loaderManager = getSupportLoaderManager();
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void initView() {
        titleView = findViewById(R.id.tvTitle);
        titleView.setText(getString(R.string.pcenter_new_grrop));
        // The title defaults to the new-group text and is replaced by the rename text when a group
        // was passed in.
        if (friendGroup != null) {
            titleView.setText(getString(com.fanzhou.R.string.common_rename));
        }
        nameEdit = findViewById(R.id.editName);
        nameEdit.setHint("请输入名称");
        if (friendGroup != null && !TextUtils.isEmpty(friendGroup.getName())) {
            String renameStr = friendGroup.getName();
            nameEdit.setText(renameStr);
            // The cursor is placed after the prefilled name so typing appends to it.
            nameEdit.setSelection(renameStr.length());
        }

        clearButton = findViewById(R.id.iv_delete);
        clearButton.setOnClickListener(this);

        leftButton = findViewById(R.id.btnLeft);
        leftButton.setText(getString(com.fanzhou.R.string.comment_cancle));
        leftButton.setTextSize(16);
        leftButton.setTextColor(getResources().getColor(R.color.account_gray));
        // Removes any drawables from the left button so it shows only the cancel text.
        leftButton.setCompoundDrawables(null, null, null, null);
        leftButton.setOnClickListener(this);

        rightButton = findViewById(R.id.btnRight);
        rightButton.setText(getString(R.string.comment_sure));
        rightButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        rightButton.setTextSize(16);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);

        progressView = findViewById(R.id.pbWait);
        // The progress overlay stays hidden until a request starts.
        progressView.setVisibility(View.GONE);
        loadingText = findViewById(com.fanzhou.R.id.tvLoading);
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
            hideSoftInput();
            // The explicit RESULT_CANCELED tells the caller that nothing changed.
            setResult(RESULT_CANCELED);
            finish();
        } else if (v.equals(rightButton)) {
            submit();
        } else if (v.equals(clearButton)) {
            nameEdit.setText("");
        }
    }

    private void submit() {
        // The name is trimmed, so input of only spaces counts as empty, and " Work " is sent as
        // "Work".
        String name = nameEdit.getText().toString().trim();

        if (ValueUtils.isEmpty(name)) {
            ToastUtils.makeText(BuildFriendsGroupActivity.this, "分组名不能为空").show();
        } else {
            if (friendGroup == null) {
                createGroup(name);
            } else {
                // In rename mode, a name equal to the current one gives a toast and sends no
                // request.
                if (name.equals(friendGroup.getName())) {
                    ToastUtils.makeText(BuildFriendsGroupActivity.this, "分组名没有变化").show();
                } else {
                    renameGroup(name);
                }
            }
        }
    }

    //修改分组名称
    private void renameGroup(String name) {
        // Destroying any earlier loader first makes initLoader build a new one with these args
        // rather than reuse an old loader with a stale URL.
        loaderManager.destroyLoader(RENAME_GROUP_LOADER_ID);
        progressView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        // The group id and the new name both go into the URL, and there is no field map.
        args.putString("url", ApiUrls.getRenameFriendGroupUrl(this, friendGroup.getId(), name));
        loaderManager.initLoader(RENAME_GROUP_LOADER_ID, args, new RenameGroupCallback(friendGroup, name));
    }

    //创建分组的接口
    private void createGroup(String name) {
        // As in renameGroup, clearing the old loader forces a new create request on every submit.
        loaderManager.destroyLoader(CREATE_GROUP_LOADER_ID);
        progressView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.getCreateFriendGroupUrl());
        Map<String, Object> fieldsMap = new HashMap<String, Object>();
        // The uid comes from the signed-in account, while gid and fids are sent empty for a new
        // group.
        fieldsMap.put("uid", AccountManager.getInstance().getAccount().getUid());
        fieldsMap.put("gid", "");
        fieldsMap.put("name", name);
        fieldsMap.put("fids", "");
        // The HashMap instance is Serializable, and the cast only satisfies the putSerializable
        // signature.
        args.putSerializable("fieldsMap", (Serializable) fieldsMap);
        loaderManager.initLoader(CREATE_GROUP_LOADER_ID, args, new CreateGroupCallback(name));
    }

    public static class GroupIdHolder {
        private int gid;

        public int getGid() {
            return gid;
        }

        public void setGid(int gid) {
            this.gid = gid;
        }
    }


}
