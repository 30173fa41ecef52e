/*
 * Stand-in for the sign-in service's login screen. Signing in needs the vendor's sign-in server,
 * which this build doesn't have: the screen opens and signs nobody in. A signed-in user is one
 * whose account the "account" preferences hold (see AccountManager).
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {

    public static void startLogin(Activity activity, int loginType) {
        activity.startActivity(new Intent(activity, LoginActivity.class).putExtra("loginType", loginType));
    }
}
