/*
 * Builds a fresh two-header array on each getHeaders call. It reads UserAgentHelper.userAgent each
 * time, so a value set later by initUserAgent is picked up.
 */
package net.jalvovia;

import android.util.Pair;

import androidx.annotation.NonNull;

import t4.HeaderProvider;

public class DefaultHeaders extends HeaderProvider {

    @Override
    @NonNull
    public Pair<String, String>[] getHeaders() {
        return new Pair[]{
                new Pair<>("User-Agent", UserAgentHelper.userAgent),
                new Pair<>("Accept-Language", network.AppInfo2.getAcceptLanguage())
        };
    }
}
