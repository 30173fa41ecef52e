package com.elnoren.mobile.study.home.invitecode;

/**
 * The reply to an invite code.
 */
public class InviteCodeResult {
}
