/*
 * Collects a user name in a form and sends it to the server through a loader. On success, the
 * stored account name is updated and the screen closes. submitUserName builds the request URL from
 * the current account's uid and the typed name, and UserNameLoaderCallbacks handles the response.
 * The name typed when OK is tapped is kept in userName, so the callback writes that same value
 * into the account. When the launching intent's args bundle sets isForceInput, the cancel button
 * is hidden and the back key does nothing, so the screen closes only after the server accepts a
 * name.
 */
package com.elnoren.mobile.login.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.widget.CircleProgressBar;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountPicUpdater;
import com.elnoren.study.account.model.Account;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;

import api.ScheduleManager;

import statusbar.StatusBarHelper;

import util.StringUtils2;

public class CompleteUserNameActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Loader id shared by submitUserName and the callback; both destroy it, so each submission
     * gets a new load.
     */
    public static final int LOADER_ID = 1;

    // ui references
    public Button okButton;
    public Button cancelButton;
    public EditText nameEditText;
    public CircleProgressBar loadingProgressBar;

    /**
     * Set in onClick before submission and read by updateAccountName after a successful response.
     */
    public String userName;
    public boolean forceInput = false;

    public final void submitUserName(String realName) {
        loadingProgressBar.setVisibility(View.VISIBLE);
        // initLoader reuses an existing loader with the same id, so destroying it first makes a
        // second tap send a new request instead of handing back the earlier result.
        getSupportLoaderManager().destroyLoader(LOADER_ID);

        Bundle args = new Bundle();
        args.putString("url", ScheduleManager.getUpdateNameUrl(getCurrentUid(), realName));

        getSupportLoaderManager().initLoader(LOADER_ID, args, new UserNameLoaderCallbacks());
    }

    public final String getCurrentUid() {
        return AccountManager.getInstance().getAccount().getUid();
    }


    public class UserNameLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<String>(CompleteUserNameActivity.this, args, String.class);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            // Destroyed right away so the finished result is not delivered again and the next
            // submission starts fresh.
            getSupportLoaderManager().destroyLoader(LOADER_ID);
            loadingProgressBar.setVisibility(View.GONE);
            // A result of 1 counts as success; any other value shows the server's error message
            // and leaves the form open for another try.
            if (data.getResult() == 1) {
                updateAccountName();
                finish();
            } else {
                ToastUtils.makeText(CompleteUserNameActivity.this, data.getErrorMsg()).show();
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Called from onCreate and onNewIntent. When the args bundle is missing, the previous flag
     * value is kept. When the bundle is present, its isForceInput value, defaulting to false,
     * replaces the flag.
     */
    public final void readForceInputFlag() {
        Bundle argsBundle = getIntent().getBundleExtra("args");
        if (argsBundle != null) {
            forceInput = argsBundle.getBoolean("isForceInput", false);
        }
        if (forceInput) {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public final void updateAccountName() {
        AccountManager.getInstance().updateAccount(new AccountPicUpdater() {
            @Override
            public boolean update(Account account) {
                account.setName(userName);
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (forceInput) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnOk) {
            userName = nameEditText.getText().toString();
            // Blank input shows a toast and sends nothing to the server.
            if (StringUtils2.isEmpty(userName)) {
                ToastUtils.makeText(this, "").show();
            } else {
                submitUserName(userName);
            }
        } else if (v.getId() == R.id.btnCancel) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stops a touch outside the window from closing the screen, which would get past the
        // forced-input check in onBackPressed.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.complete_username);
        StatusBarHelper.with(this).setLightStatusBar(false);

        loadingProgressBar = (CircleProgressBar) findViewById(R.id.pbLoading);

        nameEditText = (EditText) findViewById(R.id.etName);

        okButton = (Button) findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);

        cancelButton = (Button) findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);

        readForceInputFlag();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so readForceInputFlag reads the new extras instead of the
        // ones the activity was first started with.
        setIntent(intent);
        readForceInputFlag();
    }
}
