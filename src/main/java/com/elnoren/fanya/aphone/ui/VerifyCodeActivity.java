/*
 * Reads its inputs from the Intent extras description, imgUrl, path and name. It sends the trimmed
 * code on a background thread through ThreadUtils, then switches back to the UI thread to act on
 * the reply. On success it tells VerificationHelper, sets RESULT_OK and finishes. Otherwise it
 * stays open and shows the server's error_description in a toast.
 */
package com.elnoren.fanya.aphone.ui;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.android.widget.ToastUtils;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.study.course.VerificationHelper;

import org.json.JSONObject;

import common.ImageLoader;
import common.ThreadUtils;
import okhttp3.FormBody;
import util.HttpUtils;
import util.StringUtils2;

/**
 * The captcha page: shows the image (extra "imgUrl") and the description, and posts the typed
 * code to "path" as the form field "name". A reply without "error" ends the verification.
 */
public class VerifyCodeActivity extends BaseActivity {

    public EditText codeEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_code);
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("description"));
        ImageLoader.displayImage(this, getIntent().getStringExtra("imgUrl"), (ImageView) findViewById(R.id.iv_code), 0);
        codeEdit = findViewById(R.id.et_code);
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    public final void submit() {
        String code = codeEdit.getText().toString().trim();
        // A code that is empty after trimming sends nothing and gives no feedback.
        if (StringUtils2.isEmpty(code)) {
            return;
        }
        String path = getIntent().getStringExtra("path");
        // Built on the UI thread for each click. A second click while a request is pending sends
        // another request.
        FormBody body = new FormBody.Builder().add(getIntent().getStringExtra("name"), code).build();
        ThreadUtils.execute(() -> {
            String reply = HttpUtils.post(path, body);
            // A null reply is parsed as an empty object, so json is never null. The check below
            // still treats a null reply as failure, and the toast then shows an empty string.
            JSONObject json = new JSONObject(reply == null ? "{}" : reply);
            ThreadUtils.runOnUiThread(() -> {
                // Success needs a reply whose error field is missing or empty. For example,
                // {"error":""} passes and {"error":"bad"} does not.
                if (reply != null && StringUtils2.isEmpty(json.optString("error"))) {
                    VerificationHelper.getInstance().onVerified();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.make(this, json.optString("error_description")).show();
                }
            });
        });
    }
}
