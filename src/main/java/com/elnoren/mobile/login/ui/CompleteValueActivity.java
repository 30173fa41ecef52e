/*
 * Edits one text value tied to an invitation code and validates it on the server with
 * ValidateInvitationCodeTask. The task's numeric result decides whether the screen closes, shows
 * an error, logs out or asks for another value. Title, hint, invite code and account type come
 * from the launching intent. When the server asks for a follow-up field, this activity relaunches
 * itself. Nested instances report back through onActivityResult with request code 884, and a
 * RESULT_OK from a child makes this instance handle an account switch and return RESULT_OK to its
 * own caller.
 */
package com.elnoren.mobile.login.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.DefaultFragmentActivity;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.ValidInvitationCodeResult;
import com.elnoren.mobile.login.ValidateInvitationCodeTask;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.AccountPicUpdater;
import com.elnoren.study.account.model.Account;
import com.elnoren.study.contacts.ContactManager;
import com.fanzhou.to.TMsgNew;

import account.AccountSwitchHelper;

import net.rallalin.DefaultTaskListener;

import util.StringUtils2;
import util.ValueUtils;

public class CompleteValueActivity extends DefaultFragmentActivity implements View.OnClickListener {
    //for widgets
    public TextView titleView;
    public EditText groupNameEditText;
    public Button saveButton;
    public View loadingView;

    /**
     * Obtained in onCreate from the application context; used only to hide the keyboard on cancel.
     */
    public InputMethodManager inputMethodManager;

