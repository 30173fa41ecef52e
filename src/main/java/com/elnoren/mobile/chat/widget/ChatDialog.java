/*
 * Builds a dialog from one inflated layout and lets callers fill in its title, body, notice and
 * two buttons through chained setters, then routes taps on the OK button, the cancel button and
 * the right-hand icon to separately stored DialogInterface listeners. Every setter writes straight
 * to view references found in initViews, so initViews must run before any of them; both
 * constructors call it. setInputMode switches between a plain message layout and a verification
 * layout. show also registers the dialog with DialogHelper once it is on screen.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.util.DialogHelper;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.widget.VerifyPwdInputView;

/**
 * Most setters return this, so callers can chain them before calling show; setDismissOnOk and
 * setRigButtonListener return nothing and must be separate statements.
 */
public class ChatDialog extends Dialog {

    public TextView titleView;
    public ImageView rightIcon;
    public TextView contentView;
    public EditText inputEdit;
    public VerifyPwdInputView verifyInput;
    public TextView noticeView;
    public Button cancelButton;
    public Button okButton;
    public View dividerLine;

    /**
     * Listeners are read only when a button is tapped, so they can be set or replaced at any time
     * before the tap; a null listener means the tap only does the dismiss handling.
     */
    public OnClickListener positiveListener;
    public OnClickListener negativeListener;
    public OnClickListener rigButtonListener;
    public Context context;


    /**
     * Only the OK button consults this; the cancel button dismisses regardless, and the right icon
     * never dismisses.
     */
    public boolean dismissOnOk = true;

