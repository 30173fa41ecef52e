/*
 * All five public methods funnel into share and differ only in the package string. The zone and
 * friend variants of one app build identical intents. The constructor ignores its Activity, and
 * the instance holds no state, so each call passes its own Activity.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page to WeChat, QQ or Weibo. Without their SDKs here, the page goes to the system
 * share sheet, limited to the target app when it is installed.
 */
public class ShareHelper {

    public static final String WECHAT = "com.tencent.mm";
    public static final String QQ = "com.tencent.mobileqq";
    public static final String WEIBO = "com.sina.weibo";

    public ShareHelper(Activity activity) {
    }

    public void shareToWxZone(Activity activity, UMWeb web, Runnable done) {
        share(activity, web, WECHAT, done);
    }

    public void shareToWxFriend(Activity activity, UMWeb web, Runnable done) {
        share(activity, web, WECHAT, done);
    }

    public void shareToQqZone(Activity activity, UMWeb web, Runnable done) {
        share(activity, web, QQ, done);
    }

    public void shareToQqFriend(Activity activity, UMWeb web, Runnable done) {
        share(activity, web, QQ, done);
    }

    public void shareToWeibo(Activity activity, UMWeb web, Runnable done) {
        share(activity, web, WEIBO, done);
    }

    /**
     * Builds a plain-text send intent whose subject is the title. The text is the description, a
     * newline, then the URL, or just the URL when there is no description; for example,
     * description "Hi" and url u give "Hi\nu".
     */
    private void share(Activity activity, UMWeb web, String target, Runnable done) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, web.title)
                .putExtra(Intent.EXTRA_TEXT, (web.description == null ? "" : web.description + "\n") + web.url);
        // getLaunchIntentForPackage returns null when the app is not installed. In that case no
        // package is set and the chooser offers every app that can share text.
        if (activity.getPackageManager().getLaunchIntentForPackage(target) != null) {
            send.setPackage(target);
        }
        activity.startActivity(Intent.createChooser(send, web.title));
        // The callback runs right after the chooser is started, not after the user finishes
        // sharing.
        if (done != null) {
            done.run();
        }
    }
}