    public String inviteCode;
    public int accountType;
    /**
     * Cleared in onPreExecute and set again at the end of onPostExecute, whatever the result, so
     * back cannot close the screen while validation runs.
     */
    public boolean backAllowed = true;

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(groupNameEditText.getWindowToken(), 0);
    }

    /**
     * Must run after initViews, because it writes to titleView and groupNameEditText, which
     * initViews looks up.
     */
    public final void readIntentExtras() {
        Intent intent = getIntent();
        inviteCode = intent.getStringExtra("inviteCode");
        accountType = intent.getIntExtra("accountType", 0);
        titleView.setText(getIntent().getStringExtra("title"));
        groupNameEditText.setHint(getIntent().getStringExtra("hint"));
        // Puts the cursor after any text already in the field.
        groupNameEditText.setSelection(groupNameEditText.getText().length());
    }

    public final void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        groupNameEditText = (EditText) findViewById(R.id.editGroupName);
        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        saveButton = (Button) findViewById(R.id.btnRight);
        saveButton.setText(R.string.btn_right_save);
        saveButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        saveButton.setTextSize(16);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setOnClickListener(this);

        Button cancelButton = (Button) findViewById(R.id.btnLeft);
        cancelButton.setOnClickListener(this);

        ImageView deleteView = (ImageView) findViewById(R.id.iv_delete);
        deleteView.setOnClickListener(this);
    }

    /**
     * Trims the input and rejects it with a toast when it is empty. Otherwise it starts the task
     * with three string arguments in this order: invite code, account type as text, then the
     * value.
     */
    public final void submitGroupName() {
        String name = groupNameEditText.getText().toString().trim();
        if (ValueUtils.isEmpty(name)) {
            ToastUtils.makeText(this, "").show();
            return;
        }
        ValidateInvitationCodeTask validateTask = new ValidateInvitationCodeTask(this);
        validateTask.setTaskListener(new DefaultTaskListener() {
            @Override
            public void onPreExecute() {
                backAllowed = false;
                ((TextView) loadingView.findViewById(R.id.tvLoading)).setText(R.string.validating);
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);
                TMsgNew msg = (TMsgNew) result;
                // Result 1 is success. The account's invite code is filled from this screen's code
                // only when the stored one is blank, so an existing code is never overwritten.
                if (msg.getResult() == 1) {
                    String inviteCode = AccountManager.getInstance().getAccount().getInvitecode();
                    if (StringUtils2.isBlank(inviteCode)) {
                        AccountManager.getInstance().updateAccount(new AccountPicUpdater() {
                            @Override
                            public boolean update(Account account) {
                                account.setInvitecode(CompleteValueActivity.this.inviteCode);
                                return true;
                            }
                        });
                    }
                    finish();
                } else if (msg.getResult() == 0) {
                    // Result 0 is an error. With no error code the message is toasted; otherwise
                    // codes -3 and -4 get their own handling, and any other code falls back to a
                    // toast.
                    if (msg.getErrorCode() == null) {
                        ToastUtils.makeText(CompleteValueActivity.this, msg.getErrorMsg()).show();
                    } else {
                        if (StringUtils2.isEqual(msg.getErrorCode(), "-3")) {
                            //弹出提醒
                            ToastUtils.makeText(CompleteValueActivity.this, msg.getErrorMsg()).show();
                            // For code -3, the sign state is cleared and the screen closes after
                            // the toast.
                            AccountManager.getInstance().clearSign();
                            finish();
                        } else if (StringUtils2.isEqual(msg.getErrorCode(), "-4")) {
                            String errorMessage = msg.getErrorMsg();
                            if (!StringUtils2.isEmpty(errorMessage)) {
                                // For code -4, a dialog with one OK button shows the message;
                                // nothing appears when the message is empty.
                                new CustomerDialog(CompleteValueActivity.this).setMessage(errorMessage).
                                        setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).show();
                            }
                        } else {
                            String errorMessage = msg.getErrorMsg();
                            if (ValueUtils.isEmpty(errorMessage)) {
                                errorMessage = "";
                            }
                            ToastUtils.makeText(CompleteValueActivity.this, errorMessage).show();
                        }
                    }
                } else if (msg.getResult() == 2) {
                    // Result 2 toasts the server's ok message and finishes with RESULT_OK and
                    // refreshTabHost set. When this instance is a child, that RESULT_OK triggers
                    // the parent's account-switch handling.
                    ToastUtils.makeText(CompleteValueActivity.this, msg.getMsgOk()).show();
                    Intent data = new Intent();
                    data.putExtra("refreshTabHost", true);
                    returnResult(RESULT_OK, data);
                } else if (msg.getResult() == 3) {
                    logoutAccount();
                } else if (msg.getResult() == 4) {
                    // Result 4 carries the next field to fill; startValidation opens another
                    // instance of this screen for it.
                    ValidInvitationCodeResult codeResult = (ValidInvitationCodeResult) msg.getMsg();
                    startValidation(codeResult);
                }
                // Reached for every result, including values outside 0 to 4, which change nothing
                // else.
                backAllowed = true;
            }
        });
        validateTask.start(new String[]{inviteCode, String.valueOf(accountType), name});
    }

    /**
     * Does nothing when the result is null. A missing description is replaced before it becomes
     * the title, and the field name becomes the hint. The invite code comes from the result, while
     * the account type is carried over unchanged.
     */
    public final void startValidation(final ValidInvitationCodeResult validationResult) {
        if (validationResult != null) {
            String title = validationResult.getDes();
            title = StringUtils2.isEmpty(title) ? "" : title;
            String hint = validationResult.getField();
            Intent intent = new Intent(this, CompleteValueActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("hint", hint);
            intent.putExtra("inviteCode", validationResult.getInvitecode());
            intent.putExtra("accountType", accountType);
            // Request code 884 is matched in onActivityResult.
            startActivityForResult(intent, 884);
        }
    }

    public final void logoutAccount() {
        AccountManager.getInstance().logout();
    }

    public final void returnResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful child reaches this branch. The account switch is announced, contacts
        // are reloaded, and isSwitchAccount is passed up to this screen's caller. In a chain of
        // nested screens, each level repeats these steps as it unwinds.
        if (requestCode == 884 && resultCode == RESULT_OK) {
            AccountSwitchHelper.onAccountSwitched(this);
            ContactManager.getInstance(this).loadContactData(null);
            Intent resultData = new Intent();
            resultData.putExtra("isSwitchAccount", true);
            returnResult(RESULT_OK, resultData);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        setContentView(R.layout.edite_folder_name);
        initViews();
        readIntentExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is ignored entirely while validation is running.
        if (backAllowed) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnRight) {
            submitGroupName();
        } else if (v.getId() == R.id.iv_delete) {
            groupNameEditText.setText("");
        } else if (v.getId() == R.id.btnLeft) {
            // Hides the keyboard before finishing so it does not stay open over the previous
            // screen.
            hideKeyboard();
            finish();
        }
    }
}
