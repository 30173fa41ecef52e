/*
 * Both calls do nothing here, unlike Umeng's agent, which records the event or error for its
 * analytics service.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics agent (its served jar has Java 7 classes without stack maps, which
 * the JVM refuses to load): events are reported nowhere.
 */
public class MobclickAgent {

    public static void onEvent(Context context, String eventId) {
    }

    public static void reportError(Context context, String error) {
    }
}
