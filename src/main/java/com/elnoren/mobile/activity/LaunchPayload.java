/*
 * Plain mutable holder that pairs an Intent with an AsyncTask2 kept in the blockIntent field, with
 * public fields and matching getters and setters but no other logic.
 */
package com.elnoren.mobile.activity;

import android.content.Intent;

import common.AsyncTask2;

public class LaunchPayload {

    public AsyncTask2 blockIntent;
    public Intent intent;

    public AsyncTask2 getBlockIntent() {
        return blockIntent;
    }

    public void setBlockIntent(AsyncTask2 blockIntent) {
        this.blockIntent = blockIntent;
    }

    public Intent getIntent() {
        return intent;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }
}
