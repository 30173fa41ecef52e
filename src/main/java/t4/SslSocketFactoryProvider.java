/*
 * Returns a TLS socket factory together with its matching X509TrustManager as one Pair, so the two
 * are never supplied apart.
 */
package t4;

import android.util.Pair;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The HTTP client's TLS socket factory and trust manager; null keeps the platform's.
 */
public interface SslSocketFactoryProvider {

    Pair<SSLSocketFactory, X509TrustManager> getSslSocketFactory();
}
