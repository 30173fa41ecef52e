/*
 * Provides no socket factory and trust manager pair. getSslSocketFactory returns null, as its
 * Nullable annotation declares, leaving the caller to proceed without one.
 */
package net.jalvovia;

import android.util.Pair;

import androidx.annotation.Nullable;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import t4.SslSocketFactoryProvider;

public class NullSslSocketFactoryProvider implements SslSocketFactoryProvider {

    @Nullable
    @Override
    public Pair<SSLSocketFactory, X509TrustManager> getSslSocketFactory() {
        return null;
    }
}
