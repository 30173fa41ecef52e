/*
 * A single factory method, so each implementation decides how its interceptor is created.
 */
package interceptor;

import okhttp3.Interceptor;

/**
 * Supplies an interceptor for the app's HTTP client.
 */
public interface InterceptorProvider {

    Interceptor createInterceptor();
}
