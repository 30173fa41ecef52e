/*
 * Subclasses read a raw OkHttp body into T; a read failure surfaces to the caller as IOException.
 */
package convert;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Reads a reply body into the value a service method gives.
 */
public abstract class ApiCallback<T> {

    public abstract T convert(ResponseBody responseBody) throws IOException;
}
