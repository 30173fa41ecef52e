package com.elnoren.mobile.group;

/**
 * A group member's profile.
 */
public class UserProfile {
}
