/*
 * Wraps the added resource in a final field for subscribers to read.
 */
package event;

import com.elnoren.mobile.resource.Resource;

/**
 * A resource was added to the user's library.
 */
public class ResourceUpdateEvent {

    public final Resource resource;

    public ResourceUpdateEvent(Resource resource) {
        this.resource = resource;
    }
}
