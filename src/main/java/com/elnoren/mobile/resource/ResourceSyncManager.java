/*
 * A process-wide singleton whose LiveData carries the latest change time.
 */
package com.elnoren.mobile.resource;

import androidx.lifecycle.MutableLiveData;

/**
 * Tells the screens that show the user's resources that they changed (the time of the change).
 */
public class ResourceSyncManager {

    private static final ResourceSyncManager instance = new ResourceSyncManager();

    public final MutableLiveData<Long> changes = new MutableLiveData<>();

    public static ResourceSyncManager getInstance() {
        return instance;
    }

    public void notifyChanged() {
        // postValue works from any thread. Several posts made before the main thread runs deliver
        // only the last time.
        changes.postValue(System.currentTimeMillis());
    }
}
