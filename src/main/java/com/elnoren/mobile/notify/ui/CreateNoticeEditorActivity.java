package com.elnoren.mobile.notify.ui;

/**
 * The editor of rich-text notices; here it edits them as CreateNoticeActivity2 does.
 */
public class CreateNoticeEditorActivity extends CreateNoticeActivity2 {
}
