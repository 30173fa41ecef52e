/*
 * A single null-tolerant check: the uri must be hierarchical, since getQueryParameter throws on
 * opaque URIs, and it must have a non-empty loginUrl parameter.
 */
package com.elnoren.mobile.study.account;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Recognises the links that sign in through a third party: they carry the sign-in page as the
 * "loginUrl" query parameter, as the web pages' third-party login does.
 */
public class LoginLinkHelper {

    public static boolean isLoginLink(Uri uri) {
        return uri != null && uri.isHierarchical() && !TextUtils.isEmpty(uri.getQueryParameter("loginUrl"));
    }
}
