/*
 * Callback contract that hands one untyped result object to its listener.
 */
package callbacks;

public interface ObjectCallback {
    public void onResult(Object result);
}
