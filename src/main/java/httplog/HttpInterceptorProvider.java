/*
 * Supplies the OkHttp logging interceptor, always built with Integer.MAX_VALUE and false as its
 * arguments.
 */
package httplog;

import androidx.annotation.NonNull;

import com.elnoren.mobile.http.log.HttpInterceptor;

import okhttp3.Interceptor;

import interceptor.InterceptorProvider;

public class HttpInterceptorProvider implements InterceptorProvider {

    @NonNull
    @Override
    public Interceptor createInterceptor() {
        return new HttpInterceptor(Integer.MAX_VALUE, false);
    }
}
