/*
 * Provides no HostnameVerifier: getHostnameVerifier returns null, as its Nullable annotation
 * declares.
 */
package net.jalvovia;

import androidx.annotation.Nullable;

import javax.net.ssl.HostnameVerifier;

import t4.HostnameVerifierProvider;

public class NullHostnameVerifierProvider implements HostnameVerifierProvider {

    @Nullable
    @Override
    public HostnameVerifier getHostnameVerifier() {
        return null;
    }
}
