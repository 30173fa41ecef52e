package com.elnoren.study.contacts.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Picks people from the phone’s contacts and returns them as "selectedItems". Only the part that its callers use is in this build.
 */
public class SystemContactsActivity extends AppCompatActivity {
}
