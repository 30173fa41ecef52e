/*
 * Stand-in for the sign-in service's "other login" screen (signing in with another kind of
 * account). Like the login screen stand-in, it opens and signs nobody in.
 */
package com.elnoren.mobile.study.account;

import androidx.appcompat.app.AppCompatActivity;

public class OtherLoginActivity extends AppCompatActivity {
}
