/*
 * Abstract source of header name and value pairs, returned as an array of Pair.
 */
package t4;

import android.util.Pair;

/**
 * Headers that the app's HTTP client adds to every request.
 */
public abstract class HeaderProvider {

    public abstract Pair<String, String>[] getHeaders();
}
