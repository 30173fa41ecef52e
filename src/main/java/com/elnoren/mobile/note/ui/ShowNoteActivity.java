package com.elnoren.mobile.note.ui;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A note; it gets the "uId", "noteId" and "edit" extras. Only the part that its callers use is in this build.
 */
public class ShowNoteActivity extends AppCompatActivity {
}
