/*
 * Shows one schedule entry for viewing and editing, and saves it through ScheduleManager. onCreate
 * reads the launch extras, binds the views in initView, then fills the form according to openType:
 * a stored schedule looked up by id, an entry built from a parsed attachment, a blank form, or a
 * ScheduleInfo passed in as a parcelable. The remind-time, priority and label dialogs call back
 * into this activity, and each callback writes straight into the shared scheduleInfo. saveSchedule
 * copies the edit fields into scheduleInfo and either updates or adds it, depending on openType.
 * onBackPressed compares the edits with the stored copy, or asks for confirmation, before it
 * closes.
 */
package com.elnoren.mobile.mobileoa.schedule;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import attachment.AttachmentOpener;
import attachment.AttachmentParser;
import json.HttpJsonClient;
import attachment.AttachmentSource;
import statusbar.StatusBarHelper;
import util.StringUtils2;

import com.elnoren.android.util.DisplayUtil;
import com.elnoren.android.widget.ToastUtils;
import com.elnoren.core.widget.CustomerDialog;
import com.elnoren.library.app.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.model.AttNote;
import com.elnoren.mobile.attachment.model.AttScheduleInfo;
import com.elnoren.mobile.attachment.view.AttachmentView;
import com.elnoren.mobile.attachment.view.AttachmentViewLayout;
import com.elnoren.mobile.forward.ForwardLauncher;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.study.account.AccountManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as the click listener for every bound view except the note zone. It also receives the
 * callbacks from the calendar, priority and label dialogs, so it can apply their results to
 * scheduleInfo and the labels on screen.
 */
