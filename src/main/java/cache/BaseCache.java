/*
 * Keeps key-value pairs in a LinkedHashMap ordered by access, so get and put both move a key to
 * the newest end and put trims from the oldest end. Both methods synchronize on the instance, so
 * threads share one map and one order.
 */
package cache;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * An in-memory cache in access order: once it holds more than maxCacheSize entries, the least
 * recently used ones are dropped until cacheSize remain.
 */
public class BaseCache<K, V> {

    public final int maxCacheSize;
    public final int cacheSize;
    /**
     * The true flag selects access order, which puts the least recently used key first in
     * iteration; put's trimming relies on that order.
     */
    private final LinkedHashMap<K, V> map = new LinkedHashMap<>(16, 0.75f, true);

    public BaseCache(int maxCacheSize, int cacheSize) {
        this.maxCacheSize = maxCacheSize;
        this.cacheSize = cacheSize;
    }

    public synchronized V get(K key) {
        return map.get(key);
    }

    public synchronized void put(K key, V value) {
        map.put(key, value);
        // Trimming starts only above maxCacheSize and runs down to cacheSize. With max 100 and
        // size 80, the 101st entry drops the 21 oldest and leaves 80; the entry just put is last
        // and is kept while cacheSize is above 0.
        if (map.size() > maxCacheSize) {
            Iterator<K> keys = map.keySet().iterator();
            while (map.size() > cacheSize && keys.hasNext()) {
                keys.next();
                keys.remove();
            }
        }
    }
}
