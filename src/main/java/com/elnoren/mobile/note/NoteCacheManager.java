/*
 * Process-wide LiveData channel: invalidate publishes a note cid, and screens observing
 * invalidatedCid reload that note.
 */
package com.elnoren.mobile.note;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

/**
 * Tells the note screens which note's shown copy is stale and is to be read from the store again.
 */
public class NoteCacheManager {

    private static NoteCacheManager instance;

    public final MutableLiveData<String> invalidatedCid = new MutableLiveData<>();

    /**
     * The context is neither kept nor used; the first call creates the single instance.
     */
    public static synchronized NoteCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new NoteCacheManager();
        }
        return instance;
    }

    public void invalidate(String cid) {
        // setValue must run on the main thread, and an observer that subscribes later still
        // receives the last cid.
        invalidatedCid.setValue(cid);
    }
}
