/*
 * Creates a department under a parent id, or renames the department passed as "dept", by sending
 * the name through BuildDeptViewModel. initView sets up the name field: its watcher enables the
 * confirm button only for non-empty, changed text and cuts input down to 16 characters. submit and
 * saveDept check the name, reject characters outside the accepted XML ranges, URL-encode the title
 * and observe the view model's result. handleSaveResult reads that result and, on success, sets
 * the static deptSaved flag. In team mode 2 it then opens the team QR-code screen with the
 * server's department data; otherwise it publishes a renamed name to BuildTeamDeptQRCodeFragment.
 * It then finishes, so state is shared with other screens through static fields.
 */
package com.elnoren.study.contacts.ui;

import android.content.Context;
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

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.viewmodel.BuildDeptViewModel;
import com.fanzhou.R;
import com.fanzhou.to.TData;

import activity.ActivityHelper;
import app.message.ClickUtils;
import keyboard.KeyboardUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import util.StringUtils2;
import util.ValueUtils;

import json.HttpJsonClient;

/***
 *组织创建功能修改名称
 *
 */
public class BuildNewDeptActivity extends BaseActivity implements View.OnClickListener {
    private EditText nameEdit;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    private InputMethodManager inputMethodManager;
    private ImageView clearButton;
    private View progressView;
    /**
     * Longest name the field keeps; the watcher cuts anything longer.
     */
    private int maxNameLength = 16;


