/*
 * Callback contract reporting that loading started and that its on/off state changed.
 */
package listeners;

public interface LoadingListener {
    void onLoadingStart();
    void onLoadingChanged(boolean loading);
}
