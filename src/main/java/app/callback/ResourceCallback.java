/*
 * Resolves a value for a resource object and opens a resource from a context with a Bundle of
 * arguments.
 */
package app.callback;

import android.content.Context;
import android.os.Bundle;

import com.elnoren.mobile.resource.Resource;

public interface ResourceCallback {
    ResourceCallback EMPTY = new NoOpResourceCallback();

    Object getResourceValue(Resource resource);

    void openResource(Context context, Bundle bundle);

    /**
     * Default returns null for every resource and ignores open requests.
     */
    class NoOpResourceCallback implements ResourceCallback {

        @Override
        public Object getResourceValue(Resource resource) {
            return null;
        }

        @Override
        public void openResource(Context context, Bundle bundle) {

        }
    }
}
