package com.elnoren.study.contacts;

/**
 * The people picked for a new group chat.
 */
public class SelPersonInfo {
}
