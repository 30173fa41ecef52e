/*
 * One process-wide HashMap from string key to any object, reached through getInstance. Get and put
 * synchronize on the instance. A missing key reads as null, an entry stays until it is
 * overwritten, and callers cast what they get.
 */
package cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed between screens in memory, by key.
 */
public class MemoryCache {

    private static final MemoryCache instance = new MemoryCache();

    private final Map<String, Object> values = new HashMap<>();

    public static MemoryCache getInstance() {
        return instance;
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }
}
