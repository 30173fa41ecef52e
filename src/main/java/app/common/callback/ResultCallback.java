/*
 * A single-method callback that receives two strings, a code and a result.
 */
package app.common.callback;

public interface  ResultCallback {
    void onResult(String code,String result);
}
