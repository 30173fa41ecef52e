/*
 * Converts a raw OkHttp response body into a typed value; each subclass decides how.
 */
package x9;

import java.io.IOException;

import okhttp3.ResponseBody;

/**
 * Turns a reply's body into the value a service call hands on.
 */
public abstract class ApiCallback<T> {

    public abstract T convert(ResponseBody data) throws IOException;
}
