package com.elnoren.study.contacts.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A user’s follow list (extras isCurrentUser, user, attentionType). Only the part that its callers use is in this build.
 */
public class PersonAttentionActivity extends AppCompatActivity {
}
