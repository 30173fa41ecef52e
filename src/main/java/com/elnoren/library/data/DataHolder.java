/*
 * A static ConcurrentHashMap maps each id to a holder wrapping the data, and put overwrites any
 * holder already under that id. get returns and removes the holder only when its data matches the
 * type. A wrong-type request leaves the holder in place for a later call.
 */
package com.elnoren.library.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands data too large for an Intent from one screen to the next: the sender puts it under an id
 * that it passes as an extra, the receiver gets it by that id.
 */
public class DataHolder {

    private static final Map<String, DataHolder> holders = new ConcurrentHashMap<>();

    private final Object data;

    private DataHolder(Object data) {
        this.data = data;
    }

    public static void put(String id, Object data) {
        holders.put(id, new DataHolder(data));
    }

    /**
     * The holder under id when its data is of the given type, or null. A holder that is returned
     * is taken out, so each id can be read once.
     */
    public static DataHolder get(String id, Class<?> type) {
        DataHolder holder = holders.get(id);
        // Null data never matches, because isInstance(null) is false.
        if (holder == null || !type.isInstance(holder.data)) {
            return null;
        }
        // The two-argument remove deletes the entry only if the id still maps to this holder, so a
        // newer put under the same id is kept.
        holders.remove(id, holder);
        return holder;
    }

    public Object getData() {
        return data;
    }
}