public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener, ScheduleCalendarDialog.TimeInfoListener, PrioritySelectDialog.OnPrioritySelectListener, ScheduleLabelCheckDialog.LabelCheckedListener {
    public TextView titleView;
    public EditText titleEdit;
    public EditText contentEdit;
    public Button leftButton;
    public Button rightButton;
    public Button forwardButton;
    public ImageView doneIcon;
    public RelativeLayout remindTimeZone;
    public RelativeLayout labelZone;
    public RelativeLayout priorityZone;
    public RelativeLayout noteZone;
    public TextView remindTimeView;
    public TextView labelView;
    public TextView priorityView;
    public ImageView priorityIcon;
    public ImageView imageIcon;
    public ImageView typeIcon;
    public AttachmentViewLayout attachmentLayout;
    public PrioritySelectDialog priorityDialog;
    public ScheduleCalendarDialog remindDialog;
    public ScheduleLabelCheckDialog labelDialog;
    public ScrollView scrollView;

    /**
     * Mirrors scheduleInfo's done state; setDoneState keeps the two in step, and the done icon
     * toggles it.
     */
    public boolean isDone;
    /**
     * Becomes true once the calendar dialog reports a time, so saveSchedule then stops trying to
     * read a time out of the title text.
     */
    public boolean isHappenTimeSet;
    /**
     * Id from the "scheduleID" extra. It is used to load the entry in onCreate and to reload the
     * stored copy for comparison in onBackPressed.
     */
    public int scheduleId;
    /**
     * Starts as an empty entry and is replaced in onCreate when openType is 0 or -2. The dialog
     * callbacks, saveSchedule and the done toggle all read and write this one object.
     */
    public ScheduleInfo scheduleInfo=new ScheduleInfo();

    /**
     * Serialized attachment text, saved with the schedule. It starts from the "attContent" extra,
     * is replaced by the stored value in initData, and is cleared when the user removes the
     * attachment chip.
     */
    public String attContent;
    public String contentText;

    /**
     * Value of the "typeFrom" extra, default 0. saveSchedule and onBackPressed branch on it as
     * well as onCreate. Values 0, 1, -1 and -2 each have their own path, and any other value falls
     * through every branch.
     */
    public int openType;
    /**
     * Holds at most the one attachment parsed from attContent. refreshAttachments hands this list
     * to attachmentLayout.
     */
    public List<Attachment> attachments=new ArrayList<>();

    /**
     * Measures the width in pixels of txt when drawn at textSize pixels. It uses a fresh TextPaint
     * whose only non-default setting is the size; the title truncation loop compares this width
     * against the title field's width.
     */
    public float measureTextWidth(String txt,float textSize) {
        Paint paint = new TextPaint();
        paint.setTextSize(textSize);
        float textWidth = paint.measureText(txt);

        return  textWidth;
    }

    /**
     * Treats two entries as equal when their toString output matches. Any field that toString
     * leaves out is therefore ignored when onBackPressed decides whether there are unsaved edits.
     */
    public boolean isSameSchedule(ScheduleInfo object1,ScheduleInfo object2){
        String a = object1.toString();
        String b = object2.toString();
        return StringUtils2.isEqual(a,b);
    }

    /**
     * After a 300 ms delay it toggles the soft keyboard through InputMethodManager. The delay
     * gives a focus change just requested by the caller time to take effect first.
     */
    public void showKeyboard(final EditText editText){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager =
                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }, 300);
    }

    /**
     * Removes every whitespace character, including tabs and line breaks, anywhere in the string.
     * For example "a b\n c" becomes "abc". Null comes back as an empty string, so callers always
     * get a non-null value.
     */
    public String stripWhitespace(String str) {
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");
        } else {
            str = "";
        }
        return str;
    }

    public void saveSchedule(){
        // A title that is blank after trimming stops the save with a toast. Nothing is written and
        // the activity stays open.
        if(StringUtils2.isEmpty(titleEdit.getText().toString().trim())){
            ToastUtils.makeText(
                    ScheduleDetailActivity.this,
                    ScheduleDetailActivity.this.getResources().getString(R.string.schedule_title_empty_tip))
                    .show();
            return;
        }

        // Looks up the label name for the current account and copies that stored label's id onto
        // the entry. If no label of that name exists, the id set by the label dialog is left as it
        // is.
        if(!StringUtils2.isEmpty(scheduleInfo.getLable())){
            ScheduleLabelInfo temp = ScheduleLabelStore.getInstance(ScheduleDetailActivity.this).queryLabel(scheduleInfo.getLable(), AccountManager.getInstance().getAccount().getUid());
            if(temp!=null){
                scheduleInfo.setLableId(temp.getSid());
            }
        }

        // Any openType other than 0 is treated as a new entry, so it gets the current time as its
        // creation time.
        final int detailFrom =openType;
        if(detailFrom!=0){
            scheduleInfo.setCreattime(System.currentTimeMillis());
        }

        // Reads a time out of the title only for an existing entry (type 0) with no time yet,
        // whose title has changed, and whose time was not picked in the dialog. If
        // ScheduleTimeUtils.parseTime throws, the time stays 0, meaning unset.
        if(!isHappenTimeSet){
            if(scheduleInfo.getHappentime()==0&&detailFrom==0&&!StringUtils2.isEqual(titleEdit.getText().toString().trim(), scheduleInfo.getTitle())) {
                try {
                    long outtime = ScheduleTimeUtils.parseTime(titleEdit.getText().toString().trim());
                    scheduleInfo.setHappentime(outtime);
                }catch (Exception e){
                    scheduleInfo.setHappentime(0);
                }
            }
        }

        // The trimmed title, content and attachment text are copied before the branch below, so
        // the update path for type 0 saves the edits too.
        scheduleInfo.setTitle(titleEdit.getText().toString().trim());
        scheduleInfo.setContent(contentEdit.getText().toString().trim());
        scheduleInfo.setAttContent(attContent);

        // Type 0 updates the stored row. Types 1, -1 and -2 each add a new entry under the current
        // account's uid, log an "addTODO" analytics event plus a ScheduleLogger record, and show a
        // success toast.
        if(detailFrom==0) {
            ScheduleManager.getInstance(ScheduleDetailActivity.this).updateSchedule(scheduleInfo);
        }else if(detailFrom==1){
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            ScheduleLogger.recordAdd();
            scheduleInfo.setAccount(AccountManager.getInstance().getAccount().getUid());
            ScheduleManager.getInstance(ScheduleDetailActivity.this).addSchedule(ScheduleDetailActivity.this, scheduleInfo);
            ToastUtils.makeText(
                    ScheduleDetailActivity.this,
                    getResources().getString(R.string.schedule_add_success))
                    .show();
        }else if(detailFrom== -1){
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            ScheduleLogger.recordAdd();

            // Type -1 overwrites the trimmed values set above with the untrimmed text from the
            // fields.
            scheduleInfo.setTitle(titleEdit.getText().toString());
            scheduleInfo.setContent(contentEdit.getText().toString());
            scheduleInfo.setAccount(AccountManager.getInstance().getAccount().getUid());
            scheduleInfo.setAttContent(attContent);
            ScheduleManager.getInstance(ScheduleDetailActivity.this).addSchedule(ScheduleDetailActivity.this, scheduleInfo);
            ToastUtils.makeText(
                    ScheduleDetailActivity.this,
                    getResources().getString(R.string.schedule_add_success))
                    .show();
        }else if(detailFrom== -2){
            MobclickAgent.onEvent(getApplicationContext(), "addTODO");
            ScheduleLogger.recordAdd();

            // For type -2 the label id ends up as the id returned by insertLabel when the entry
            // already carries a non-zero label id, and as 0 otherwise. This replaces any id found
            // by the lookup above.
            int labelId=0;
            if(scheduleInfo.lableId!=0) {
                ScheduleLabelInfo labelInfo = new ScheduleLabelInfo(scheduleInfo.getLable());
                labelInfo.setCreattime(System.currentTimeMillis());

                labelId=ScheduleLabelStore.getInstance(ScheduleDetailActivity.this).insertLabel(labelInfo);
            }

            scheduleInfo.setTitle(titleEdit.getText().toString());
            scheduleInfo.setContent(contentEdit.getText().toString());
            scheduleInfo.setAccount(AccountManager.getInstance().getAccount().getUid());
            scheduleInfo.setAttContent(attContent);
            scheduleInfo.setLableId(labelId);
            ScheduleManager.getInstance(ScheduleDetailActivity.this).addSchedule(ScheduleDetailActivity.this, scheduleInfo);
            ToastUtils.makeText(
                    ScheduleDetailActivity.this,
                    getResources().getString(R.string.schedule_add_success))
                    .show();
        }

        // Reports true under FORWARD_SCHEDULE_STATE after a save. onBackPressed reports false
        // under the same key when a new entry is abandoned.
        Intent intent=new Intent();
        intent.putExtra("FORWARD_SCHEDULE_STATE",true);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Applies the done state to the screen and to scheduleInfo: grey text and a grey icon when
     * done, black text and a blue icon when not. donestate becomes 1 or 0 to match. ScheduleLogger
     * records a completion only when done is true.
     */
    public void setDoneState(boolean done){
        isDone=done;
        titleEdit.setTextColor(isDone ? Color.parseColor("#999999") : Color.parseColor("#000000"));
        contentEdit.setTextColor(isDone? Color.parseColor("#999999") : Color.parseColor("#000000"));
        doneIcon.setImageResource(isDone ? R.drawable.detail_done_icon_grey : R.drawable.detail_done_icon_blue);
        scheduleInfo.setDonestate(isDone ? 1 : 0);
        if(isDone)ScheduleLogger.recordDone();
    }

    /**
     * Turns the entry into an AttScheduleInfo by serializing scheduleInfo to JSON and parsing that
     * JSON as the other class. It then wraps the result in an attachment and passes 45 as the
     * attachment type, the source type and the forward type.
     */
    public void forwardSchedule(){
        AttScheduleInfo attscheduleInfo= HttpJsonClient.fromJson(HttpJsonClient.toJson(scheduleInfo), AttScheduleInfo.class);

        Attachment attachment=new Attachment();
        attachment.setAtt_schedule(attscheduleInfo);

        SourceData sourceData = new SourceData();
        sourceData.setChatAttachment(attachment);
        attachment.setAttachmentType(45);
        sourceData.setSourceType(45);
        ForwardLauncher.forward(ScheduleDetailActivity.this, sourceData, 45);
    }

    /**
     * Stores the picked time, reminder flag and reminder time in scheduleInfo, and resets
     * readstate to 0. A happentime of 0 shows the unset string in place of a formatted time.
     */
    @Override
    public void onTimeInfoChanged(long happentime,boolean isRemind,long remindTime) {
        // Set first so that saveSchedule will not later replace the picked time, including a
        // deliberate 0, with one parsed from the title.
        isHappenTimeSet=true;

        if(happentime!=0) {
            scheduleInfo.setHappentime(happentime);
            remindTimeView.setText(ScheduleTimeUtils.formatTime
                    (ScheduleDetailActivity.this, happentime));
        }else{
            scheduleInfo.setHappentime(happentime);
            remindTimeView.setText(getResources().getString(R.string.schedule_unset));
        }
        scheduleInfo.setRemindtime(remindTime);
        scheduleInfo.setRemindState(isRemind?1:0);
        scheduleInfo.setReadstate(0);
    }

    /**
     * Fills the form from scheduleInfo. onCreate calls it for an existing entry and for a
     * passed-in card. The title text gets focus with the cursor at its end.
     */
    public void initData(){
        contentEdit.setText(scheduleInfo.getContent());
        titleEdit.setText(scheduleInfo.getTitle());
        titleEdit.setSelection(scheduleInfo.getTitle().length());
        titleEdit.requestFocus();

        String outTime= (scheduleInfo.getHappentime() == 0) ? getResources().getString(R.string.schedule_unset) : ScheduleTimeUtils.formatTime
                (ScheduleDetailActivity.this, scheduleInfo.getHappentime());
        remindTimeView.setText(outTime);

        // Reads prioritynew: 2 shows the high label in red, 1 the middle label in orange, and any
        // other value the low label in blue, each with its matching icon.
        if(scheduleInfo.getPrioritynew()==2) {
            priorityView.setText("高");
            priorityView.setTextColor(Color.parseColor("#ff3b30"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_high);
        } else if(scheduleInfo.getPrioritynew()==1) {
            priorityView.setText("中");
            priorityView.setTextColor(Color.parseColor("#ff8d30"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_mid);
        } else{
            priorityView.setText("低");
            priorityView.setTextColor(Color.parseColor("#0099ff"));
            priorityIcon.setImageResource(R.drawable.schedule_edit_priority_no);
        }

        if (!StringUtils2.isEmpty(scheduleInfo.getLable())) {
            labelView.setText(scheduleInfo.getLable());
        } else {
            labelView.setText("未设置");
        }
        // Replaces the attContent taken from the intent with the value stored in the entry, so the
        // saved attachment text comes from the entry.
        attContent=scheduleInfo.getAttContent();

        // Converts 15 dp and 12 dp to pixels. When an attachment is present, the title gets the
        // smaller left padding.
        int pad1 = (int) DisplayUtil.dp2px(this, 15.0f);
        int pad2 = (int) DisplayUtil.dp2px(this, 12.0f);
        if(!StringUtils2.isEmpty(attContent)) {
            titleEdit.setPadding(pad2, pad1, pad1, pad1);
        }else{
            titleEdit.setPadding(pad1, pad1, pad1, pad1);
        }

        typeIcon.setVisibility(View.GONE);
        // Only attachment types 8, 42 and 2 are shown as chips. Text that fails to parse or has
        // any other type leaves attachments empty, although attContent still holds the text and is
        // saved with the entry.
        if(!StringUtils2.isEmpty(attContent)) {
            Attachment attachment = AttachmentParser.parse(attContent);
            if(attachment==null){
                return;
            }
            if (attachment.getAttachmentType() == 8) {
                attachments.add(attachment);
                refreshAttachments();
            }else if (attachment.getAttachmentType() == 42) {
                attachments.add(attachment);
                refreshAttachments();
            } else if (attachment.getAttachmentType() == 2) {
                attachments.add(attachment);
                refreshAttachments();
            }
        }
    }

    /**
     * Binds the views and listeners, and must run before any method that touches them; onCreate
     * calls it before filling the form.
     */
    public void initView() {
        titleEdit = (EditText) findViewById(R.id.schedule_detail_title);
        contentEdit = (EditText) findViewById(R.id.schedule_detail_content);
        titleView = (TextView) findViewById(R.id.tvTitle);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        forwardButton = (Button) findViewById(R.id.btnRight2);
        doneIcon = (ImageView) findViewById(R.id.detail_done_icon);
        // The forward button is hidden here but still gets the click listener, which would call
        // forwardSchedule if the button were shown.
        forwardButton.setVisibility(View.GONE);
        forwardButton.setOnClickListener(this);
        forwardButton.setBackgroundResource(R.drawable.iv_zhuanfa);
        remindTimeZone = (RelativeLayout) findViewById(R.id.schedule_detail_set_remindtime);
        priorityZone = (RelativeLayout) findViewById(R.id.schedule_detail_set_priority);
        remindTimeView = (TextView) findViewById(R.id.schedule_detail_remind_time);
        labelView = (TextView) findViewById(R.id.schedule_detail_label);
        priorityIcon = (ImageView) findViewById(R.id.schedule_detail_priority);
        attachmentLayout = (AttachmentViewLayout) findViewById(R.id.schedule_add_attachment);

        labelZone = (RelativeLayout) findViewById(R.id.detail_label_zone);
        typeIcon = (ImageView) findViewById(R.id.schedule_detail_onekey_type);
        noteZone = (RelativeLayout) findViewById(R.id.beizhu_zone);
        priorityView = (TextView) findViewById(R.id.schedule_detail_priority_category);

        scrollView = (ScrollView) findViewById(R.id.schedule_detail_sv);
        imageIcon = (ImageView) findViewById(R.id.schedule_detail_img_icon);

        titleView.setText(R.string.schedule_detail_title);
        rightButton.setText(R.string.schedule_text_confirm);
        rightButton.setTextColor(Color.parseColor("#0099FF"));
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        remindTimeZone.setOnClickListener(this);
        labelZone.setOnClickListener(this);
        priorityZone.setOnClickListener(this);
        priorityIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        imageIcon.setOnClickListener(this);

        // Tapping the note area makes the content field focusable, gives it focus and then toggles
        // the keyboard.
        noteZone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentEdit.setFocusable(true);
                contentEdit.setFocusableInTouchMode(true);
                contentEdit.requestFocus();
                showKeyboard(contentEdit);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // For an existing entry, the current title and content are copied into scheduleInfo first,
        // so the comparison with the stored copy sees the edits. Changes made in the dialogs are
        // already in scheduleInfo.
        if(openType ==0) {
            scheduleInfo.setTitle(titleEdit.getText().toString().trim());
            scheduleInfo.setContent(contentEdit.getText().toString().trim());
            ScheduleInfo lastScheduleInfo = ScheduleLabelStore.getInstance(ScheduleDetailActivity.this)
                    .querySchedule(scheduleId);

            // With no difference the screen closes at once. Otherwise a dialog that cannot be
            // cancelled asks for confirmation, and confirming closes the screen without saving.
            if (isSameSchedule(lastScheduleInfo, scheduleInfo)) {
                finish();
                return;
            }
            CustomerDialog cusDialog = new CustomerDialog(this);
            cusDialog.setMessage(R.string.schedule_cancle_dialog_tip_1);
            cusDialog.setCancelable(false);
            cusDialog.setNegativeButton(R.string.schedule_cancle_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            cusDialog.setPositiveButton(R.string.schedule_text_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    ScheduleDetailActivity.this.finish();
                    dialog.dismiss();
                }
            }).show();
        }else{
            // For new entries the confirmation is always shown, and confirming returns
            // FORWARD_SCHEDULE_STATE false to the caller.
            CustomerDialog cusDialog = new CustomerDialog(this);
            cusDialog.setMessage(R.string.schedule_cancle_dialog_tip_1);
            cusDialog.setCancelable(false);
            cusDialog.setNegativeButton(R.string.schedule_cancle_text, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    dialog.dismiss();
                }
            });
            cusDialog.setPositiveButton(R.string.schedule_text_confirm, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Intent intent=new Intent();
                    intent.putExtra("FORWARD_SCHEDULE_STATE",false);
                    setResult(RESULT_OK,intent);
                    ScheduleDetailActivity.this.finish();
                    dialog.dismiss();
                }
            }).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            onBackPressed();
        } else if (id == R.id.btnRight) {
            saveSchedule();

        } else if (id == R.id.schedule_detail_set_remindtime) {
            // The calendar dialog is created once, with the scheduleInfo in place at the first
            // tap, and is reused after that.
            if (remindDialog != null) {
                remindDialog.show();
            } else {
                remindDialog = new ScheduleCalendarDialog(this,scheduleInfo);
                remindDialog.setTimeInfoListener(this);
                remindDialog.show();
            }
        } else if (id == R.id.detail_label_zone) {
            // The label dialog is rebuilt on every tap, preselected with the entry's current label
            // id and name, or an empty name if none is set.
            labelDialog = new ScheduleLabelCheckDialog(this);
            labelDialog.setCheckedLabelId(scheduleInfo.getLableId());
            if (StringUtils2.isEmpty(scheduleInfo.getLable())) {
                labelDialog.setCheckedLabelName("");
            } else {
                labelDialog.setCheckedLabelName(scheduleInfo.getLable());
            }
            labelDialog.setLabelCheckedListener(this);
            labelDialog.show();

        } else if (id == R.id.schedule_detail_set_priority) {
            if (priorityDialog != null) {
                priorityDialog.show();
            } else {
                priorityDialog = new PrioritySelectDialog(this);
                priorityDialog.setOnPrioritySelectListener(this);
                priorityDialog.show();
            }
            // Marks the current priority after the dialog is shown. It reads priority, while
            // initData reads prioritynew; onPrioritySelected sets both to the same value.
            priorityDialog.setSelectedPriority(scheduleInfo.getPriority());

        } else if (id == R.id.btnRight2) {
            forwardSchedule();
        } else if (id == R.id.detail_done_icon) {
            // Toggling done stamps a new creation time and order position 0, then saves and syncs
            // at once and closes. It persists scheduleInfo as it stands, without reading the title
            // or content fields.
            scheduleInfo.setCreattime(System.currentTimeMillis());
            scheduleInfo.setOrderposition(0);
            setDoneState(!isDone);
            ScheduleManager.getInstance(ScheduleDetailActivity.this).updateSchedule(scheduleInfo);
            ScheduleSyncHelper.sync(ScheduleDetailActivity.this);
            finish();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_oa_schedule_detail);
        StatusBarHelper.with(this).setLightStatusBar(false);

        scheduleId = getIntent().getIntExtra("scheduleID", 0);
        // Read before initView and the branches below, which all depend on it.
        openType=getIntent().getIntExtra("typeFrom",0);//0：修改 其他：新增
        attContent=getIntent().getStringExtra("attContent");
        contentText=getIntent().getStringExtra("contentText");
        initView();

        if(openType ==0) {
            // An id with no stored entry closes the screen straight away.
            scheduleInfo = ScheduleLabelStore.getInstance(ScheduleDetailActivity.this)
                    .querySchedule(scheduleId);
            if (scheduleInfo == null) {
                finish();
                return;
            }
            // An unread entry whose time is already in the past is marked read and saved as soon
            // as it is opened.
            if (scheduleInfo!=null && scheduleInfo.getReadstate() == 0 && scheduleInfo.getHappentime() != 0&&
                    scheduleInfo.getHappentime() < System.currentTimeMillis()) {
                scheduleInfo.setReadstate(1);
                ScheduleManager.getInstance(ScheduleDetailActivity.this).updateSchedule(scheduleInfo);
            }

            initData();

            doneIcon.setVisibility(View.VISIBLE);
            // Runs after initData so that the text colours it sets override the defaults.
            setDoneState(scheduleInfo.getDonestate() == 1);
        }else if(openType ==1){
            doneIcon.setVisibility(View.GONE);
            // A type 1 launch without attachment text shows a toast and stops, leaving the form
            // empty.
            if(StringUtils2.isEmpty(attContent)){
                typeIcon.setVisibility(View.GONE);
                ToastUtils.makeText(
                        ScheduleDetailActivity.this,
                        "附件参数为空")
                        .show();
                return;
            }

            typeIcon.setVisibility(View.GONE);
            int pad1 = (int) DisplayUtil.dp2px(this, 15.0f);
            int pad2 = (int) DisplayUtil.dp2px(this, 12.0f);
            if(!StringUtils2.isEmpty(attContent)) {
                titleEdit.setPadding(pad2, pad1, pad1, pad1);
            }else{
                titleEdit.setPadding(pad1, pad1, pad1, pad1);
            }

            Attachment attachment = AttachmentParser.parse(attContent);
            if(attachment==null){
                return;
            }
            // For type 8 the title becomes the creator name in brackets followed by the notice
            // title, or by a fixed word when the title is empty. Source types 1000 and 4000 use
            // their own fallback words and icons; every other source type uses the notice icon.
            if (attachment.getAttachmentType() == 8) {
                String contentNew = "";
                if(StringUtils2.isEmpty(attachment.getAtt_notice().getTitle())){
                    contentNew = "【" + attachment.getAtt_notice().getCreaterName() + "】" + " 通知";
                }
                else
                    contentNew = "【" + attachment.getAtt_notice().getCreaterName() + "】" + " " + attachment.getAtt_notice().getTitle();

                if(attachment.getAtt_notice().getSourceType()== 1000){
                    if(StringUtils2.isEmpty(attachment.getAtt_notice().getTitle()))
                        contentNew = "【" + attachment.getAtt_notice().getCreaterName() + "】" + " 站内信函";
                    else
                        contentNew = "【" + attachment.getAtt_notice().getCreaterName() + "】" + " " + attachment.getAtt_notice().getTitle();
                    typeIcon.setImageResource(R.drawable.schedule_onekey_type_zhannei);
                }else if(attachment.getAtt_notice().getSourceType()== 4000){
                    if(StringUtils2.isEmpty(attachment.getAtt_notice().getTitle()))
                        contentNew = "【" + attachment.getAtt_notice().getCreaterName() + "】" + " 审批";
                    else
                        contentNew = "【" + attachment.getAtt_notice().getCreaterName() + "】" + " " + attachment.getAtt_notice().getTitle();
                    typeIcon.setImageResource(R.drawable.schedule_onekey_type_shenpi);
                }else{
                    typeIcon.setImageResource(R.drawable.schedule_onekey_type_notice);
                }
                titleEdit.setText(contentNew);
                contentEdit.requestFocus();
                attachments.add(attachment);
                refreshAttachments();

                showKeyboard(contentEdit);
            }else if (attachment.getAttachmentType() == 42) {
                String contentNew = "";

                if (StringUtils2.isEmpty(attachment.getAtt_chat_message().getMessageContent())) {
                    contentNew = "【" + attachment.getAtt_chat_message().getConversationName() + "】"
                            + "聊天消息";
                } else {
                    contentNew = "【" + attachment.getAtt_chat_message().getConversationName() + "】"
                            + attachment.getAtt_chat_message().getMessageContent();
                    contentNew = contentNew.trim();
                }
                final String finalContentNew = stripWhitespace(contentNew);
                // Shorten the title with "..." once the title field has been laid out
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Available width is the field's width minus 20 dp. If the full text fits,
                        // it is used whole. Otherwise prefixes from 15 characters upward are tried
                        // with "..." added, and the first one that is too wide is cut back by one
                        // character. For example, if 21 characters plus "..." first exceeds the
                        // width, the title becomes 20 characters plus "...".
                        float length = (titleEdit.getWidth()- DisplayUtil.dp2px(ScheduleDetailActivity.this,20));
                        float size=titleEdit.getTextSize();

                        float myWidth=measureTextWidth(finalContentNew,size);
                        if(myWidth<length){
                            titleEdit.setText(finalContentNew);
                            titleEdit.setSelection(finalContentNew.length());
                        }else {
                            for (int i=15;i<finalContentNew.length();i++) {
                                float m = measureTextWidth(finalContentNew.substring(0, i) + "...",size);
                                if (m > length) {
                                    titleEdit.setText(finalContentNew.substring(0, i - 1) + "...");
                                    titleEdit.setSelection((finalContentNew.substring(0, i - 1) + "...").length());
                                    break;
                                }
                            }
                        }
                    }
                }, 100);

                typeIcon.setImageResource(R.drawable.schedule_onekey_type_xiaoxi);
                // The content field gets the raw message text, whitespace included. The
                // contentText extra below replaces it when that extra is present.
                contentEdit.setText(attachment.getAtt_chat_message().getMessageContent());
                attachments.add(attachment);
                refreshAttachments();
            } else if (attachment.getAttachmentType() == 2) {
                String contentNew = "";
                if(StringUtils2.isEmpty(attachment.getAtt_note().getTitle()))
                    contentNew = "【" + attachment.getAtt_note().getCreatorName() + "】" + " 笔记";
                else
                    contentNew = "【" + attachment.getAtt_note().getCreatorName() + "】" + " " + attachment.getAtt_note().getTitle();

                titleEdit.setText(contentNew);
                typeIcon.setImageResource(R.drawable.schedule_onekey_type_note);
                contentEdit.requestFocus();
                attachments.add(attachment);
                refreshAttachments();
                showKeyboard(contentEdit);
            }
            // For every attachment type, a non-empty contentText extra overrides the content
            // field, with the cursor at its end.
            if(!StringUtils2.isEmpty(contentText)){
                contentEdit.setText(contentText);
                contentEdit.setSelection(contentText.length());
            }
        }else if(openType== -1){
            // A blank new entry. The title gets focus and the keyboard is toggled, even though the
            // content field is the one passed to showKeyboard.
            doneIcon.setVisibility(View.GONE);
            titleEdit.requestFocus();
            showKeyboard(contentEdit);
        }else if(openType== -2){
            doneIcon.setVisibility(View.GONE);
            // The card passed under "cardInfo" replaces the empty entry. If it is absent, the form
            // stays blank.
            ScheduleInfo infoTemp =getIntent().getExtras().getParcelable("cardInfo");
            if(infoTemp!=null){
                scheduleInfo=infoTemp;
                initData();
            }
        }
    }

    /**
     * An empty list hides the attachment area. Otherwise the list is shown in edit mode without
     * the tail view, and the remove and click listeners are attached again on each call.
     */
    public final void refreshAttachments() {
        if(attachments.isEmpty()){
            attachmentLayout.setVisibility(View.GONE);
            return;
        }else {
            attachmentLayout.setShowTailView(false);
            attachmentLayout.setEditMode(true);
            attachmentLayout.setAttachmentList(attachments);
            attachmentLayout.setVisibility(View.VISIBLE);

            attachmentLayout.setOnItemRemovedListener(new AttachmentViewLayout.OnItemRemovedListener() {
                @Override
                public void onItemRemoved(Attachment attachment) {
                    // Removing the chip clears attContent, so a later save stores the entry
                    // without its attachment text.
                    attContent="";
                    attachments.remove(attachment);
                }
            });
            attachmentLayout.setOnItemClickListener(new AttachmentViewLayout.OnItemClickListener() {
                @Override
                public void onItemClick(boolean isError, AttachmentView view) {
                    Attachment attachment = view.getAttachment();
                    // Tapping a type 8 chip opens it through AttachmentOpener. A type 2 chip with
                    // a note opens ShowNoteActivity using the note's notebook and id fields. Other
                    // types do nothing on tap.
                    if (attachment.getAttachmentType() == 8) {
                        AttachmentOpener.open(ScheduleDetailActivity.this, attachment);

                    } else if (attachment.getAttachmentType() == 2) {
                        AttNote note = attachment.getAtt_note();
                        if (note != null) {
                            Intent intent = new Intent(ScheduleDetailActivity.this, ShowNoteActivity.class);
                            intent.putExtra(AttachmentSource.KEY_FROM, AttachmentSource.FROM_SCHEDULE);
                            intent.putExtra("notebookCid", note.getNoteBookCid());
                            intent.putExtra("notebookName", note.getNoteBookName());
                            intent.putExtra("isCooperateNoteNew", note.isCooperateNote());
                            intent.putExtra("noteId", note.getCid());
                            startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onLabelChecked(int labelSId,String label) {
        scheduleInfo.setLableId(labelSId);
        scheduleInfo.setLable(label);
        if(StringUtils2.isEmpty(label)){
            labelView.setText("未设置");
        }else {
            labelView.setText(label);
        }
    }

    @Override
    public void onPrioritySelected(int priority) {
        scheduleInfo.setPriority(priority);
        scheduleInfo.setPrioritynew(priority);
        scheduleInfo.setPriorityname(priority == 0 ? "低" : priority == 1 ? "中" : "高");
        priorityView.setTextColor(Color.parseColor(priority == 0 ? "#0099ff" :
                (priority == 1 ? "#ff8d30" : "#ff3b30")));
        priorityView.setText(priority == 0 ? "低" : (priority == 1 ? "中" : "高"));
        priorityIcon.setImageResource(priority == 0 ? R.drawable.schedule_edit_priority_no :
                (priority == 1 ? R.drawable.schedule_edit_priority_mid : R.drawable.schedule_edit_priority_high));
    }
}
