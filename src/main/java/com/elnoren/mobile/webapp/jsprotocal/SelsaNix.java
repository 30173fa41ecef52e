package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.elnoren.mobile.webapp.Protocol;
import com.fanzhou.ui.WebClient;

/**
 * A JS call the web page makes to the app, named by its @Protocol; the answer goes back to the
 * page with the call's callback id.
 */
public abstract class SelsaNix {

    protected final Activity activity;
    protected final WebClient client;
    protected final String protocolName;
    private String callbackId;

    public SelsaNix(Activity activity, WebClient client) {
        this.activity = activity;
        this.client = client;
        Protocol protocol = getClass().getAnnotation(Protocol.class);
        this.protocolName = protocol != null ? protocol.name() : null;
    }

    public boolean canHandle(String name) {
        return protocolName != null && protocolName.equals(name);
    }

    /**
     * Runs the call when this protocol answers its name.
     */
    public boolean dispatch(String name, String callbackId, String args) {
        if (!canHandle(name)) {
            return false;
        }
        this.callbackId = callbackId;
        execute(args);
        return true;
    }

    public abstract void execute(String args);

    public String getCallbackId() {
        return callbackId;
    }

    public void respond(String callbackId, String json) {
        client.callback(protocolName, callbackId, json);
    }

    public void returnResult(String json) {
        respond(callbackId, json);
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Fragment getHostFragment() {
        return client.fragment;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        getHostFragment().startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
