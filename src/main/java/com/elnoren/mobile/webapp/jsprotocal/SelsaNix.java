/*
 * Base class of the JS protocols. The constructor reads the @Protocol name from the subclass;
 * dispatch compares it with a page's call, stores the call's callback id and runs execute. Results
 * go back through the WebClient, either under the protocol name with sendResult or to the stored
 * callback id with returnResult. It also starts activities for subclasses, wrapping fragment
 * targets in FragmentHostActivity, and provides request codes and an empty onActivityResult to
 * override.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.elnoren.mobile.webapp.Protocol;
import fragment.FragmentHostActivity;
import com.fanzhou.ui.WebClient;

/**
 * A JS protocol: the page's WebClient builds it with its activity and itself, and calls execute when
 * the page calls the protocol's name.
 */
public abstract class SelsaNix {
    public final Activity activity;

    /**
     * The same object as activity; both are final and set once in the constructor.
     */
    public final Activity mActivity;

    public final WebClient webClient;

    public SelsaNix(Activity activity, WebClient webClient) {
        this.activity = activity;
        this.mActivity = activity;
        this.webClient = webClient;
        // Read once at construction, so an unannotated subclass gets a null name and canHandle
        // returns false for every call.
        Protocol protocol = getClass().getAnnotation(Protocol.class);
        this.protocolName = protocol != null ? protocol.name() : null;
    }

    /**
     * Runs the protocol with the value the page passed.
     */
    public abstract void execute(String value);

    public String getName() {
        // Reads the annotation again on every call instead of using protocolName.
        return getClass().getAnnotation(Protocol.class).name();
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return webClient.getFragment();
    }

    public Context getContext() {
        return activity;
    }

    public WebClient getWebClient() {
        return webClient;
    }

    /**
     * Answers the page under this protocol's name.
     */
    public void sendResult(String json) {
        webClient.sendResult(getName(), json);
    }

    public void callProtocol(String name, String json) {
        webClient.sendResult(name, json);
    }

    /**
     * Starts the intent; one aimed at a Fragment class opens that fragment in a screen of its own.
     */
    public void startIntent(Intent intent) {
        try {
            // Only intents with an explicit component are checked; the class is loaded by name,
            // and if it is a Fragment the intent is wrapped.
            if (intent.getComponent() != null
                    && Fragment.class.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
                intent = FragmentHostActivity.wrap(activity, intent);
            }
        } catch (ClassNotFoundException ignored) {
        }
        activity.startActivity(intent);
    }

    /**
     * A request code of its own for each key, within the 16 bits a fragment allows.
     */
    public int generateRequestCode(String key) {
        // Keeps the low 16 bits, giving 0 to 65535; the key "a" hashes to 97 and gets 97, and keys
        // whose hashes agree in those bits share a code.
        return key.hashCode() & 0xffff;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    protected final String protocolName;

    /**
     * Holds the callback id of the latest dispatch only, so returnResult answers the most recent
     * call.
     */
    private String callbackId;

    public boolean canHandle(String name) {
        return protocolName != null && protocolName.equals(name);
    }

    /**
     * Runs the call when this protocol answers its name.
     */
    public boolean dispatch(String name, String callbackId, String args) {
        // On a mismatch, returns false without touching the stored callback id, so the caller can
        // offer the call to another protocol.
        if (!canHandle(name)) {
            return false;
        }
        // Stored before execute so that execute can answer at once with returnResult.
        this.callbackId = callbackId;
        execute(args);
        return true;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void respond(String callbackId, String json) {
        // Uses the name read at construction, unlike sendResult, which reads the annotation again.
        webClient.callback(protocolName, callbackId, json);
    }

    public void returnResult(String json) {
        respond(callbackId, json);
    }

    public Activity getHostActivity() {
        return activity;
    }

    public Fragment getHostFragment() {
        return webClient.fragment;
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        // Started from the host fragment so the result comes back to it; fragment request codes
        // must fit in 16 bits, as generateRequestCode ensures.
        getHostFragment().startActivityForResult(intent, requestCode);
    }
}
