/*
 * Supplies a HostnameVerifier through a single method.
 */
package t4;

import javax.net.ssl.HostnameVerifier;

/**
 * The HTTP client's hostname verifier; null keeps the platform's.
 */
public interface HostnameVerifierProvider {

    HostnameVerifier getHostnameVerifier();
}
