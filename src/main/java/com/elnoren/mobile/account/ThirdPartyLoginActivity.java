package com.elnoren.mobile.account;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Third-party sign-in; it gets the login link as its data. Only the part that the start-up uses is in this build.
 */
public class ThirdPartyLoginActivity extends AppCompatActivity {
}
