package com.elnoren.mobile.push;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows a tapped push notification; it gets the "title" and "message" extras. Only the part that the start-up uses is in this build.
 */
public class PushNotificationActivity extends AppCompatActivity {
}
