package com.elnoren.mobile.group;

/**
 * The reply to praising a note.
 */
public class PraiseResult {
}
