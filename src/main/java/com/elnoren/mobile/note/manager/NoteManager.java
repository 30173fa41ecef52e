/*
 * Single process-wide channel that announces a changed shared note's cid through refreshedCid.
 */
package com.elnoren.mobile.note.manager;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * Tells the screens of a shared (cooperate) note that it changed and is to be shown again.
 */
public class NoteManager {

    private static NoteManager instance;

    public final MutableLiveData<String> refreshedCid = new MutableLiveData<>();

    public static synchronized NoteManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoteManager();
        }
        return instance;
    }

    /**
     * Announces the note; the observer, when given, hears its cid too.
     */
    public void refreshNote(String cid, Observer<String> observer) {
        // The LiveData is set first, then the given observer is called directly on the same
        // thread, so it hears the cid even when not subscribed. Like any setValue call, this must
        // run on the main thread.
        refreshedCid.setValue(cid);
        if (observer != null) {
            observer.onChanged(cid);
        }
    }
}
