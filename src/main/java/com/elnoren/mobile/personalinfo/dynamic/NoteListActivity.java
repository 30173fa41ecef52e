/*
 * Puts a NoteListFragment built from the "puid" extra in place as the whole content view. The
 * fragment is added only on a fresh start; after recreation the fragment manager restores the old
 * one, so adding again would stack a second copy.
 */
package com.elnoren.mobile.personalinfo.dynamic;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.elnoren.library.app.BaseActivity;

/**
 * Shows the dynamics of the user whose puid the extra "puid" gives.
 */
public class NoteListActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // commitNow makes the fragment present before onCreate returns.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                    NoteListFragment.newInstance(NoteListFragment.Params.create(getIntent().getStringExtra("puid")))).commitNow();
        }
    }
}
