package com.elnoren.mobile.study.home.invitecode;

/**
 * What an invite code opens.
 */
public class InviteCodeData {
}
