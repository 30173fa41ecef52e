/*
 * Loads a NoticeInfo from the JSON string stored under "noticeInfo" in DataStore, or starts a
 * blank one, and shows its title. The right button writes the edited title back, saves the whole
 * notice through ScheduleLabelDao, and returns RESULT_OK.
 */
package com.elnoren.mobile.notify.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;

import datastore.DataStore;
import draft.ScheduleLabelDao;
import json.HttpJsonClient;

/**
 * The notice editor: it opens the notice that DataStore holds as "noticeInfo"; saving keeps it as a
 * draft.
 */
public class CreateNoticeActivity2 extends BaseActivity {

    public NoticeInfo notice;
    public EditText titleEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_notice);
        String json = DataStore.getInstance().get("noticeInfo");
        notice = json == null ? new NoticeInfo() : HttpJsonClient.fromJson(json, NoticeInfo.class);
        titleEdit = findViewById(R.id.notice_title);
        titleEdit.setText(notice.title);
        findViewById(R.id.btnRight).setOnClickListener(v -> {
            // Only the title is read back from the screen; every other NoticeInfo field is saved
            // exactly as it was loaded.
            notice.title = titleEdit.getText().toString();
            ScheduleLabelDao.getInstance(this).save(notice);
            setResult(RESULT_OK);
            finish();
        });
    }
}