    /**
     * Request code used when launching the team QR-code fragment.
     */
    private static final int TEAM_QR_REQUEST_CODE = 0x15;
    private ContactsDepartmentInfo dept;
    /**
     * Parent of a new department; set to "" when the "pid" extra is missing.
     */
    private String parentId;
    /**
     * Static flag that this class sets to true after a successful save, so other screens can read
     * it after this one closes.
     */
    public static boolean deptSaved = false;
    private BuildDeptViewModel viewModel;
    /**
     * Read from the "newTeamDept" extra; the value 2 makes a successful save open the QR-code
     * screen.
     */
    private int teamDeptMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.elnoren.study.contacts.R.layout.fragment_self_dept_edit);
        viewModel = new ViewModelProvider(this).get(BuildDeptViewModel.class);
        ActivityHelper.init(this);
        initView();
        inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        parentId = getIntent().getStringExtra("pid");
        teamDeptMode = getIntent().getIntExtra("newTeamDept", 0);
        if (parentId == null) {
            parentId = "";
        }
        dept = getIntent().getParcelableExtra("dept");
        if (dept != null) {
            titleView.setText(getString(R.string.common_rename));
            // setText fires the watcher after dept is already assigned, so the matching name
            // leaves confirm greyed out.
            nameEdit.setText(dept.getName());
            nameEdit.setSelection(dept.getName().length());
        }
        // Confirm starts disabled (grey) until the watcher sees usable text, overriding the blue,
        // clickable state set in initView.
        rightButton.setTextColor(0xffb3b3b3);
        rightButton.setClickable(false);
    }

    public void showSoftInput(View view) {
        // The keyboard request comes from a delayed runnable, so it is skipped if the user has
        // already left.
        if (isFinishing()) {
            return;
        }
        KeyboardUtils.showSoftInput(view);
    }


    private void initView() {
        titleView = findViewById(com.elnoren.study.contacts.R.id.tvTitle);
        titleView.setText(R.string.pcenter_contents_team);
        nameEdit = findViewById(com.elnoren.study.contacts.R.id.editName);
        nameEdit.requestFocus();
        clearButton = findViewById(com.elnoren.study.contacts.R.id.iv_delete);
        // The clear icon stays hidden until the field has non-blank text.
        clearButton.setVisibility(View.GONE);
        clearButton.setOnClickListener(this);

        leftButton = findViewById(com.elnoren.study.contacts.R.id.btnLeft);
        leftButton.setOnClickListener(this);

        rightButton = findViewById(com.elnoren.study.contacts.R.id.btnRight);
        rightButton.setTextColor(0xff0099ff);
        rightButton.setTextSize(15);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getString(com.elnoren.study.contacts.R.string.ok_button));
        rightButton.setOnClickListener(this);

        progressView = findViewById(com.elnoren.study.contacts.R.id.pbWait);
        progressView.setVisibility(View.GONE);

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                if (ValueUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.GONE);
                    rightButton.setTextColor(0xffb3b3b3);
                    rightButton.setClickable(false);
                } else {
                    if (clearButton.getVisibility() == View.GONE) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    rightButton.setTextColor(0xff0099ff);
                    rightButton.setClickable(true);
                    // In rename mode, text equal to the current name keeps confirm disabled, e.g.
                    // "Sales " trims to "Sales" and matches a department named "Sales".
                    if (dept != null) {
                        if (dept.getName().equals(text)) {
                            rightButton.setTextColor(0xffb3b3b3);
                            rightButton.setClickable(false);
                        } else {
                            rightButton.setTextColor(0xff0099ff);
                            rightButton.setClickable(true);
                        }
                    }
                }

                // The check uses the trimmed length but cuts the raw text: typing 20 characters
                // shows a toast, deletes from index 16, and the watcher runs again on the 16 that
                // remain.
                if (text.length() > maxNameLength) {
                    ToastUtils.makeText(BuildNewDeptActivity.this, getResources().getString(com.elnoren.study.contacts.R.string.department_create)).show();
                    s.delete(maxNameLength, s.length());
                    text = s.toString().trim();
                }
            }
        });

        // Shows the keyboard 100 ms after setup through showSoftInput.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(nameEdit);
            }
        }, 100);
    }

    public void hideSoftInput() {
        inputMethodManager.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(leftButton)) {
            hideSoftInput();
            finish();
        } else if (v.equals(rightButton)) {
            // A second tap within 500 ms is ignored so one name is not submitted twice.
            if (ClickUtils.isFastClick(500L)) {
                return;
            }
            submit();
        } else if (v.equals(clearButton)) {
            // Clearing the text also fires the watcher, which greys out confirm; the check below
            // applies the same state directly.
            nameEdit.setText("");
            String text = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                rightButton.setTextColor(0xffb3b3b3);
                rightButton.setClickable(false);
            }
        }
    }

    private void submit() {
        String name = nameEdit.getText().toString().trim();
        if (ValueUtils.isEmpty(name)) {
            ToastUtils.makeText(BuildNewDeptActivity.this, "部门名不能为空").show();
        } else {
            if (dept == null) {
                // isEdit 0 creates the department under parentId with no dept id; isEdit 1 renames
                // by dept id with an empty pid.
                saveDept(0, name, parentId, "");
            } else {
                if (name.equals(dept.getName())) {
                    // An unchanged name just closes the screen without a request.
                    finish();
                } else {
                    saveDept(1, name, "", dept.getId());
                }
            }
        }
    }

    /**
     * Checks each UTF-16 unit on its own, so an emoji, stored as a surrogate pair in the D800–DFFF
     * range, fails every accepted range and is reported.
     */
    private boolean hasInvalidChars(String name) {
        int length = name.length();
        for (int i = 0; i < length; i++) {
            char c = name.charAt(i);
            if (!isValidXmlChar(c)) {
                return true;
            }
        }
        return false;
    }

    //合法的xml字符  包括 \u2028
    public boolean isValidXmlChar(char c) {
        return c == 0x0
                || c == 0x09
                || c == 0x0A
                || c == 0x0D
                || (c >= 0x20 && c <= 0xD7FF)
                || (c >= 0xE000 && c <= 0xFFFD)
                || (c >= 0x10000 && c <= 0x10FFFF);
    }

    private void saveDept(final int isEdit, String title, String pid, String deptid) {
        // Runs before the progress view appears, so a rejected name produces only the toast.
        if (hasInvalidChars(title)) {
            ToastUtils.makeText(BuildNewDeptActivity.this, "部门名称不能包含表情字符").show();
            return;
        }
        progressView.setVisibility(View.VISIBLE);
        String method = "createDept";
        Map<String, String> params = new HashMap<>();
        if (isEdit == 0) {
            params.put("pid", pid);
            params.put("needCode", "1");
        } else {
            // Kept so a successful rename can pass the new name on to BuildTeamDeptQRCodeFragment.
            pendingName = title;
            method = "updateDept";
            params.put("deptid", deptid);
        }
        try {
            title = URLEncoder.encode(title, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The method string picks the server operation, and params carry pid and needCode for
        // create or deptid for rename.
        viewModel.submitDept(this, method, title, params);
        viewModel.getDeptResult().observe(this, new Observer<TData<String>>() {
            @Override
            public void onChanged(@Nullable TData<String> pStringTData) {
                progressView.setVisibility(View.GONE);
                hideSoftInput();
                // The result is read again from the LiveData instead of from the observer's
                // argument.
                handleSaveResult(isEdit);
            }
        });
    }

    private String pendingName = "";
    /**
     * Does nothing for empty data; otherwise it passes both the parsed department and its raw JSON
     * to the QR-code fragment.
     */
    private void openTeamDeptQrCode(String deptData) {
        if (!TextUtils.isEmpty(deptData)) {
            ContactsDepartmentInfo dept = parseDept(deptData);
            Bundle args = new Bundle();
            args.putParcelable("dept", dept);
            args.putString("deptJsonData", deptData);
            args.putInt("TeamCode", 2);
            args.putBoolean("showDeptList", true);
            args.putBoolean("showSearchHeader", true);
            args.putInt(attachment.AttachmentSource.KEY_SOURCE, attachment.AttachmentSource.SOURCE_DEPT);
            // needRefresh on BuildPersonActivity is cleared before the QR-code screen is launched.
            BuildPersonActivity.needRefresh = false;
            fragment.FragmentLauncher.startForResult(BuildNewDeptActivity.this, BuildTeamDeptQRCodeFragment.class, args, TEAM_QR_REQUEST_CODE);
        }
    }

    private ContactsDepartmentInfo parseDept(String deptData) {
        return HttpJsonClient.fromJson(deptData, ContactsDepartmentInfo.class);
    }

    private void handleSaveResult( int isEdit) {
        TData<String> data = viewModel.getDeptResult().getValue();
        // A result of 1 counts as success.
        if (data.getResult() == 1) {
            if(teamDeptMode == 2){
                openTeamDeptQrCode(data.getData());
                deptSaved = true;
                finish();
            }else {
                deptSaved = true;
                finish();
                // Only rename mode has a dept, so only a rename publishes pendingName.
                if (dept != null) {
                    BuildTeamDeptQRCodeFragment.renamedDeptName = pendingName;
                }
            }
        } else {
            String msg = data.getErrorMsg();
            // When the server gives no message, isEdit picks the create or rename wording.
            if (StringUtils2.isEmpty(msg)) {
                if (isEdit == 0) {
                    msg = "抱歉，创建部门失败~~(>_<)~~，请稍后再试";
                } else {
                    msg = "抱歉，部门重命名失败~~(>_<)~~，请稍后再试";
                }
            }
            ToastUtils.makeText(BuildNewDeptActivity.this, msg).show();
        }
    }
}
