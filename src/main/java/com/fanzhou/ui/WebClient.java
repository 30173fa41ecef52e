/*
 * Lets a page in a WebView call the app's native protocols by name and receive their answers. A
 * call arrives through the androidjsbridge object, moves to the main thread, is dropped unless the
 * page then shown is https on the app server's domain, and then runs the protocol registered under
 * that name. Protocol objects are built by reflection on first use and kept for the life of this
 * client, so later calls and activity results reach the same instance. Answers go back by
 * evaluating script that calls jsBridge.trigger.
 */
package com.fanzhou.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import app.login.LoginProtocol;
import app.login.LoginRecordProtocol;
import app.login.LoginStatusProtocol;
import app.login.LogoutProtocol;
import app.login.OtherLoginProtocol;
import app.login.ThirdLoginProtocol;
import app.selsanix.HomePageParamsProtocol;
import app.zendavan.FocusUserProtocol;
import app.zendavan.OpenContactsDepartmentProtocol;
import app.zendavan.OpenContactsProtocol;
import app.zendavan.OpenUserProtocol;
import app.zendavan.RefreshCertifyStatusProtocol;
import app.zendavan.UserReadTimeProtocol;
import app.zendavan.UserUsageLogProtocol;
import com.elnoren.mobile.webapp.Protocol;
import com.elnoren.mobile.webapp.jsprotocal.common.ChangeCodeProtocol;
import com.elnoren.mobile.webapp.jsprotocal.common.CustomLocationProtocol;
import com.elnoren.mobile.webapp.jsprotocal.common.DeviceIdProtocol;
import com.elnoren.mobile.webapp.jsprotocal.SelsaNix;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import network.NetworkUtils;
import org.json.JSONObject;

/**
 * Joins a web page in a fragment to the app's JS protocols.
 */
public class WebClient {
    /**
     * The app's JS protocols, by the names that pages call.
     */
    public static final List<Class<? extends SelsaNix>> PROTOCOLS = Arrays.asList(
            LoginStatusProtocol.class, LoginProtocol.class, LogoutProtocol.class, LoginRecordProtocol.class,
            OtherLoginProtocol.class, ThirdLoginProtocol.class, HomePageParamsProtocol.class,
            FocusUserProtocol.class, OpenContactsDepartmentProtocol.class, OpenContactsProtocol.class,
            OpenUserProtocol.class, RefreshCertifyStatusProtocol.class, UserReadTimeProtocol.class,
            UserUsageLogProtocol.class, DeviceIdProtocol.class, CustomLocationProtocol.class,
            ChangeCodeProtocol.class);

    public final Fragment fragment;

    public final WebView webView;

    /**
     * Protocols created so far, by name; onActivityResult reaches only these.
     */
    public final Map<String, SelsaNix> protocols = new HashMap<>();

    /**
     * JavascriptInterface methods are called on a WebView thread, while WebView methods such as
     * getUrl must run on the main thread, so each call is posted here.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public WebClient(Fragment fragment, WebView webView) {
        this.fragment = fragment;
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // The name under which pages see this object; script can reach only its methods marked
        // JavascriptInterface.
        webView.addJavascriptInterface(this, "androidjsbridge");
    }

    /**
     * The page calls a protocol by name: androidjsbridge.postNotification(name, value).
     */
    @JavascriptInterface
    public void postNotification(String name, String value) {
        handler.post(() -> {
            // The URL is read when the posted task runs, so the check applies to the page shown at
            // that moment.
            if (isAppPage(webView.getUrl())) {
                execute(name, value);
            }
        });
    }

    /**
     * Only the app's own pages may use the protocols: https, on the domain of the app's server.
     */
    public static boolean isAppPage(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String server = Uri.parse(NetworkUtils.getBaseUrl()).getHost();
        // Drops the server host's first label: a host x.y.z gives the domain y.z. A host with no
        // dot is kept whole, since indexOf returns -1 and the substring starts at 0.
        String domain = server.substring(server.indexOf('.') + 1);
        // The leading dot stops a host such as xy.z from matching domain y.z; plain http never
        // matches.
        return "https".equals(uri.getScheme()) && host != null
                && (host.equals(domain) || host.endsWith("." + domain));
    }

    public void execute(String name, String value) {
        SelsaNix protocol = protocols.get(name);
        if (protocol == null) {
            // Looks for the class whose Protocol annotation carries this name; for an unknown name
            // nothing is created and the call is ignored.
            for (Class<? extends SelsaNix> cls : PROTOCOLS) {
                if (cls.getAnnotation(Protocol.class).name().equals(name)) {
                    try {
                        protocol = cls.getConstructor(Activity.class, WebClient.class).newInstance(fragment.getActivity(), this);
                    } catch (ReflectiveOperationException e) {
                        // Reached when the class lacks a public constructor taking an Activity and
                        // this client, or when that constructor throws.
                        throw new IllegalStateException(e);
                    }
                    protocols.put(name, protocol);
                }
            }
        }
        if (protocol != null) {
            protocol.execute(value);
        }
    }

    /**
     * Hands a protocol's result to the page: jsBridge.trigger(name, json).
     */
    public void sendResult(String name, String json) {
        // Both arguments are quoted as JS strings, so the page receives the JSON as text, not as
        // an object.
        webView.evaluateJavascript("jsBridge.trigger(" + JSONObject.quote(name) + "," + JSONObject.quote(json) + ")", null);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The fragment hands its results on, so that the protocol that asked gets them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SelsaNix protocol : protocols.values()) {
            protocol.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void reload() {
        webView.reload();
    }

    public Context getContext() {
        return webView.getContext();
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void callback(String protocolName, String callbackId, String json) {
        String script = "window.jsBridge && jsBridge.trigger(" + JSONObject.quote(protocolName) + ","
                + JSONObject.quote(callbackId == null ? "" : callbackId) + "," + json + ")";
        webView.evaluateJavascript(script, null);
    }
}