    /**
     * This constructor uses the platform's default dialog theme instead of
     * R.style.customer_dialog, and passes the cancel behaviour to Dialog.
     */
    public ChatDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initViews();
    }

    /**
     * Uses the R.style.customer_dialog theme, and Dialog's own cancel defaults.
     */
    public ChatDialog(Context context) {
        super(context, R.style.customer_dialog);
        this.context = context;
        initViews();
    }

    /**
     * Final so that a subclass cannot override it while the constructors are still running. One
     * listener instance serves all three clickable views and tells them apart by identity in
     * onClick.
     */
    public final void initViews() {

        super.setContentView(R.layout.create_chat_dialog);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightIcon = (ImageView) findViewById(R.id.ivRight);
        contentView = (TextView) findViewById(R.id.tvContent);
        inputEdit = (EditText) findViewById(R.id.etInput);
        verifyInput = (VerifyPwdInputView) findViewById(R.id.view_input);
        noticeView = (TextView) findViewById(R.id.tvNotice);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        okButton = (Button) findViewById(R.id.btnOk);
        dividerLine = findViewById(R.id.vDividerLine1);

        ButtonClickListener btnListener = new ButtonClickListener();
        cancelButton.setOnClickListener(btnListener);
        okButton.setOnClickListener(btnListener);
        rightIcon.setOnClickListener(btnListener);
    }

    /**
     * 设置标题文字
     *
     * @param rid 标题的StringID
     */
    public ChatDialog setTitleText(int rid) {
        titleView.setText(rid);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置标题文字
     *
     * @param text 标题内容
     */
    public ChatDialog setTitleText(String text) {
        titleView.setText(text);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置对话框主要内容的文字.
     *
     * @param rid 主要内容的StringID
     */
    public ChatDialog setContentText(int rid) {
        contentView.setText(rid);
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置对话框主要内容的文字
     *
     * @param text 主要内容
     */
    public ChatDialog setContentText(String text) {
        contentView.setText(text);
        contentView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置对话框提示内容的文字.
     *
     * @param rid 提示内容的StringID
     */
    public ChatDialog setNoticeText(int rid) {
        noticeView.setText(rid);
        noticeView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 设置对话框提示内容的文字
     *
     * @param text 提示内容
     */
    public ChatDialog setNoticeText(String text) {
        noticeView.setText(text);
        noticeView.setVisibility(View.VISIBLE);
        return this;
    }


    /**
     * 设置确定按钮的文字，并注册监听器.
     *
     * @param rid                 确定按钮的文字资源ID
     * @param positiveButtonClick 监听器
     */
    public ChatDialog setPositiveButton(int rid, OnClickListener positiveButtonClick) {
        return setPositiveButton(null, rid, positiveButtonClick);
    }


    /**
     * 设置确定按钮的文字，并注册监听器.
     *
     * @param text                确定按钮的字符串
     * @param positiveButtonClick 监听器
     */
    public ChatDialog setPositiveButton(String text, OnClickListener positiveButtonClick) {
        return setPositiveButton(text, 0, positiveButtonClick);

    }

    /**
     * The divider is shown only if the cancel button is already visible when this runs. For
     * example, setNegativeButton followed by setPositiveButton shows both buttons and the divider,
     * but the reverse order leaves the divider as the layout declared it, because
     * setNegativeButton never touches it.
     */
    public final ChatDialog setPositiveButton(String text, int rid, OnClickListener positiveButtonClick) {
        okButton.setVisibility(View.VISIBLE);

        //确定cancel按钮是否显示来设定分割线的显示状况
        if (cancelButton.getVisibility() == View.VISIBLE) {
            dividerLine.setVisibility(View.VISIBLE);
        }
        // A non-null text takes priority over rid. The int overload passes null text so that its
        // rid is used, and the String overload passes rid 0, which is never read because its text
        // is non-null.
        if (text != null) {
            okButton.setText(text);
        } else {
            okButton.setText(rid);
        }
        this.positiveListener = positiveButtonClick;

        return this;
    }

    /**
     * 设置取消按钮的文字，并注册监听器.
     *
     * @param rid 取消按钮的文字资源ID
     * @param l   监听器
     */
    public ChatDialog setNegativeButton(int rid, OnClickListener l) {
        return setNegativeButton(null, rid, l);
    }

    /**
     * 设置取消按钮的文字，并注册监听器.
     *
     * @param text 取消按钮的字符串
     * @param l    监听器
     */
    public ChatDialog setNegativeButton(String text, OnClickListener l) {

        return setNegativeButton(text, 0, l);
    }

    /**
     * Shows the cancel button and chooses its label with the same text-over-rid rule as
     * setPositiveButton.
     */
    public final ChatDialog setNegativeButton(String text, int rid, OnClickListener l) {
        cancelButton.setVisibility(View.VISIBLE);
        if (text != null) {
            cancelButton.setText(text);
        } else {
            cancelButton.setText(rid);
        }
        this.negativeListener = l;
        return this;
    }

    /**
     * 设置 点击确定按钮后,是否关闭对话框
     *
     * @param isbtnOkDismissDialog true--关闭，false--不关闭
     */
    public void setDismissOnOk(boolean isbtnOkDismissDialog) {
        dismissOnOk = isbtnOkDismissDialog;
    }

    /**
     * Each listener is called before any dismiss, so it can still read the input views while the
     * dialog is open.
     */
    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.equals(okButton)) {
                if (positiveListener != null) {
                    positiveListener.onClick(ChatDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
                // With setDismissOnOk(false), the dialog stays open after OK, for example so a
                // wrong code can be re-entered.
                if (dismissOnOk) {
                    dismiss();
                }
            } else if (v.equals(cancelButton)) {
                if (negativeListener != null) {
                    negativeListener.onClick(ChatDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
                // Cancel always closes the dialog, after its listener has run.
                dismiss();
            } else if (v.equals(rightIcon)) {
                // The right icon reports BUTTON_NEUTRAL and leaves the dialog open.
                if (rigButtonListener != null) {
                    rigButtonListener.onClick(ChatDialog.this, DialogInterface.BUTTON_NEUTRAL);
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Registration happens only after super.show() returns, so only dialogs that were actually
        // shown are registered.
        DialogHelper.getInstance().register(this);
    }

    public EditText getInputEdit() {
        return inputEdit;
    }

    /**
     * Reads from the verification input view, not from inputEdit; use getInputEdit for the plain
     * text field.
     */
    public String getInputText() {
        return verifyInput.getInputText();
    }

    public TextView getContentView() {
        return contentView;
    }

    public TextView getNoticeView() {
        return noticeView;
    }

    public VerifyPwdInputView getVerifyInput() {
        return verifyInput;
    }

    /**
     * The two branches are mirror images. Verify mode hides the body text and right icon and shows
     * the verification input, the notice and the edit field; the other mode does the reverse,
     * which hides any notice text set earlier.
     */
    public void setInputMode(boolean isVerifyMode) {
        if (isVerifyMode) {
            contentView.setVisibility(View.GONE);
            verifyInput.setVisibility(View.VISIBLE);
            noticeView.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            verifyInput.setVisibility(View.GONE);
            noticeView.setVisibility(View.GONE);
            inputEdit.setVisibility(View.GONE);
            rightIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setRigButtonListener(OnClickListener mRigButtonListener) {
        this.rigButtonListener = mRigButtonListener;
    }
}
