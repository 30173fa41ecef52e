/*
 * Callback contract with start and end signals around the delivery of loaded ResourceLog entries.
 */
package listeners;

import com.elnoren.mobile.resource.ui.ResourceLog;

public interface ResourceListener {
    void onLoadStart();
    void onResourceLoaded(ResourceLog resource);
    void onLoadEnd();
}
